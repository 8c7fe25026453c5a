/*
 * Shows the signed-in user's profile in a header and routes each menu row to its page. A
 * SettingMainPresenter handles profile lookups and a SystemSettingViewModel handles logout. Each
 * resume first draws the cached profile, then asks the presenter for a fresh one, which comes back
 * through getUserProfile. A scan result comes back in onActivityResult and goes to checkProfile;
 * the contact page opens from checkUserProfile. Logout and onAutoLogin both end in gotoLogin. The
 * presenter reaches this view only between register and unRegister.
 */
package com.jaldevo.zqtcompany.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jaldevo.contact.company.outercontact.scan.qr.ScanQrDetailActivity;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.framework.ScanActivity;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.jaldevo.zqtcompany.ui.setting.cominfo.CompanyInfoActivity;
import com.jaldevo.zqtcompany.ui.setting.contact.ContactUsActivity;
import com.jaldevo.zqtcompany.ui.setting.favorite.FavoriteActivity;
import com.jaldevo.zqtcompany.ui.setting.pinfo.PerInfoActivity;
import com.jaldevo.zqtcompany.ui.setting.qrcode.show.QrCodeActivity;
import com.jaldevo.zqtcompany.ui.setting.system.SystemSettingViewModel;

/**
 * 主页面的“我的”tab：当前用户的头像、姓名、手机号和企业，以及个人/企业信息、我的二维码、
 * 我的收藏、扫一扫、帮助中心、联系我们和退出登录入口。
 * 资料每次回到本页时用 userProfile 重新拉取；扫一扫识别“userId,baseId”格式的名片二维码，
 * 查到用户后打开添加外部联系人页面。
 */
public class SettingMainFragment extends BaseFragment implements SettingMainContract.View, View.OnClickListener {

    /**
     * Request codes told apart in onActivityResult; only REQUEST_SCAN is acted on there.
     */
    private static final int REQUEST_INFO = 0x301;
    private static final int REQUEST_SCAN = 0x302;

    private SettingMainPresenter presenter = new SettingMainPresenter();
    private SystemSettingViewModel systemSettingViewModel;

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView phoneTv;
    private TextView companyTv;
    private View logoutBtn;

