/*
 * Shows one organisation-join audit record passed in as the "bean" extra. deal() fills read-only
 * fields, a status icon and up to two document images from that record. Only status "2" shows a
 * submit button, which copies the record into an OrgJoinBody and opens OrgJoinActivity for a
 * result. When that screen returns RESULT_OK, the presenter reloads the record by keyId.
 * orgManageListDetailSuccess then swaps in the new record and reruns deal(), so deal() must cope
 * with being called more than once on the same views.
 */
package com.jaldevo.contact.company.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.main.bean.OrgListBean;
import com.jaldevo.contact.company.main.body.OrgJoinBody;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.user.CurrentUser;

public class OrgManageListDetailActivity extends BaseActivity implements OrgManageListDetailContract.View {


    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView tvChoose;
    private TextView tvCode;
    private TextView tvPerson;
    private EditText tvOrg;
    private FrameLayout flCard;
    private ImageView ivCard;
    private ImageView ivDelCard;
    private FrameLayout flBook;
    private ImageView ivBook;
    private ImageView ivDelBook;
    private TextView tvSubmit;
    /**
     * Record currently shown. It is set from the intent in onCreate, replaced on each successful
     * reload, and read by both deal() and the submit click handler.
     */
    private OrgListBean.ItemListBean itemListBean;
    private TextView tvStar1;
    private TextView tvStar2;
    private TextView tvReason;
    private ImageView ivStatus;

    @Override
    public int layoutID() {
        return R.layout.activity_org_manage_list_detail;
    }

