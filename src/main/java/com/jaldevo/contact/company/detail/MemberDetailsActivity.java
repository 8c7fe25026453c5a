/*
 * Shows one contact's profile and lets the user phone or text them, saving that contact into the
 * frequent-contact store when they do. onCreate reads the launching intent and takes the first
 * source present, in fixed order: an organisation user id, which starts a detail fetch through
 * MemDetailsViewModel whose LiveData is handled in observe; else an outer-member parcel; else a
 * government-contact parcel. The chosen source sets type, and for the parcel sources also sets
 * phone. The click handlers registered in setListener read type and phone only when tapped, so an
 * organisation profile becomes callable only after observe has stored the fetched phone.
 */
package com.jaldevo.contact.company.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.common.company.db.contacter.data.GovContactData;
import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.BaseActivity;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.service.web.Resource;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.imageview.AvatarImageView;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;

public class MemberDetailsActivity extends BaseActivity{
    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    private TextView nameTv;
    private AvatarImageView photoAv;
    private TextView companyTv;

    private TextView name2Tv;
    private TextView positionTv;
    private TextView telTv;
    private TextView depatementTv;
    private TextView emailTv;

    private LinearLayout addressLl;
    private TextView addressTv;

    private LinearLayout noteLl;
    private TextView noteTv;

    private TextView sexTv;

    private RelativeLayout telLl;
    /**
     * Intent extra "id"; when it is non-empty, the screen treats the contact as an organisation
     * member and ignores the parcel extras.
     */
    private String userId;
    /**
     * Intent extra "imId", copied into membersData once the detail response arrives.
     */
    private String imId;
    /**
     * Created only when the user id is present and the current user has a base id; otherwise it
     * stays null and no fetch runs.
     */
    MemDetailsViewModel memDetailsViewModel;

    private Button sendBtn;
    /**
     * Number used by the call button. It starts empty, so tapping call shows the no-number toast
     * until a source supplies a phone.
     */
    private String phone="";
    /**
     * Filled field by field in observe from the fetched detail; it is the organisation record
     * saved as a frequent contact on call or SMS.
     */
    private MembersData membersData = new MembersData();

    /**
     * This default instance is replaced in onCreate by the "outer" parcel extra, which is null
     * when the extra is absent; that null check selects the outer branch.
     */
    private OuterMemberData outerMemberData = new OuterMemberData();
    /**
     * Likewise replaced by the "gov" parcel extra; it is only consulted when neither the id nor
     * the outer extra was given.
     */
    private GovContactData govContactData = new GovContactData();
    /**
     * One of "org", "outer" or "gov", set in onCreate; the click handlers branch on it to pick the
     * data object to save and the number to text.
     */
    private String type;

    @Override
    public int layoutID() {
        return R.layout.member_detail_act;
    }