    /**
     * 最近一次拉到的资料；拉到之前用当前登录用户的资料。
     */
    private UserDetails profile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_main_frag, container, false);
        avatarIv = (ImageView) view.findViewById(R.id.setting_main_avatar);
        nameTv = (TextView) view.findViewById(R.id.setting_main_name);
        phoneTv = (TextView) view.findViewById(R.id.setting_main_phone);
        companyTv = (TextView) view.findViewById(R.id.setting_main_company);
        logoutBtn = view.findViewById(R.id.setting_main_logout);

        view.findViewById(R.id.setting_main_header).setOnClickListener(this);
        view.findViewById(R.id.setting_main_info).setOnClickListener(this);
        view.findViewById(R.id.setting_main_qrcode).setOnClickListener(this);
        view.findViewById(R.id.setting_main_favorite).setOnClickListener(this);
        view.findViewById(R.id.setting_main_scan).setOnClickListener(this);
        view.findViewById(R.id.setting_main_helper).setOnClickListener(this);
        view.findViewById(R.id.setting_main_contact_us).setOnClickListener(this);
        logoutBtn.setOnClickListener(this);

        // Scoped to this fragment, so the ViewModel lives as long as the fragment rather than the
        // activity.
        systemSettingViewModel = ViewModelProviders.of(this).get(SystemSettingViewModel.class);
        // 退出登录的结果不论成功与否，都清除当前用户并回到登录页。
        systemSettingViewModel.getMutableLiveData().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object resource) {
                // Any emitted value, null included, ends the progress shown by confirmLogout.
                dismissProgress();
                gotoLogin();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        UserDetails current = CurrentUser.getCurrentUser().getUserDetails();
        // profile is seeded once from the current user so the header is not blank before the first
        // lookup answers. Later resumes keep the last fetched profile.
        if (profile == null) {
            profile = current;
        }
        showProfile(profile);
        if (isLogin()) {
            // The lookup uses the current user's ids, not the ones stored in profile.
            presenter.userProfile(current.getUserId(), current.getBaseId());
        }
    }

    private boolean isLogin() {
        // An empty userId counts as signed out; every login check in this class goes through here.
        return !TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId());
    }

    private void showProfile(UserDetails details) {
        // When signed out or given no details, a placeholder header is shown and the logout button
        // is hidden.
        if (!isLogin() || details == null) {
            nameTv.setText("未登录");
            phoneTv.setText("");
            companyTv.setText("");
            avatarIv.setImageResource(R.mipmap.ic_user_photo);
            logoutBtn.setVisibility(View.GONE);
            return;
        }
        logoutBtn.setVisibility(View.VISIBLE);
        nameTv.setText(displayName(details));
        phoneTv.setText(details.getPhone() == null ? "" : details.getPhone());
        String company = details.getCompanyName();
        // A fetched profile with no company name falls back to the name stored on the current
        // user.
        if (TextUtils.isEmpty(company)) {
            company = CurrentUser.getCurrentUser().getUserDetails().getCompanyName();
        }
        companyTv.setText(company == null ? "" : company);
        String avatar = avatarUrl(details);
        if (TextUtils.isEmpty(avatar)) {
            avatarIv.setImageResource(R.mipmap.ic_user_photo);
        } else {
            CommonUtils.setImageByUrl(getContext(), avatarIv, avatar);
        }
    }

    /**
     * 优先显示真实姓名，没有时显示账号名。
     */
    private String displayName(UserDetails details) {
        // An empty realname with userName "abc" gives "abc". If both are missing the result is an
        // empty string, never null.
        if (!TextUtils.isEmpty(details.getRealname())) {
            return details.getRealname();
        }
        return details.getUserName() == null ? "" : details.getUserName();
    }

    /**
     * 头像是相对路径时补上下载域名，与个人信息页一致。
     */
    private String avatarUrl(UserDetails details) {
        String avatar = details.getAvatar();
        // Absolute http or https addresses and empty values pass through unchanged; a null avatar
        // returns null.
        if (TextUtils.isEmpty(avatar) || avatar.startsWith("http")) {
            return avatar;
        }
        // "/img/a.png" is appended as is and "img/a.png" gets a slash first, so both end in the
        // same path after the download base.
        if (avatar.startsWith("/")) {
            return CommonConstants.BASE_DOWNLOAD_URL_YXCOM + avatar;
        }
        return CommonConstants.BASE_DOWNLOAD_URL_YXCOM + "/" + avatar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_main_helper) {
            startActivity(new Intent(getContext(), SettingHelperActivity.class));
            return;
        }
        if (id == R.id.setting_main_contact_us) {
            startActivity(new Intent(getContext(), ContactUsActivity.class));
            return;
        }
        // 其余入口都需要登录。
        if (!isLogin()) {
            startActivity(new Intent(getContext(), UserLoginActivity.class));
            return;
        }
        if (id == R.id.setting_main_header || id == R.id.setting_main_info) {
            // 管理员进企业信息，其他账号进个人信息。
            Intent intent = new Intent();
            // The flag is read as a String. Only the exact value "1" opens company info; a missing
            // value opens personal info.
            if ("1".equals(AppSPManager.getValue(String.class, "IS_MASTER_ADMIN"))) {
                intent.setClass(getContext(), CompanyInfoActivity.class);
            } else {
                intent.setClass(getContext(), PerInfoActivity.class);
            }
            intent.putExtra("userInfo", profile);
            startActivityForResult(intent, REQUEST_INFO);
        } else if (id == R.id.setting_main_qrcode) {
            Intent intent = new Intent(getContext(), QrCodeActivity.class);
            // Name and avatar come from the same helpers as the header, so the QR page shows the
            // same name and the full avatar URL.
            intent.putExtra("nickName", displayName(profile));
            intent.putExtra("portrait", avatarUrl(profile));
            startActivity(intent);
        } else if (id == R.id.setting_main_favorite) {
            startActivity(new Intent(getContext(), FavoriteActivity.class));
        } else if (id == R.id.setting_main_scan) {
            startActivityForResult(new Intent(getContext(), ScanActivity.class), REQUEST_SCAN);
        } else if (id == R.id.setting_main_logout) {
            confirmLogout();
        }
    }

    private void confirmLogout() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
        ((TextView) view.findViewById(R.id.tv_msg)).setText("退出登录？");
        view.findViewById(R.id.bt_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bt_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before progress is shown. The progress stays until the
                // observer set in onCreateView receives a value.
                dialog.dismiss();
                showProgress();
                systemSettingViewModel.getDetail();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // 名片二维码内容为“userId,baseId”。
            String result = data.getStringExtra("result");
            // String.split drops trailing empty parts. So "u1," gives one part and is rejected,
            // "u1,b1,x" uses only u1 and b1, and ",b1" is rejected because the user id is empty.
            String[] ids = result == null ? new String[0] : result.split(",");
            if (ids.length >= 2 && !TextUtils.isEmpty(ids[0])) {
                // The user is looked up first; the detail page opens only from checkUserProfile
                // when a user comes back.
                presenter.checkProfile(getContext(), ids[0], ids[1]);
            } else {
                ToastUtil.showCenterToast("暂不支持扫描该二维码");
            }
        }
        // REQUEST_INFO：资料可能已修改，onResume 会重新拉取。
    }

    @Override
    public void getUserProfile(UserDetails userDetails) {
        // A null result keeps the previous profile on screen.
        if (userDetails != null) {
            profile = userDetails;
            showProfile(profile);
        }
    }

    @Override
    public void checkUserProfile(UserDetails userDetails, String userId, String baseId) {
        if (userDetails != null) {
            Intent intent = new Intent(getContext(), ScanQrDetailActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("baseId", baseId);
            startActivity(intent);
        }
    }

    @Override
    public void onAutoLogin() {
        gotoLogin();
    }

    /**
     * 清除当前用户，以新任务打开登录页并关闭主页面。
     */
    private void gotoLogin() {
        // The user is removed before the login page starts, so isLogin already returns false for
        // anything that runs afterwards.
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        // NEW_TASK with CLEAR_TASK starts login in a fresh task and drops the existing back stack,
        // so Back cannot return to the main page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getActivity(), UserLoginActivity.class);
        startActivity(intent);
        // getActivity can be null once the fragment is detached; the finish is skipped in that
        // case.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void register() {
        super.register();
        // Attaching here and detaching in unRegister sets the window in which presenter results
        // reach this fragment's views.
        presenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        presenter.detachView();
    }
}