    /**
     * Created with the activity. register() attaches this screen as its view and unRegister()
     * detaches it, so presenter callbacks after detach are dropped.
     */
    OrgManageListDetailPresenter presenter = new OrgManageListDetailPresenter();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 must match the request code used when starting OrgJoinActivity from the submit
        // button. Any other code, or a cancelled result, leaves the shown record untouched.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            presenter.orgManageListDetail(keyId);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Id of the record, taken once from the intent bean and reused for every reload request.
     */
    String keyId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.common_toolbar);
        toolbarTitleTextView = findViewById(R.id.common_toolbar_title);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        // Views must be looked up before deal() runs, since deal() writes to all of them.
        initView();
        initListener();


        itemListBean = (OrgListBean.ItemListBean) getIntent().getSerializableExtra("bean");
        // getId() is called right after the cast, so the "bean" extra must be present and must be
        // an OrgListBean.ItemListBean.
        keyId = itemListBean.getId();
        toolbarTitleTextView.setText("审核详情");

        deal();

    }

    /**
     * Status "0", "1" and "2" each pick an icon and "3" hides it; any other value leaves the icon
     * as it was before the call. The submit button and the reason row are shown only for "2". The
     * star labels and both delete icons are hidden on every call.
     */
    private void deal() {

        if (TextUtils.equals(itemListBean.getAuditStatus(), "0")) {
            ivStatus.setImageResource(R.mipmap.ic_status_ing);
            ivStatus.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(itemListBean.getAuditStatus(), "1")) {
            ivStatus.setImageResource(R.mipmap.ic_status_ok);
            ivStatus.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(itemListBean.getAuditStatus(), "2")) {
            ivStatus.setImageResource(R.mipmap.ic_status_pass);
            ivStatus.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(itemListBean.getAuditStatus(), "3")) {
            ivStatus.setVisibility(View.GONE);
        }

        if (TextUtils.equals(itemListBean.getAuditStatus(), "2")) {
            tvSubmit.setText("重新提交");
            tvSubmit.setVisibility(View.VISIBLE);
            ((View) tvReason.getParent()).setVisibility(View.VISIBLE);
            tvSubmit.setEnabled(true);
            tvSubmit.setBackgroundResource(R.drawable.bg_blue_btn_enable);
        } else {
            tvSubmit.setVisibility(View.GONE);
            ((View) tvReason.getParent()).setVisibility(View.GONE);
        }
        tvStar1.setVisibility(View.GONE);
        tvStar2.setVisibility(View.GONE);
        ivDelBook.setVisibility(View.GONE);
        ivDelCard.setVisibility(View.GONE);

        tvChoose.setText(itemListBean.getComName());
        tvCode.setText(itemListBean.getCreditId());
        tvReason.setText(itemListBean.getAuditResult());
        tvOrg.setText(itemListBean.getGovName());
        tvPerson.setText(itemListBean.getLegalName());

        // The container two levels above the frame is shown only when a URL is present. deal()
        // never hides it again, so visibility set on an earlier call carries over.
        if (!TextUtils.isEmpty(itemListBean.getBusinessLicense())) {
            ((View) flCard.getParent().getParent()).setVisibility(View.VISIBLE);
            // The URL is wrapped with an empty LazyHeaders set, so Glide fetches it with no extra
            // request headers. centerCrop fills the image view and crops any overflow.
            GlideUrl glideUrl = new GlideUrl(itemListBean.getBusinessLicense(), new LazyHeaders.Builder().build());
            RequestOptions opt = new RequestOptions();
            opt.centerCrop();
            Glide.with(mContext).load(glideUrl).apply(opt).into(ivCard);
        }
        // Same flow as the licence image, for the loa URL into the book image view.
        if (!TextUtils.isEmpty(itemListBean.getLoa())) {
            ((View) flBook.getParent().getParent()).setVisibility(View.VISIBLE);
            GlideUrl glideUrl = new GlideUrl(itemListBean.getLoa(), new LazyHeaders.Builder().build());
            RequestOptions opt = new RequestOptions();
            opt.centerCrop();
            Glide.with(mContext).load(glideUrl).apply(opt).into(ivBook);
        }
    }

    private void initView() {

        tvChoose = findViewById(R.id.tv_choose);
        tvCode = findViewById(R.id.tv_code);
        tvPerson = findViewById(R.id.tv_person);
        tvOrg = findViewById(R.id.tv_org);
        flCard = findViewById(R.id.fl_card);
        ivCard = findViewById(R.id.iv_card);
        ivDelCard = findViewById(R.id.iv_del_card);
        flBook = findViewById(R.id.fl_book);
        ivBook = findViewById(R.id.iv_book);
        ivDelBook = findViewById(R.id.iv_del_book);
        tvSubmit = findViewById(R.id.tv_submit);
        tvStar1 = findViewById(R.id.tv_star1);
        tvStar2 = findViewById(R.id.tv_star2);
        tvReason = findViewById(R.id.tv_reason);
        ivStatus = findViewById(R.id.iv_status);
    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the shown record into a join request for OrgJoinActivity. userId comes
                // from the logged-in user rather than from the record, and the record's govName
                // becomes orgName.
                OrgJoinBody data = new OrgJoinBody();
                data.baseId = itemListBean.getBaseId();
                data.adminName = itemListBean.getAdminName();
                data.businessLicense = itemListBean.getBusinessLicense();
                data.comName = itemListBean.getComName();
                data.creditId = itemListBean.getCreditId();
                data.id = itemListBean.getId();
                data.legalName = itemListBean.getLegalName();
                data.loa = itemListBean.getLoa();
                data.phone = itemListBean.getPhone();
                data.labelId = itemListBean.getLabelId();
                data.userId = CurrentUser.getCurrentUser().getUserDetails().getUserId();
                data.orgName = itemListBean.getGovName();
                // Started for result with code 111, so a successful resubmission triggers the
                // reload in onActivityResult.
                startActivityForResult(new Intent(mContext, OrgJoinActivity.class)
                        .putExtra("data",data), 111);
            }
        });

    }

    @Override
    public void orgManageListDetailFail(String message) {

    }

    @Override
    public void register() {
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        presenter.detachView();
    }

    @Override
    public void orgManageListDetailSuccess(OrgListBean.ItemListBean itemListBean) {
        this.itemListBean = itemListBean;
        deal();
    }
}
