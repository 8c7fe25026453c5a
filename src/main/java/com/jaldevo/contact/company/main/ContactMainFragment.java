/*
 * Builds the contact home tab. It inflates the layout and binds its views, then restores the
 * selected company from a JSON string kept in app preferences, using an empty bean when nothing
 * usable is stored. It shows or hides rows by that company's admin role and audit status, and
 * wires each row to a screen or an in-app H5 page. The frequent-contact list is reloaded from the
 * local database on every resume and whenever the tab is shown again. `initView` must run before
 * `setVisibility` and `initListener`, because they use the views and adapter it assigns.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaldevo.common.company.db.contacter.CurrentContact;
import com.jaldevo.common.company.db.contacter.data.FreqContactData;
import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.detail.MemberDetailsActivity;
import com.jaldevo.contact.company.government.GovernContactActivity;
import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.contact.company.main.bean.GetBusinessCardBean;
import com.jaldevo.contact.company.orgstructure.OrgMainActivity;
import com.jaldevo.contact.company.outercontact.OuterActivity;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.PermissionMgr;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.panterdialog.PanterDialog;
import com.jaldevo.lib.base.view.panterdialog.enums.Animation;
import com.jaldevo.lib.base.view.panterdialog.interfaces.OnDialogClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the view of the all-enterprise presenter, which is attached in `register` and
 * detached in `unRegister`.
 */
