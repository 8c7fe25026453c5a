/*
 * Shows the contact home screen for the user's current enterprise. The presenter, attached in
 * register(), delivers the enterprise list to getAllEnterpriseSuccess, which picks one entry,
 * fills the header and decides which entries are shown. The picked bean is shared state:
 * setVisibility and most click handlers read it, and the handlers fall back to CurrentUser values
 * until it is set. Views are bound in onCreateView before listeners are attached. Most entries
 * open native activities with extras, two open H5 pages through ContainerUtil, and two only show a
 * toast.
 */
package com.jaldevo.contact.company.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.government.GovernContactActivity;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.orgstructure.OrgMainActivity;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactMainOldFragment extends BaseFragment implements GetAllEnterpriseContract.View {
    private LinearLayout mLlOrg;
    private ImageView mIvRed;
    private LinearLayout mLlComInfo;
    /**
     * Created with the fragment, but it delivers results only between register() and unRegister(),
     * which attach and detach this fragment as its view.
     */
    GetAllEnterprisePresenter getAllEnterprisePresenter = new GetAllEnterprisePresenter();
    /**
     * Holds a copy of the last non-empty result. It is never reassigned, so it stays an ArrayList,
     * which is what lets the other-enterprise handler cast it to Serializable for the intent
     * extra.
     */
    private List<AllEnterpriseBean> list = new ArrayList<>();

    private ImageView mIvCom;
    private TextView mTvCom;
    private TextView mTvOther;

    private LinearLayout mLlBusinessCard;
    private LinearLayout mLlManageOrg;

    private LinearLayout mLlRelatedCom;
    private LinearLayout mLlOtherCom;
    private LinearLayout mLlSetAdmin;
    private LinearLayout mLlComService;
    private LinearLayout mLlContact;


    private ImageView mIvAdmin;
    private ImageView mIvAuth;

    private LinearLayout authLl;
    private LinearLayout elegantLl;

    private View mVLine;
    private View mVLine2;
    private View mVLine3;
    private View mVLine4;
    private View mVLine5;

    /**
     * Enterprise currently shown. It stays null until the first non-empty result arrives, and
     * until then the click handlers use CurrentUser data instead.
     */
    AllEnterpriseBean allEnterpriseBean;

    /**
     * Only looks up views. Every field used by initListener and the callbacks is null until this
     * has run.
     */
    private void initView(View view) {

        mIvCom = view.findViewById(R.id.iv_com);
        mIvAdmin = view.findViewById(R.id.iv_admin);
        mIvAuth = view.findViewById(R.id.iv_isAuth);
        mTvCom = view.findViewById(R.id.contact_main_org_company);
        mLlComInfo = view.findViewById(R.id.ll_com_info);
        mLlBusinessCard = view.findViewById(R.id.ll_business_card);
        mLlOrg = view.findViewById(R.id.ll_org);
        mIvRed = view.findViewById(R.id.iv_red);
        mLlManageOrg = view.findViewById(R.id.ll_manage_org);
        mLlContact = view.findViewById(R.id.ll_contact);
        mVLine = view.findViewById(R.id.v_line);
        mVLine2 = view.findViewById(R.id.v_line2);
        mVLine3 = view.findViewById(R.id.v_line3);
        mVLine4 = view.findViewById(R.id.v_line4);
        mVLine5 = view.findViewById(R.id.v_line5);

        mLlSetAdmin = view.findViewById(R.id.ll_set_admin);

        mLlComService = view.findViewById(R.id.ll_company_service);

        mLlOtherCom = view.findViewById(R.id.ll_other_com);
        mTvOther = view.findViewById(R.id.tv_other);

        mLlRelatedCom = view.findViewById(R.id.ll_related_com);

        authLl = view.findViewById(R.id.ll_auth);
        elegantLl = view.findViewById(R.id.ll_elegant);
    }

    /**
     * Applies role-based visibility from the bean's isMasterAdmin code. All three handled codes
     * hide the other-enterprise, related-company and manage-org entries and the first divider, and
     * show the org entry with its divider. Only "1" shows set-admin, and "2" also hides the auth
     * and elegant entries. A null bean or any other code leaves every view as it was.
     */
    private void setVisibility() {
        if (allEnterpriseBean == null) {
            return;
        }
        /**
         *  0-普通用户
         1-企业管理员
         2-机构管理员*/
        if (TextUtils.equals(allEnterpriseBean.getIsMasterAdmin(), "1")) {
            mLlOtherCom.setVisibility(View.GONE);
            mLlRelatedCom.setVisibility(View.GONE);
            mLlManageOrg.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
            mLlSetAdmin.setVisibility(View.VISIBLE);

            authLl.setVisibility(View.VISIBLE);
            elegantLl.setVisibility(View.VISIBLE);
            mLlOrg.setVisibility(View.VISIBLE);
            mVLine3.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals(allEnterpriseBean.getIsMasterAdmin(), "0")) {
            mLlOtherCom.setVisibility(View.GONE);
            mLlRelatedCom.setVisibility(View.GONE);
            mLlManageOrg.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
            mLlSetAdmin.setVisibility(View.GONE);

            authLl.setVisibility(View.VISIBLE);
            elegantLl.setVisibility(View.VISIBLE);
            mLlOrg.setVisibility(View.VISIBLE);
            mVLine3.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(allEnterpriseBean.getIsMasterAdmin(), "2")) {
            mLlOtherCom.setVisibility(View.GONE);
            mLlRelatedCom.setVisibility(View.GONE);
            mLlManageOrg.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
            mLlSetAdmin.setVisibility(View.GONE);

            authLl.setVisibility(View.GONE);
            elegantLl.setVisibility(View.GONE);
            mLlOrg.setVisibility(View.VISIBLE);
            mVLine3.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void register() {
        super.register();
        // Called after the base registration, so presenter results reach this fragment's callbacks
        // from here on.
        getAllEnterprisePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        // After detaching, results from the presenter no longer reach this fragment.
        getAllEnterprisePresenter.detachView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container supplies layout params only; attachToRoot is false because the fragment
        // manager adds the returned view itself.
        View view = inflater.inflate(R.layout.contact_frag_main, container, false);
        initView(view);
        // Must follow initView, because every listener is set on a field that initView fills.
        initListener();
        return view;
    }

    public void initListener() {
        mLlComService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anonymous ContainerApp with a null id, a fixed title and a relative path, handed
                // to ContainerUtil.openPrivateH5.
                ContainerApp container=new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return "企业服务";
                    }

                    @Override
                    public String getUrl() {
                        return "ZQT_Home/#/manage";
                    }
                };
                ContainerUtil.openPrivateH5(getContext(),container);
            }
        });


        mLlSetAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetAdminActivity.class));
            }
        });

        mLlOtherCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes every enterprise from the last result, including the one currently shown.
                startActivity(new Intent(getActivity(), OtherEnterpriseActivity.class).putExtra("data", (Serializable) list));
            }
        });

        mLlRelatedCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RelatedBusinessActivity.class));
            }
        });

        mLlManageOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the current user's base id, replaced by the shown enterprise's once one has
                // been picked.
                String baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                if (allEnterpriseBean != null) {
                    baseId = allEnterpriseBean.getBaseid();
                }
                startActivity(new Intent(getActivity(), OrgManageListActivity.class).putExtra("baseId", baseId));
            }
        });

        mLlBusinessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                // Defaults to "0" when no enterprise has been picked yet.
                String isMasterAdmin = "0";
                if (allEnterpriseBean != null) {
                    baseId = allEnterpriseBean.getBaseid();
                    isMasterAdmin = allEnterpriseBean.getIsMasterAdmin();
                }
                startActivity(new Intent(getActivity(), BusinessCardActivity.class).putExtra("baseId", baseId).putExtra("isMasterAdmin", isMasterAdmin));
            }
        });

        mLlOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                String comid = CurrentUser.getCurrentUser().getUserDetails().getCompanyId();
                String isMasterAdmin = CurrentUser.getCurrentUser().getIsMasterAdmin();
                if (allEnterpriseBean != null) {
                    baseId = allEnterpriseBean.getBaseid();
                    // Concatenation with "" turns the id into a String for the "comId" extra.
                    comid = allEnterpriseBean.getId() + "";
                    isMasterAdmin = allEnterpriseBean.getIsMasterAdmin();
                }
                Intent intent = new Intent();
                intent.setClass(getContext(), OrgMainActivity.class);
                intent.putExtra("baseId", baseId);
                intent.putExtra("comId", comid);
                intent.putExtra("isMasterAdmin", isMasterAdmin);
                startActivity(intent);
            }
        });

        mLlContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), GovernContactActivity.class);
                startActivity(intent);
            }
        });


        authLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auth and elegant entries only show this toast.
                ToastUtil.showCenterToast("请到电脑端操作");
            }
        });

        elegantLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showCenterToast("请到电脑端操作");
            }
        });

        mLlComInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String id = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                String name = CurrentUser.getCurrentUser().getUserDetails().getCompanyName();
                if(allEnterpriseBean != null){
                    id = allEnterpriseBean.getBaseid();
                    name = allEnterpriseBean.getName();
                }
                // Copies into locals assigned once, because the anonymous ContainerApp can only
                // capture effectively final variables, and id and name are reassigned above.
                String baseId = id;
                String companyName = name;
                ContainerApp container=new ContainerApp() {

                    @Override
                    public String getUrl() {
                        // The base id is appended to the query, so an id of "A1" gives
                        // "...detailV2?id=A1&labelId=".
                        return "https://app.example/h5_app/#/detailV2?id="+ baseId +"&labelId=";
                    }

                    @Override
                    public String getName() {
                        return companyName;
                    }

                    @Override
                    public String getId() {
                        return null;
                    }
                };
                ContainerUtil.openPrivateH5(getContext(),container);
            }
        });
    }

    @Override
    public void onResume() {
        // Only delegates to the superclass, so resuming does not reload the list.
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fills the header from the enterprise list and then applies role visibility through
     * setVisibility, which runs last because it reads the bean chosen here.
     */
    @Override
    public void getAllEnterpriseSuccess(List<AllEnterpriseBean> list) {
        // A null or empty result returns at once, leaving the header, the stored list and the
        // chosen enterprise as they were.
        if (list == null || list.size() <= 0) {
            return;
        }
        // Copies the elements, so the stored list does not alias the list passed in.
        this.list.clear();
        this.list.addAll(list);
        // The first entry whose isIsdef is true wins. For defaults false, true, true, the second
        // entry is chosen.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isIsdef()) {
                allEnterpriseBean = list.get(i);
                break;
            }
        }

        // Only when no entry is marked default and no enterprise was chosen earlier does the first
        // entry get picked. Otherwise the earlier choice stays.
        if (allEnterpriseBean == null) {
            allEnterpriseBean = list.get(0);
        }

        mTvCom.setText(allEnterpriseBean.getName());
        // The admin badge shows for any code other than "0", including null, because
        // TextUtils.equals(null, "0") is false.
        if (!TextUtils.equals(allEnterpriseBean.getIsMasterAdmin(), "0")) {
            mIvAdmin.setVisibility(View.VISIBLE);
        } else {
            mIvAdmin.setVisibility(View.GONE);
        }

        // The company-service and contact entries, with their dividers, appear only when comHasOrg
        // is true.
        if (allEnterpriseBean.comHasOrg) {
            mLlComService.setVisibility(View.VISIBLE);
            mVLine5.setVisibility(View.VISIBLE);

            mLlContact.setVisibility(View.VISIBLE);
            mVLine4.setVisibility(View.VISIBLE);
        } else {
            mLlComService.setVisibility(View.GONE);
            mVLine5.setVisibility(View.GONE);

            mLlContact.setVisibility(View.GONE);
            mVLine4.setVisibility(View.GONE);
        }

        CommonUtils.setImageByUrl(getActivity(), mIvCom,
                allEnterpriseBean.getLogo(), R.mipmap.ic_business_logo);

        // The red dot needs both a pending org application and a non-"0" admin code.
        if (allEnterpriseBean.isOrgApply()) {
            if (!TextUtils.equals(allEnterpriseBean.getIsMasterAdmin(), "0")) {
                mIvRed.setVisibility(View.VISIBLE);
            } else {
                mIvRed.setVisibility(View.GONE);
            }

        } else {
            mIvRed.setVisibility(View.GONE);
        }

        // Counts every entry, including the one shown, so a list of 4 gives "(4)".
        mTvOther.setText("更多企业  (" + list.size() + ")");

        setVisibility();
    }

    /**
     * Failures are ignored; the screen keeps whatever it showed before.
     */
    @Override
    public void getAllEnterpriseFailure(String message) {
    }


    @Override
    public void setDefaultEnterpriseSuccess() {

    }

}
