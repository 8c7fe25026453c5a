/*
 * Shows a right-side sheet with three grids, whose picks go to status, capital and year, plus
 * reset and confirm buttons. The public inner fields seed the three GridViewSimpleAdapter
 * instances when the view is created, so they must be set before the dialog is shown. Each grid
 * tap stores the clicked position as a string both in its adapter's StatusEntity and in the
 * matching static field of CompanyNewSearchActivity, so the choices persist after the dialog
 * closes. Reset writes "0" to all of them, and confirm asks the host activity to refresh and
 * closes the dialog.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jaldevo.common.company.uicomponent.adapter.GridViewSimpleAdapter;
import com.jaldevo.common.company.uicomponent.entity.StatusEntity;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.view.NoScrollGridView;

import java.util.HashMap;
import java.util.Map;

public class CommonDialogFragment extends DialogFragment {

    private int height;
    private String titleLeft = "取消";
    private String titleRight = "完成";
    private String title = "";
    private Listeners listeners;
    private View customView;
    StatusEntity statusEntity;
    private Map<Integer, Boolean> map = new HashMap<>();
    private String checked = "";

    /**
     * One adapter per grid; the reset handler reaches them through these fields, so they are only
     * usable after initMyGridView has run.
     */
    private GridViewSimpleAdapter gridViewSimpleAdapter0;
    private GridViewSimpleAdapter gridViewSimpleAdapter1;
    private GridViewSimpleAdapter gridViewSimpleAdapter2;

    /**
     * Read only by initMyGridView, so changes made after the view is created do not reach the
     * grids.
     */
    public String innnerStatus = "";
    public String innerCaptial = "";
    public String innerYear = "";


    private void initMyBtnListener(Button bnt_reset, Button btn_confirm) {
        bnt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset selects position 0 in every grid: the static filters become "0", and each
                // adapter gets an entity with "0" in its own slot and empty strings in the others,
                // then redraws.
                CompanyNewSearchActivity.status = "0";
                CompanyNewSearchActivity.capital = "0";
                CompanyNewSearchActivity.year = "0";
                gridViewSimpleAdapter0.setStatusEntity(new StatusEntity("0", "", "", 1));
                gridViewSimpleAdapter0.notifyDataSetChanged();
                gridViewSimpleAdapter1.setStatusEntity(new StatusEntity("", "0", "", 2));
                gridViewSimpleAdapter1.notifyDataSetChanged();
                gridViewSimpleAdapter2.setStatusEntity(new StatusEntity("", "", "0", 3));
                gridViewSimpleAdapter2.notifyDataSetChanged();
            }
        });
        // Confirm relies on the static filters already written by the grid taps, so it only
        // triggers a refresh on the host and closes. The cast requires the host to be a
        // CompanyNewSearchActivity; any other host throws ClassCastException.
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CompanyNewSearchActivity) getActivity()).refreshLayout.autoRefresh();
                dismiss();
            }
        });
    }

    private void initMyGridView(GridView gridView1, GridView gridView2, GridView gridView3) {
         // Each adapter gets the same three seed values; only the second argument (0, 1 or 2) and
         // the last one (1, 2 or 3) differ per grid.
         gridViewSimpleAdapter0 = new GridViewSimpleAdapter(
                getActivity(), 0, new StatusEntity(innnerStatus, innerCaptial, innerYear, 1));
         gridViewSimpleAdapter1 = new GridViewSimpleAdapter(
                getActivity(), 1, new StatusEntity(innnerStatus, innerCaptial, innerYear, 2));
         gridViewSimpleAdapter2 = new GridViewSimpleAdapter(
                getActivity(), 2, new StatusEntity(innnerStatus, innerCaptial, innerYear, 3));

        gridView1.setAdapter(gridViewSimpleAdapter0);
        gridView2.setAdapter(gridViewSimpleAdapter1);
        gridView3.setAdapter(gridViewSimpleAdapter2);

        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView cityTextView = view.findViewById(R.id.text);
                // Only the status slot carries the position: tapping the fourth cell stores "3" in
                // the entity and in CompanyNewSearchActivity.status before the grid redraws.
                gridViewSimpleAdapter0.setStatusEntity(new StatusEntity(position + "", "", "", 1));
                CompanyNewSearchActivity.status = position + "";
                gridViewSimpleAdapter0.notifyDataSetChanged();
            }
        });

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView cityTextView = view.findViewById(R.id.text);
                // Same pattern in the capital slot, written to CompanyNewSearchActivity.capital.
                gridViewSimpleAdapter1.setStatusEntity(new StatusEntity("", position + "", "", 2));
                CompanyNewSearchActivity.capital = position + "";
                gridViewSimpleAdapter1.notifyDataSetChanged();
            }
        });

        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView cityTextView = view.findViewById(R.id.text);
                 gridViewSimpleAdapter2.setStatusEntity(new StatusEntity("", "", position + "", 3));
                CompanyNewSearchActivity.year = position + "";
                gridViewSimpleAdapter2.notifyDataSetChanged();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.LTRDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.item_dialog_fragment);
        dialog.setCanceledOnTouchOutside(true);
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            mWindow.getAttributes().windowAnimations = R.style.searchDialogAnim;
            // The window is anchored to the right edge and made 300 dp wide, converted to pixels
            // by CommonUtils.dp2Px. Its height is -1, which is MATCH_PARENT, and FLAG_DIM_BEHIND
            // with dimAmount 0.35 darkens the screen behind it.
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.gravity = Gravity.RIGHT;
            lp.width = (int) CommonUtils.dp2Px(300);
            lp.height = -1;
            lp.dimAmount = 0.35f;
            mWindow.setAttributes(lp);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        // The grids and buttons are looked up in this inflated view; the grids are wired first,
        // and the reset handler uses the adapters created there.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_dialog_fragment, container);

        NoScrollGridView statusGridView = view.findViewById(R.id.company_status_grid);
        NoScrollGridView captialGridView = view.findViewById(R.id.register_money_grid);
        NoScrollGridView yearGridView = view.findViewById(R.id.build_year_grid);
        initMyGridView(statusGridView, captialGridView, yearGridView);

        Button btn_reset = view.findViewById(R.id.btn_reset);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        initMyBtnListener(btn_reset, btn_confirm);

        return view;
    }

    /**
     * 点击回调接口类
     */
    public interface Listeners {

        void onLeftClick(String key);

        void onRightClick(String key);
    }

    public void setDialogHeight(int height) {
        this.height = height;
    }

    public void setTitleLeft(String titleLeft) {
        this.titleLeft = titleLeft;
    }

    public void setTitleRight(String titleRight) {
        this.titleRight = titleRight;
    }

    public void setTitleCenter(String title) {
        this.title = title;
    }

    public void setListeners(Listeners listeners) {
        this.listeners = listeners;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

}
