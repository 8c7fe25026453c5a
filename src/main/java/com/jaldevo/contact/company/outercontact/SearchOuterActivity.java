package com.jaldevo.contact.company.outercontact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.common.company.db.search.CurrentSearch;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.util.KeyBoardUtil;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.edittext.ClearEditText;
import com.jaldevo.lib.base.view.gridview.SkuFlowLayout;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen for outer contacts. It shows history chips stored under "SEARCH_OUTER", runs
 * keyword searches through the presenter, and shows either the result list or an empty-state
 * message.
 */
public class SearchOuterActivity extends BaseActivity implements SearchOuterContract.View,
    TextView.OnEditorActionListener {
  private Toolbar toolbar;
  private ClearEditText searchEt;
  private TextView searchBtn;
  private RecyclerView searchOuterRecyclerView;
  private SearchOuterListAdapter searchOuterInfoAdapter;
  /**
   * Backs the row-click lookup. searchOuterSuccess replaces it in step with the adapter's items,
   * so a clicked position maps to the same entry.
   */
  private List<OuterMemberData> searchOuterTObjects = new ArrayList<>();
  private String key;
  private LinearLayout searchHisLl, resultLl;
  private SkuFlowLayout keyHisFl;
  private ImageView deleteHisBtn;
  private LinearLayout empatyLl;
  private TextView emptyTv;
  /**
   * It is attached to this view in register and detached in unRegister.
   */
  SearchOuterPresenter searchOuterPresenter = new SearchOuterPresenter();


  /**
   * Hides the soft keyboard for the focused view. It does nothing when no view has focus or that
   * view has no window token, because hideSoftInputFromWindow needs the token.
   */
  private void hintKbTwo() {
    //隐藏键盘
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive() && getCurrentFocus() != null) {
      if (getCurrentFocus().getWindowToken() != null) {
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }
  }

  /**
   * Removes all chips and then rebuilds them, so calling it after each save replaces the chips
   * instead of adding duplicates. Tapping a chip reruns the search with its text but does not save
   * it to history again.
   */
  private void setFlowLayoutData(final List<String> childrenList, SkuFlowLayout flSelectorLayout) {
    flSelectorLayout.removeAllViews();
    for (int i = 0; i < childrenList.size(); i++) {
      CheckBox skuTextView = (CheckBox) View.inflate(this, R.layout.item_flowlayout_content, null);
      skuTextView.setText(childrenList.get(i));
      // Copied to a final local so the anonymous listener can capture it.
      final int index = i;
      skuTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          key = childrenList.get(index);
          searchEt.setText(key);
          resultLl.setVisibility(View.VISIBLE);
          searchOuterPresenter.searchOuterUser(key);
        }
      });
      flSelectorLayout.addView(skuTextView);
    }
  }

  /**
   * When the stored history is null or empty, the chips already shown are left untouched. That is
   * why deleting history clears keyHisFl directly.
   */
  private void setHistory() {
    List<String> hisType = CurrentSearch.getSearch().getHisSearch("SEARCH_OUTER");
    if (hisType != null && hisType.size() > 0) {
      setFlowLayoutData(hisType, keyHisFl);
    }
  }

  /**
   * Needs the views and adapter created in onCreate, so it runs last there.
   */
  public void initListener() {
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hintKbTwo();
        finish();
      }
    });
    searchEt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    searchBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        key = searchEt.getText().toString();
        // Empty input only shows a toast; nothing is saved or searched.
        if (!StringUtils.isEmpty(key)) {
          resultLl.setVisibility(View.VISIBLE);
          // Saved before setHistory so the new keyword shows up as a chip at once.
          CurrentSearch.getSearch().saveKeyToDB("SEARCH_OUTER", key);
          setHistory();
          searchOuterPresenter.searchOuterUser(key);
        } else {
          ToastUtil.showCenterToast("请输入关键字");
        }
      }
    });

    deleteHisBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        new PanterDialog(SearchOuterActivity.this).setMessage("确认删除全部历史记录？")
            .setNegative("取消")
            .setPositive("确定", new OnDialogClickListener() {
              @Override
              public void onDialogButtonClicked(PanterDialog dialog) {
                // The stored history and the chips are cleared together, because setHistory would
                // not clear the chips for an empty list.
                CurrentSearch.getSearch().removeSearch("SEARCH_OUTER");
                keyHisFl.removeAllViews();
              }
            }).withAnimation(Animation.SLIDE)
            .isCancelable(false)
            .show();
      }
    });

    searchOuterInfoAdapter.setOnItemClickListener(
        new SearchOuterListAdapter.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            // The position indexes searchOuterTObjects, which holds the same entries in the same
            // order as the adapter's copy.
            OuterMemberData data = searchOuterTObjects.get(position);
            Intent intent = new Intent();
            intent.putExtra("outer", data);
            intent.setClass(SearchOuterActivity.this, MemberDetailsActivity.class);
            startActivity(intent);
          }
        });
    //电话点击回调事件
    searchOuterInfoAdapter.setOnItemCallClickListener(
        new SearchOuterListAdapter.onItemCallListener() {
          @Override
          public void onCallClick(int position, final OuterMemberData data) {
            // The number is shown in a confirm dialog only after call permission is granted, and
            // the call starts only when the user confirms.
            PermissionMgr.checkCallPhonePermission(SearchOuterActivity.this,
                new PermissionMgr.PermissionGrantListener() {
                  @Override
                  public void permissionHasGranted(String permission) {
                    new PanterDialog(SearchOuterActivity.this).setMessage(data.getPhone())
                        .setNegative("取消")
                        .setPositive("呼叫", new OnDialogClickListener() {
                          @Override
                          public void onDialogButtonClicked(PanterDialog dialog) {
                            Intent callIntent = IntentUtils.getCallIntent(data.getPhone());
                            startActivity(callIntent);
                          }
                        }).withAnimation(Animation.SLIDE)
                        .isCancelable(false)
                        .show();
                  }
                });
          }

        });

    //短信点击回调事件
    searchOuterInfoAdapter.setOnItemMsgClickListener(
        new SearchOuterListAdapter.onItemMsgListener() {
          @Override
          public void onMsgClick(int position, final OuterMemberData data) {
            // Once SMS permission is granted, the SMS composer opens with an empty body and no
            // confirm step.
            PermissionMgr.checkSMSPermission(SearchOuterActivity.this,
                new PermissionMgr.PermissionGrantListener() {
                  @Override
                  public void permissionHasGranted(String permission) {
                    Intent sendSmsIntent = IntentUtils.getSendSmsIntent(data.getPhone(), "");
                    startActivity(sendSmsIntent);
                  }
                });
          }
        });
  }

  @Override
  public int layoutID() {
    return R.layout.org_search_act;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    toolbar = (Toolbar) findViewById(R.id.app_frag_toolbar);
    toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
    searchEt = (ClearEditText) findViewById(R.id.search_company_act_et);
    searchHisLl = (LinearLayout) findViewById(R.id.search_history_ll);
    resultLl = (LinearLayout) findViewById(R.id.search_company_act_result);

    //删除历史记录
    deleteHisBtn = (ImageView) findViewById(R.id.search_delete_history);
    keyHisFl = (SkuFlowLayout) findViewById(R.id.search_history_content);
    searchEt.setOnEditorActionListener(this);
    searchBtn = (TextView) findViewById(R.id.search_company_act_btn);

    searchOuterRecyclerView =
        (RecyclerView) findViewById(R.id.fragment_search_alluser_listview);
    searchOuterInfoAdapter = new SearchOuterListAdapter(this);
    searchOuterRecyclerView.setAdapter(searchOuterInfoAdapter);
    searchOuterRecyclerView.setFocusable(false);
    searchOuterRecyclerView.setHasFixedSize(true);
    searchOuterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    searchOuterRecyclerView.setNestedScrollingEnabled(false);

    empatyLl = (LinearLayout) findViewById(R.id.empty_Ll);
    emptyTv = (TextView) findViewById(R.id.empty_tv);
    //展示历史记录
    searchHisLl.setVisibility(View.VISIBLE);
    // Chip listeners are set inside setFlowLayoutData, so history works before initListener runs.
    setHistory();
    initListener();
  }

  /**
   * The keyboard search action follows the same path as the search button and then hides the
   * keyboard. It returns true only for IME_ACTION_SEARCH on the search field, so other actions
   * keep their default handling.
   */
  @Override
  public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
    if (view.getId() == R.id.search_company_act_et) {
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        key = searchEt.getText().toString();
        if (!StringUtils.isEmpty(key)) {
          resultLl.setVisibility(View.VISIBLE);
          CurrentSearch.getSearch().saveKeyToDB("SEARCH_OUTER", key);
          setHistory();
          searchOuterPresenter.searchOuterUser(key);
        } else {
          ToastUtil.showCenterToast("请输入关键字");
        }
        // Checked because getCurrentFocus returns null when nothing has focus.
        if (getCurrentFocus() != null) {
          KeyBoardUtil.hideKeyboard(getCurrentFocus(), this);
        }
        return true;
      }
      return false;
    }
    return false;
  }


  @Override
  public void register() {
    super.register();
    searchOuterPresenter.attachView(this);
  }

  /**
   * Shows the error text in the empty panel and hides the list. Earlier results stay in the
   * adapter and in searchOuterTObjects.
   */
  @Override
  public void searchError() {
    empatyLl.setVisibility(View.VISIBLE);
    searchOuterRecyclerView.setVisibility(View.GONE);
    emptyTv.setText("网络或服务器出现异常");
  }

  @Override
  public void searchOuterSuccess(List<OuterMemberData> searchOuterTObjects) {
    // A null list is treated the same as an empty one: no match.
    if (searchOuterTObjects != null && searchOuterTObjects.size() > 0) {
      empatyLl.setVisibility(View.GONE);
      searchOuterRecyclerView.setVisibility(View.VISIBLE);
      // The parameter shadows the field, hence "this.".
      this.searchOuterTObjects = searchOuterTObjects;
      searchOuterInfoAdapter.setItems(searchOuterTObjects);
      searchOuterInfoAdapter.notifyDataSetChanged();
    } else {
      empatyLl.setVisibility(View.VISIBLE);
      searchOuterRecyclerView.setVisibility(View.GONE);
      emptyTv.setText("很抱歉，没有找到相关的结果");
      // Both the field and the adapter are reset, so the row click and the adapter stay in line.
      this.searchOuterTObjects = new ArrayList<>();
      // This passes the parameter, which may be null here; setItems treats null as an empty list.
      searchOuterInfoAdapter.setItems(searchOuterTObjects);
      searchOuterInfoAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void unRegister() {
    super.unRegister();
    searchOuterPresenter.detachView();
  }
}