public class ContactMainFragment extends BaseFragment implements GetAllEnterpriseContract.View{
    private LinearLayout mLlOrg;
    private LinearLayout mLlManageOrg;
    private LinearLayout mLlContact;
    private LinearLayout mLlComInfo;
    private LinearLayout mLlBusinessCard;
    private LinearLayout mLlSetAdmin;
    private LinearLayout mLlComService;
    private LinearLayout mLlOtherCom;
    private LinearLayout mLlRelatedCom;
    private TextView mTvCom;
    private TextView mTvOther;
    private ImageView mIvCom;
    private ImageView mIvRed;
    private View mVLine;
    private View mVLine2;
    private View mVLine3;
    private View mVLine4;
    private View mVLine5;
    private ImageView mIvAdmin;
    private ImageView mIvAuth;
    /**
     * The company the screen describes. After `onCreateView` it is never null, though its fields
     * can all be null when nothing was stored.
     */
    private GetBusinessCardBean comData;
    GetAllEnterprisePresenter getAllEnterprisePresenter = new GetAllEnterprisePresenter();
    private LinearLayout authLl;
    private LinearLayout elegantLl;
    private LinearLayout changeLl;
    private TextView searchTv;
    private LinearLayout freqLl;
    /**
     * The click callbacks look up rows by adapter position in `freqContacts`, so the adapter and
     * this field must always hold the same list instance.
     */
    private FreqContactListAdapter freqAdapter;
    private List<FreqContactData> freqContacts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        // `initView` runs first so that `setVisibility` and `initListener` below find their views
        // and adapter already assigned.
        View view = inflater.inflate(R.layout.contact_frag_main, container, false);
        initView(view);
        //初始化公司信息
        String com_info = AppSPManager.getValue(String.class, "select_com_info");
        // When the key is missing, nothing is parsed. When Gson yields null, for example from an
        // empty string, the fallback below supplies an empty bean so later getter calls do not hit
        // a null reference.
        if (com_info != null) {
            comData = new Gson().fromJson(com_info, new TypeToken<GetBusinessCardBean>() {
            }.getType());
        }
        if(comData==null){
            comData=new GetBusinessCardBean();
        }
        // Row visibility is settled before the click listeners are attached. The change-company
        // row gets its listener inside `setVisibility` itself.
        setVisibility();
        initListener();
        // The outer-contact row is bound here rather than in `initListener` and has no field of
        // its own.
        view.findViewById(R.id.ll_outer_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), OuterActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFreqContacts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showFreqContacts();
        }
    }

    /**
     * The frequent contacts: those the member detail screen and the member lists record on a call
     * or a message, newest first.
     */
    private void showFreqContacts() {
        List<FreqContactData> list = CurrentContact.getCurrentFreqContact().getContactFromDB();
        // A null result from the database becomes an empty list, so `isEmpty` below is safe and
        // the section is hidden.
        freqContacts = list == null ? new ArrayList<FreqContactData>() : list;
        freqAdapter.setItems(freqContacts);
        freqAdapter.notifyDataSetChanged();
        // With no frequent contacts, the whole section is removed from the layout rather than left
        // as an empty block.
        freqLl.setVisibility(freqContacts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void initFreqListener() {
        freqAdapter.setOnItemClickListener(new FreqContactListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // `position` comes from the adapter and indexes `freqContacts`, which is why that
                // field must hold the list the adapter shows.
                FreqContactData data = freqContacts.get(position);
                Intent intent = new Intent(getActivity(), MemberDetailsActivity.class);
                // Type "org" passes the member's user id, IM id and real name, and "out" passes
                // the outer-member object. Any other type, including null, is treated as a
                // government contact and passes its gov data.
                if ("org".equals(data.getType())) {
                    intent.putExtra("id", data.getMembersData().getUserId());
                    intent.putExtra("imId", data.getMembersData().getImId());
                    intent.putExtra("name", data.getMembersData().getRealname());
                } else if ("out".equals(data.getType())) {
                    intent.putExtra("outer", data.getOuterMemberData());
                } else {
                    intent.putExtra("gov", data.getGovContactData());
                }
                startActivity(intent);
            }
        });
        freqAdapter.setOnItemMsgClickListener(new FreqContactListAdapter.onItemMsgListener() {
            @Override
            public void onMsgClick(int position, String type, final String toPhone, String toImid) {
                // The SMS permission is requested first. The phone number is checked only once the
                // permission is granted, so a missing number still goes through the permission
                // prompt.
                PermissionMgr.checkSMSPermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        // A null or empty number shows a toast instead of opening the messaging
                        // app with no recipient.
                        if (StringUtils.isEmpty(toPhone)) {
                            ToastUtil.showCenterToast(R.string.no_phone_num);
                        } else {
                            startActivity(IntentUtils.getSendSmsIntent(toPhone, ""));
                        }
                    }
                });
            }
        });
        freqAdapter.setOnItemCallClickListener(new FreqContactListAdapter.onItemCallListener() {
            @Override
            public void onCallClick(int position, final String phone) {
                // After the call permission is granted, a dialog shows the number. Only the
                // positive button starts the call. The dialog cannot be dismissed by tapping
                // outside it, so the user must pick one of the two buttons.
                PermissionMgr.checkCallPhonePermission(getActivity(), new PermissionMgr.PermissionGrantListener() {
                    @Override
                    public void permissionHasGranted(String permission) {
                        new PanterDialog(getActivity()).setMessage(phone)
                                .setNegative("取消")
                                .setPositive("呼叫", new OnDialogClickListener() {
                                    @Override
                                    public void onDialogButtonClicked(PanterDialog dialog) {
                                        startActivity(IntentUtils.getCallIntent(phone));
                                    }
                                }).withAnimation(Animation.SLIDE)
                                .isCancelable(false)
                                .show();
                    }
                });
            }
        });
    }

    private void setVisibility() {
        // Only an account type of exactly "PER" shows the change-company row, and its listener
        // opens the person-side chooser. Any other value, including null, hides the row and gives
        // it the company-side chooser.
        String login_account_type=AppSPManager.getValue(String.class,"login_account_type");
        if(!StringUtils.isEmpty(login_account_type)&&login_account_type.equals("PER")){
            changeLl.setVisibility(View.VISIBLE);
            changeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type",1);
                    // The chooser screen is named by a class-name string in another package
                    // instead of a class literal, so a renamed target fails only when the row is
                    // tapped.
                    intent.setClassName(getContext(), "com.jaldevo.zqtcompany.ui.login.com.ComPersonChooseActivity");
                    startActivity(intent);
                }
            });
        }else{
            changeLl.setVisibility(View.GONE);
            changeLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("type",1);
                    intent.setClassName(getContext(), "com.jaldevo.zqtcompany.ui.login.com.ComChooseActivity");
                    startActivity(intent);
                }
            });
        }
        // Unreachable through `onCreateView`, which guarantees a bean, but it protects any other
        // caller.
        if(comData==null)return;
        // A null name leaves whatever text the layout already shows.
        if(comData.getCompanyName()!=null){
            mTvCom.setText(comData.getCompanyName());
        }
        // The logo loads only when it is non-empty, and the placeholder covers the time until the
        // image arrives.
        if(comData.getLogo()!=null&&!StringUtils.isEmpty(comData.getLogo())){
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_business_logo);
            Glide.with(getActivity())
                    .load(comData.getLogo())
                    .apply(options)
                    .into(mIvCom);
        }

        // Role "1" (company admin) also gets the admin setting row; "0" does not, and "2" also
        // hides the auth and elegant rows. Any other value, including null, leaves every row at
        // its layout default.
        if(TextUtils.equals(comData.getIsMasterAdmin(),"1")){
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
        if(TextUtils.equals(comData.getIsMasterAdmin(),"0")){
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
        if(TextUtils.equals(comData.getIsMasterAdmin(),"2")){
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
        // This block runs after the role blocks, so it overrides them. With role "1" and audit
        // status "0", the admin row stays visible but the org and elegant rows end up gone. Status
        // "1" shows the verified icon and forces the org row visible even when no role matched.
        if(comData.getAuditStatus()!=null&&!StringUtils.isEmpty(comData.getAuditStatus())&&comData.getAuditStatus().equals("1")){
            mIvAuth.setVisibility(View.VISIBLE);
            mIvAuth.setImageResource(R.mipmap.icon_auth);
            mLlOrg.setVisibility(View.VISIBLE);
        }else{
            mIvAuth.setVisibility(View.VISIBLE);
            mIvAuth.setImageResource(R.mipmap.ic_no_auth);
            mLlOrg.setVisibility(View.GONE);
            elegantLl.setVisibility(View.GONE);
        }

    }

    /**
     * Binds every row except change-company, which `setVisibility` handles, and outer-contact,
     * which `onCreateView` handles.
     */
    public void initListener(){
        mLlComService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service page is opened with a null id and a relative hash-route path. How
                // `ContainerUtil.openPrivateH5` turns that path into a full address is decided
                // there, not here.
                ContainerApp containerApp=new ContainerApp() {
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
                        StringBuilder builder = new StringBuilder();
                        builder.append("ZQT_Home/#/manage");
                        return builder.toString();
                    }
                };
                ContainerUtil.openPrivateH5(getContext(),containerApp);
            }
        });
        mLlSetAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SetAdminActivity.class);
                startActivity(i);
            }
        });
        mLlOtherCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list: the screen loads the user's enterprises itself.
                startActivity(new Intent(getActivity(), OtherEnterpriseActivity.class).putExtra("data", new ArrayList<AllEnterpriseBean>()));
            }
        });
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchGlobalActivity.class));
            }
        });
        mLlRelatedCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), RelatedBusinessActivity.class);
                startActivity(i);
            }
        });
        mLlManageOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到成员组织管理
                String my_baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                String baseId=my_baseId;
                if(comData!=null){
                    baseId=comData.getComId();
                }
                Intent i = new Intent(getActivity(), OrgManageListActivity.class).putExtra("baseId", baseId);
                startActivity(i);
            }
        });

        mLlBusinessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String my_baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                // "0" is the non-admin default, used only if `comData` is null. Otherwise the
                // stored role is passed through as it is.
                String baseId = my_baseId, isMasterAdmin = "0";
                if (comData != null) {
                    baseId = comData.getComId();
                    isMasterAdmin = comData.getIsMasterAdmin();
                }
                Intent i = new Intent(getActivity(), BusinessCardActivity.class).putExtra("baseId", baseId).putExtra("isMasterAdmin", isMasterAdmin);
                startActivity(i);
            }
        });
        mLlOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's values are only fallbacks. With a bean present, both "baseId"
                // and "comId" receive the same company id from it.
                String my_baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                String my_comId = CurrentUser.getCurrentUser().getUserDetails().getCompanyId();
                String my_isMasterAdmin = CurrentUser.getCurrentUser().getIsMasterAdmin();
                String baseId = my_baseId, comId = my_comId, isMasterAdmin = my_isMasterAdmin;

                if (comData != null) {
                    baseId = comData.getComId();
                    comId = comData.getComId();
                    isMasterAdmin = comData.getIsMasterAdmin();
                }
                Intent i = new Intent();
                i.setClass(getContext(), OrgMainActivity.class);
                i.putExtra("baseId", baseId);
                i.putExtra("comId", comId);
                i.putExtra("isMasterAdmin", isMasterAdmin);
                startActivity(i);
            }
        });
        mLlContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getContext(),GovernContactActivity.class);
                startActivity(i);
            }
        });

        // The auth and elegant rows do not open a screen. They only show a toast directing the
        // user to the desktop side.
        authLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // The user's own company is the fallback, but as with the other rows the selected
                // bean replaces both values whenever it exists.
                String baseId = CurrentUser.getCurrentUser().getUserDetails().getBaseId();
                String comName = CurrentUser.getCurrentUser().getUserDetails().getCompanyName();
                if(comData!=null){
                    baseId=comData.getComId();
                    comName=comData.getCompanyName();
                }
                // Copied into fresh locals so the anonymous `ContainerApp` below can capture them.
                String finalBaseId = baseId;
                String finalComName = comName;
                ContainerApp containerApp=new ContainerApp() {
                    @Override
                    public String getId() {
                        return null;
                    }

                    @Override
                    public String getName() {
                        return finalComName;
                    }

                    @Override
                    public String getUrl() {
                        StringBuilder builder = new StringBuilder();
                        // The company id goes into the query string unencoded, followed by an
                        // empty label id. For example, id 123 yields a URL ending in
                        // `?id=123&labelId=`. A null id appends the text "null".
                        builder.append("https://portal.example/zqt_app/#/detailV2?id=")
                                .append(finalBaseId)
                                .append("&labelId=");
                        return builder.toString();
                    }
                };
                ContainerUtil.openPrivateH5(getContext(),containerApp);
            }
        });
    }

    @Override
    public void onViewCreated( View view, @Nullable Bundle savedInstanceState) {
        // Adds nothing to the base behaviour. All view setup happens in `onCreateView`.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Every field this method assigns is used by `setVisibility`, `initListener` and
     * `showFreqContacts`, so it must run before any of them.
     */
    private void initView(View view) {
        mIvCom = (ImageView) view.findViewById(R.id.iv_com);
        mIvAdmin = (ImageView) view.findViewById(R.id.iv_admin);
        mIvAuth = (ImageView) view.findViewById(R.id.iv_isAuth);
        mTvCom = (TextView) view.findViewById(R.id.contact_main_org_company);
        mLlComInfo = (LinearLayout) view.findViewById(R.id.ll_com_info);
        mLlBusinessCard = (LinearLayout) view.findViewById(R.id.ll_business_card);
        mLlOrg = (LinearLayout) view.findViewById(R.id.ll_org);
        mIvRed = (ImageView) view.findViewById(R.id.iv_red);
        mLlManageOrg = (LinearLayout) view.findViewById(R.id.ll_manage_org);
        mLlContact = (LinearLayout) view.findViewById(R.id.ll_contact);
        mVLine = (View) view.findViewById(R.id.v_line);
        mVLine2 = (View) view.findViewById(R.id.v_line2);
        mVLine3 = (View) view.findViewById(R.id.v_line3);
        mVLine4 = (View) view.findViewById(R.id.v_line4);
        mVLine5 = (View) view.findViewById(R.id.v_line5);
        mLlSetAdmin = (LinearLayout) view.findViewById(R.id.ll_set_admin);
        mLlComService = (LinearLayout) view.findViewById(R.id.ll_company_service);
        mLlOtherCom = (LinearLayout) view.findViewById(R.id.ll_other_com);
        mTvOther = (TextView) view.findViewById(R.id.tv_other);
        mLlRelatedCom = (LinearLayout) view.findViewById(R.id.ll_related_com);
       authLl = view.findViewById(R.id.ll_auth);
        elegantLl = view.findViewById(R.id.ll_elegant);
        changeLl = view.findViewById(R.id.ll_change_com);
        searchTv = view.findViewById(R.id.contact_main_search);
        freqLl = view.findViewById(R.id.ll_freq_contact);
        RecyclerView freqRv = view.findViewById(R.id.rv_freq_contact);
        freqRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list takes no part in nested scrolling, so it does not scroll on its own inside the
        // surrounding layout.
        freqRv.setNestedScrollingEnabled(false);
        freqAdapter = new FreqContactListAdapter(getContext());
        freqRv.setAdapter(freqAdapter);
        // The adapter must exist before its item, message and call listeners can be set. That is
        // why this call comes last.
        initFreqListener();
    }

    @Override
    public void register() {
        super.register();
        // Attaching lets the presenter deliver to the callbacks below. `unRegister` detaches it,
        // so the presenter keeps no reference to this fragment after that.
        getAllEnterprisePresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        getAllEnterprisePresenter.detachView();
    }

    /**
     * The enterprise list is received here, but the screen draws nothing from it. The
     * other-enterprise screen loads its own list.
     */
    @Override
    public void getAllEnterpriseSuccess(List<AllEnterpriseBean> data) {


    }

    @Override
    public void getAllEnterpriseFailure(String s) {

    }

    @Override
    public void setDefaultEnterpriseSuccess() {

    }
}