    /**
     * Wires the views, fills them from whichever contact source the intent carries, then registers
     * the click handlers.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar =  findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        findViewById(R.id.common_single_line).setVisibility(View.GONE);
        toolbarTitleTextView =  findViewById(R.id.common_toolbar_title);
        // The toolbar becomes the action bar, but its built-in title is hidden, and names are
        // written into the custom title view instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        nameTv = findViewById(R.id.member_detail_name);
        companyTv = findViewById(R.id.member_detail_company);
        photoAv = findViewById(R.id.member_detail_photo);
        name2Tv = findViewById(R.id.member_user_name);
        positionTv = findViewById(R.id.member_user_position);
        telTv = findViewById(R.id.member_user_tel);
        depatementTv = findViewById(R.id.member_user_department);
        emailTv = findViewById(R.id.member_user_email);
        sendBtn = findViewById(R.id.member_detail_sendMessage);
        addressLl = findViewById(R.id.member_user_address_ll);
        addressTv = findViewById(R.id.member_user_address);
        noteLl = findViewById(R.id.member_user_note_ll);
        noteTv = findViewById(R.id.member_user_note);
        sexTv = findViewById(R.id.member_user_sex);

        userId = getIntent().getStringExtra("id");
        imId = getIntent().getStringExtra("imId");
        outerMemberData = getIntent().getParcelableExtra("outer");
        govContactData = getIntent().getParcelableExtra("gov");
        String name = getIntent().getStringExtra("name");
        // A passed "name" fills both name views at once, so something shows before the fetch
        // returns; later branches or observe overwrite it when they have a name.
        if (!StringUtils.isEmpty(name)){
            nameTv.setText(name);
            name2Tv.setText(name);
        }
        if (!StringUtils.isEmpty(userId)){
            type = "org";
            sendBtn.setVisibility(View.VISIBLE);
            // The fetch needs the current user's base id as its second argument; without user
            // details or a base id the screen stays with just the passed name.
            if (CurrentUser.getCurrentUser().getUserDetails()!= null&&
                    CurrentUser.getCurrentUser().getUserDetails().getBaseId()!=null){
                memDetailsViewModel = ViewModelProviders.of(this).get(MemDetailsViewModel.class);
                memDetailsViewModel.getDetail(userId, CurrentUser.getCurrentUser().getUserDetails().getBaseId());
                // Attach the observer right after starting the fetch, so the result reaches
                // observe as soon as the view model posts it.
                observe();
            }
        }else if(outerMemberData != null){
            type = "outer";
            sendBtn.setVisibility(View.VISIBLE);
            if (outerMemberData.getPhone()!=null){
                phone = outerMemberData.getPhone();
                telTv.setText(outerMemberData.getPhone());
            }
            if (outerMemberData.getName()!=null){
                nameTv.setText(outerMemberData.getName());
                toolbarTitleTextView.setText(outerMemberData.getName());
                name2Tv.setText(outerMemberData.getName());
            }
            if (outerMemberData.getPosition()!=null){
                positionTv.setText(outerMemberData.getPosition());
            }
            if (outerMemberData.getEmail()!=null){
                emailTv.setText(outerMemberData.getEmail());
            }
            // The address and note rows are made visible only for outer members, even when the
            // value is null and the row stays empty.
            addressLl.setVisibility(View.VISIBLE);
            if (outerMemberData.getAddress()!=null){
                addressTv.setText(outerMemberData.getAddress());
            }
            noteLl.setVisibility(View.VISIBLE);
            if (outerMemberData.getNote()!=null){
                noteTv.setText(outerMemberData.getNote());
            }

            // Glide loads the avatar with center-crop, using the default user icon as both
            // placeholder and error image; a null or empty avatar leaves the layout's image in
            // place.
            if (outerMemberData.getAvatar()!=null && !StringUtils.isEmpty(outerMemberData.getAvatar())){
                //加载头像
                GlideUrl glideUrl = new GlideUrl(outerMemberData.getAvatar(), new LazyHeaders.Builder().build());
                BaseRequestOptions<RequestOptions> baseRequestOptions = new RequestOptions();
                baseRequestOptions.centerCrop();
                baseRequestOptions.error(R.mipmap.ic_user_default);
                baseRequestOptions.placeholder(R.mipmap.ic_user_default);
                Glide.with(this).load(glideUrl).apply(baseRequestOptions).into(photoAv);
            }

            if (outerMemberData.getDeptname()!=null){
                depatementTv.setText(outerMemberData.getDeptname());
            }
            if (outerMemberData.getCompany()!=null){
                companyTv.setText(outerMemberData.getCompany());
            }
            if (outerMemberData.getSex()!=null){
                sexTv.setText(outerMemberData.getSex());
            }
        }else if (govContactData != null){
            type = "gov";
            sendBtn.setVisibility(View.VISIBLE);
            if (govContactData.getPhone()!=null){
                phone = govContactData.getPhone();
                telTv.setText(govContactData.getPhone());
            }
            if (govContactData.getRealname()!=null){
                nameTv.setText(govContactData.getRealname());
                name2Tv.setText(govContactData.getRealname());
                toolbarTitleTextView.setText(govContactData.getRealname());
            }
            if (govContactData.getDuty()!=null){
                positionTv.setText(govContactData.getDuty());
            }
            if (govContactData.getEmail()!=null){
                emailTv.setText(govContactData.getEmail());
            }
            if (govContactData.getOffice()!=null){
                depatementTv.setText(govContactData.getOffice());
            }
            if (govContactData.getCompany()!=null){
                companyTv.setText(govContactData.getCompany());
            }
            if (govContactData.getSex()!=null){
                sexTv.setText(govContactData.getSex());
            }
        }
        // Listeners are set after the branches, but they read type and phone only at click time,
        // so later updates from observe still apply.
        setListener();
    }

    public void setListener(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Call flow: check the call permission, then, if a number is known, save the contact and
        // confirm the number in a dialog before dialing.
        findViewById(R.id.member_detail_callPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionMgr.checkCallPhonePermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // Uses the shared phone field; for organisation members it stays empty
                        // until observe stores the fetched number.
                        if (!StringUtils.isEmpty(phone)){
                            // The contact is saved before the dialog appears, so it is recorded
                            // even if the user then cancels.
                            if (type.equals("org")){
                                FreqContactData freqContactData = new FreqContactData();
                                freqContactData.setType("org");
                                freqContactData.setMembersData(membersData);
                                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);

                            }else if (type.equals("outer")){
                                FreqContactData freqContactData = new FreqContactData();
                                // The stored tag for outer members is "out", while the screen's
                                // own type value is "outer".
                                freqContactData.setType("out");
                                freqContactData.setOuterMemberData(outerMemberData);
                                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                            }else if (type.equals("gov")){
                                FreqContactData freqContactData = new FreqContactData();
                                freqContactData.setType("gov");
                                freqContactData.setGovContactData(govContactData);
                                CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                            }
                            // The dialog cannot be dismissed by tapping outside it; only its
                            // negative or positive button closes it, and only the positive one
                            // starts the call intent.
                            new PanterDialog(MemberDetailsActivity.this)
                                    .setMessage(phone)
                                    .setNegative("取消")
                                    .setPositive("呼叫", new OnDialogClickListener() {
                                        @Override
                                        public void onDialogButtonClicked(PanterDialog panterDialog) {
                                            Intent intent = IntentUtils.getCallIntent(phone);
                                            startActivity(intent);
                                        }
                                    })
                                    .withAnimation(Animation.SLIDE).isCancelable(false).show();
                        }else {
                            ToastUtil.showCenterToast(R.string.no_phone_num);
                        }
                    }
                });
            }
        });

        // SMS flow: save the contact first, then check the SMS permission and open an SMS composer
        // with an empty body.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("org")){
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("org");
                    freqContactData.setMembersData(membersData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    // Unlike the call flow, the save here runs before the permission check and
                    // does not depend on a number being known.
                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            // The number comes from the data object rather than the phone field;
                            // for org members it is set only once the fetched detail carried a
                            // phone.
                            if (!TextUtils.isEmpty(membersData.getPhone())){
                                Intent smsIntent = IntentUtils.getSendSmsIntent(membersData.getPhone(), "");
                                startActivity(smsIntent);
                            }else {
                                ToastUtil.showCenterToast(R.string.no_phone_num);
                            }
                        }
                    });
                }else if (type.equals("outer")){
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("out");
                    freqContactData.setOuterMemberData(outerMemberData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            if (!TextUtils.isEmpty(outerMemberData.getPhone())){
                                Intent smsIntent = IntentUtils.getSendSmsIntent(outerMemberData.getPhone(), "");
                                startActivity(smsIntent);
                            }else {
                                ToastUtil.showCenterToast(R.string.no_phone_num);
                            }
                        }
                    });
                }else if (type.equals("gov")){
                    FreqContactData freqContactData = new FreqContactData();
                    freqContactData.setType("gov");
                    freqContactData.setGovContactData(govContactData);
                    CurrentContact.getCurrentFreqContact().saveContactIntoDB(freqContactData);
                    PermissionMgr.checkSMSPermission(MemberDetailsActivity.this, new PermissionMgr.PermissionGrantListener() {
                        @Override
                        public void permissionHasGranted(String permission) {
                            if (!TextUtils.isEmpty(govContactData.getPhone())){
                                Intent smsIntent = IntentUtils.getSendSmsIntent(govContactData.getPhone(), "");
                                startActivity(smsIntent);
                            }else {
                                ToastUtil.showCenterToast(R.string.no_phone_num);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows progress, then handles each Resource the view model posts; progress is dismissed on
     * every update, whatever its status.
     */
    private void observe() {
        showProgress();
        memDetailsViewModel.getMutableLiveData().observe(MemberDetailsActivity.this, new Observer<Resource<DetailData>>() {
            @Override
            public void onChanged(@Nullable Resource<DetailData> resource) {
                dismissProgress();
                //处理发生异常或错误的情况
                if (resource.getStatus() == 3) {
                    return;
                }
                if (resource.getStatus() == 2){
                    return;
                }
                if (resource.getStatus() == 1) {
                    ToastUtil.showCenterToast(resource.getMsg());
                }else if (resource.getStatus() == 0){
                    DetailData detailData = resource.getData();
                    // The ids come from the intent, not the response, so membersData keeps the
                    // caller's user id and IM id.
                    membersData.setUserId(userId);
                    membersData.setImId(imId);
                    // The fetched name replaces any name from the intent and is also shown as the
                    // toolbar title.
                    if (detailData.getName()!=null){
                        name2Tv.setText(detailData.getName());
                        nameTv.setText(detailData.getName());
                        toolbarTitleTextView.setText(detailData.getName());
                        membersData.setRealname(detailData.getName());
                    }
                    // "0" shows 女 and "1" shows 男; any other non-empty value is shown as given,
                    // and a null or empty value leaves the view unchanged.
                    if (detailData.getSex() != null && !StringUtils.isEmpty(detailData.getSex())){
                        if (detailData.getSex().equals("0")){
                            sexTv.setText("女");
                        }else if (detailData.getSex().equals("1")){
                            sexTv.setText("男");
                        }else {
                            sexTv.setText(detailData.getSex());
                        }
                    }
                    if (detailData.getDuty()!=null){
                        positionTv.setText(detailData.getDuty());
                    }

                    if (detailData.getEmail()!=null){
                        emailTv.setText(detailData.getEmail());
                        membersData.setEmail(detailData.getEmail());
                    }
                    // The avatar is both stored in membersData and loaded with the same Glide
                    // options as for outer members.
                    if (detailData.getAvatar()!=null && !StringUtils.isEmpty(detailData.getAvatar())){
                        //加载头像
                        membersData.setAvatar(detailData.getAvatar());
                        GlideUrl glideUrl = new GlideUrl(detailData.getAvatar(), new LazyHeaders.Builder().build());
                        BaseRequestOptions<RequestOptions> baseRequestOptions = new RequestOptions();
                        baseRequestOptions.centerCrop();
                        baseRequestOptions.error(R.mipmap.ic_user_default);
                        baseRequestOptions.placeholder(R.mipmap.ic_user_default);
                        Glide.with(MemberDetailsActivity.this).load(glideUrl).apply(baseRequestOptions).into(photoAv);
                    }

                    if (detailData.getDeptname()!=null){
                        depatementTv.setText(detailData.getDeptname());
                    }

                    if (detailData.getCompanyName()!=null){
                        membersData.setCompanyName(detailData.getCompanyName());
                        companyTv.setText(detailData.getCompanyName());
                    }
                    // Storing the phone in the shared field is what lets the call button dial an
                    // organisation member.
                    if (detailData.getPhone()!=null){
                        membersData.setPhone(detailData.getPhone());
                        phone = detailData.getPhone();
                        telTv.setText(detailData.getPhone());
                    }
                }
            }
        });
    }

}
