/*
 * Shows a service-center screen with three app collections: the user's own pinned apps in one
 * grid, general apps in a second grid, and apps grouped by a category that is picked from a tab
 * grid the presenter fills. A pull-to-refresh sends three presenter requests and counts them, so
 * the refresh spinner stops only once each callback has called finishLoading. The edit button
 * toggles isEdit. While editing, tapping a pinned app removes it, and tapping a general or grouped
 * app copies it into the pinned list, up to MaxAppNums; checkCanAdd and alterCanAdd keep the
 * canAdd flags in step. Leaving edit mode posts the pinned ids. Outside edit mode, a tap opens the
 * app's address in an H5 container, gated by the needLogin flag, the signed-in user id and a
 * stored company-auth flag.
 */
package com.jaldevo.zqtcompany.ui.app.setting;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.BaseApplication;
import com.jaldevo.lib.base.BaseConstants;
import com.jaldevo.lib.base.BaseFragment;
import com.jaldevo.lib.base.adapter.CommonLvAdapter;
import com.jaldevo.lib.base.adapter.CommonLvViewHolder;
import com.jaldevo.lib.base.basecontainer.ContainerApp;
import com.jaldevo.lib.base.basecontainer.ContainerUtil;
import com.jaldevo.lib.base.service.CommonConstants;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.util.AppSPManager;
import com.jaldevo.lib.base.util.CommonUtils;
import com.jaldevo.lib.base.util.ToastUtil;
import com.jaldevo.lib.base.view.NoScrollGridView;
import com.jaldevo.lib.base.view.NoScrollListView;
import com.jaldevo.zqtcompany.R;
import com.jaldevo.zqtcompany.ui.app.adapter.AppSetGridListAdapter;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.app.data.AppGroupData;
import com.jaldevo.zqtcompany.ui.login.UserLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSettingMainFragment extends BaseFragment implements AppSettingMainContract.View{

    private Toolbar toolbar;
    private TextView toolbarTitleTextView;
    /**
     * Adapter for the category-grouped list; its rows are the groups in fatherDataList, and taps
     * on their apps arrive through setOnAppClickListener with the AppData itself.
     */
    private AppSetGridListAdapter appGridAdapter;
    private SmartRefreshLayout srl;
    /**
     * Adapter for the user's pinned apps; its backing list is edited in place by add and remove in
     * edit mode, and its ids, in display order, are what postApp sends.
     */
    private CommonLvAdapter<AppData> myAppAdapter;
    private NoScrollGridView gv;
    private NoScrollGridView publicGv;
    private NoScrollListView listView;
    private LinearLayout empatyLl;
    private TextView emptyTv;
    private TextView editBtn;
    /**
     * Adapter for the category tabs shown in statusGv; the selected tab id is mirrored in
     * category.
     */
    private ComPickEnumAdapter statusGridAdapter;
    private RecyclerView statusGv;//选择类型列表
    /**
     * Adapter for the general apps grid, backed by publicDataList once data arrives.
     */
    private CommonLvAdapter<AppData> publicAdapter;

    /**
     * General apps; replaced by a fresh list on each getGeneralAppSuccess and handed to
     * publicAdapter, and the canAdd flag on each item picks its add or chosen icon.
     */
    private List<AppData> publicDataList = new ArrayList<>();
    /**
     * Category groups from getAllAppSuccess; the getApps() list of each group is what alterCanAdd
     * and checkCanAdd mark.
     */
    private List<AppGroupData> fatherDataList = new ArrayList<>();
    AppSettingMainPresenter appMainPresenter = new AppSettingMainPresenter();

    /**
     * True while the pinned list is being edited; it switches taps from opening an app to adding
     * or removing it, and is copied onto each item's isEdit so the cells draw their corner icons.
     */
    private boolean isEdit = false;
    private RelativeLayout gvRl;
    /**
     * Number of refresh requests still outstanding; refresh sets it to three and each callback of
     * those requests lowers it through finishLoading.
     */
    private int requestCount = 0;

    /**
     * Id of the selected category tab; empty until getTab picks the first tab, and passed to
     * getAllApp on refresh and on tab taps.
     */
    String category = "";
    private List<AppTabData> statusBean = new ArrayList<>();

    public AppSettingMainFragment(){}

    /**
     * Lowers the outstanding-request count and stops the pull-to-refresh animation when it reaches
     * zero. After refresh sets the count to 3, whichever of the getCustomApp, getGeneral and
     * getAllApp callbacks finishes third ends the refresh.
     */
    private void finishLoading() {
        requestCount--;
        if (requestCount == 0) {
            srl.finishRefresh();
        }
    }

    /**
     * Marks the first item in datas whose id equals id as addable again; used when an app is
     * removed from the pinned list. It stops at the first match, so a later item with the same id
     * keeps its flag, and a null or empty list is ignored.
     */
    private void alterCanAdd(String id, List<AppData> datas) {
        if (datas == null || datas.size() <= 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            AppData resultData = datas.get(i);
            if (TextUtils.equals(resultData.getId(),
                    id)) {
                resultData.canAdd = true;
                break;
            }
        }
    }

    /**
     * Recomputes flags on every item of mainDataList. isEdit is copied from the fragment, and
     * canAdd becomes false when any pinned app in myAppAdapter has the same id, true otherwise.
     * With pinned ids [a, b], items a and c get canAdd false and true. The work grows with items
     * times pinned apps.
     */
    private void checkCanAdd(List<AppData> mainDataList) {
        if (mainDataList == null || mainDataList.size() <= 0) {
            return;
        }
        for (int i = 0; i < mainDataList.size(); i++) {
            AppData appResultBean = mainDataList.get(i);
            appResultBean.isEdit = isEdit;
            List<AppData> beans = myAppAdapter.getDatas();
            boolean canAdd = true;
            if (beans != null && myAppAdapter.getDatas().size() > 0) {
                for (AppData resultBean : myAppAdapter.getDatas()) {
                    if (TextUtils.equals(resultBean.getId(),
                            appResultBean.getId())) {
                        canAdd = false;
                        break;
                    }
                }
            }
            appResultBean.canAdd = canAdd;
        }
    }

    /**
     * Asks the presenter for category tabs, which arrive in getTab, and wires tab taps. A tap
     * stores the tab id in category, highlights that tab and reloads the grouped apps for it. It
     * runs from onViewCreated, after onCreateView has built statusGridAdapter, which it needs.
     */
    private void initCheckBox() {
//        类型
        appMainPresenter.getTab();
        statusGridAdapter.setOnDetailClickListener(new ComPickEnumAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(AppTabData bean) {
                category = bean.getId();
                statusGridAdapter.setIsSelected(category);
                statusGridAdapter.notifyDataSetChanged();
                appMainPresenter.getAllApp(category);
            }
        });
    }

    /**
     * Wires every user interaction: back navigation, taps in the three app views, pull-to-refresh
     * and the edit button. It must run after onCreateView has created all the views and adapters
     * it refers to.
     */
    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettingMainFragment.this.getActivity().finish();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a pinned tap removes the app. Its id is first made addable again in
                // every category group and in the general list, and only then is the item removed
                // from the pinned adapter, so the id is read before the position shifts.
                if (isEdit) {
                    String appId = myAppAdapter.getDatas().get(position).getId();
                    for (int j = 0; j < fatherDataList.size(); j++) {
                        List<AppData> cAppResult = fatherDataList.get(j).getApps();
                        if (cAppResult != null && cAppResult.size() > 0) {
                            alterCanAdd(appId, cAppResult);
                        }
                        // refreshStatus is called once per group inside the loop, so the grouped
                        // list is redrawn as many times as there are groups.
                        refreshStatus();
                    }
                    if (publicDataList != null && publicDataList.size() > 0) {
                        alterCanAdd(appId, publicDataList);
                        refreshPublicStatus();
                    }
                    myAppAdapter.getDatas().remove(position);
                    myAppAdapter.notifyDataSetChanged();
                } else {
                    // Outside edit mode the tap opens the app. An app whose needLogin is "0" opens
                    // directly. Otherwise a missing user id sends the user to the login screen, a
                    // false company-auth flag shows a toast asking to certify the company, and an
                    // isAccessible of "N" shows a no-permission toast; only an app that passes all
                    // of these checks opens.
                    final AppData appData = myAppAdapter.getDatas().get(position);

                    // Company-auth flag read from shared preferences under the key isComAuth.
                    boolean isComAuth = AppSPManager.getValue(Boolean.class, "isComAuth");

                    if(appData!=null && appData.getNeedLogin()!=null && !StringUtils.isEmpty(appData.getNeedLogin()) && appData.getNeedLogin().equals("0")){
                        // Adapts the tapped AppData to the ContainerApp that openPublicH5 takes:
                        // id, title as name and address as url. The anonymous class captures
                        // appData, which is why it is declared final.
                        ContainerApp app = new ContainerApp() {
                            @Override
                            public String getId() {
                                return appData.getId();
                            }

                            @Override
                            public String getName() {
                                return appData.getTitle();
                            }

                            @Override
                            public String getUrl() {
                                return appData.getAddress();
                            }
                        };
                        ContainerUtil.openPublicH5(getContext(), app);
                    }else {
                        // An empty user id means no one is signed in.
                        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);
                        } else {
                            if(isComAuth) {
                                if(appData.getIsAccessible()!=null && !StringUtils.isEmpty(appData.getIsAccessible()) && appData.getIsAccessible().equals("N")){
                                    ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                                }else {
                                    ContainerApp app = new ContainerApp() {
                                        @Override
                                        public String getId() {
                                            return appData.getId();
                                        }

                                        @Override
                                        public String getName() {
                                            return appData.getTitle();
                                        }

                                        @Override
                                        public String getUrl() {
                                            return appData.getAddress();
                                        }
                                    };
                                    ContainerUtil.openPublicH5(getContext(), app);
                                }
                            }
                            else{
                                ToastUtil.showCenterToast("企业未认证，请至PC端认证企业");
                            }
                        }
                    }
                }
            }
        });
        // Pull-to-refresh reloads all three collections through refresh().
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
        //更多应用
        publicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adding a general app in edit mode is allowed only while fewer than MaxAppNums
                // apps are pinned, the position lies within publicDataList, and the item's canAdd
                // is still true. With 11 already pinned, a tap only shows the limit toast.
                if (isEdit) {
                    if(myAppAdapter.getDatas().size()<MaxAppNums) {
                        if (publicDataList != null && publicDataList.size() > 0) {
                            if (publicDataList.size() > position) {
                                final AppData bean = publicDataList.get(position);
                                if (bean.canAdd) {
                                    // A new AppData is built from copied fields instead of adding
                                    // bean itself, so the pinned entry carries its own isEdit and
                                    // canAdd flags, apart from the source item.
                                    AppData resultBean = new AppData();
                                    resultBean.setContent(bean.getContent());
                                    resultBean.setId(bean.getId());
                                    resultBean.setAvatar(bean.getAvatar());
                                    resultBean.setCity(bean.getCity());
                                    resultBean.setTitle(bean.getTitle());
                                    resultBean.setAddress(bean.getAddress());
                                    resultBean.setIsActive(bean.getIsActive());
                                    resultBean.setRecommend(bean.isRecommend());
                                    resultBean.setType(bean.getType());
                                    resultBean.setPcAddress(bean.getPcAddress());
                                    resultBean.isEdit = true;
                                    myAppAdapter.getDatas().add(resultBean);
                                    myAppAdapter.notifyDataSetChanged();
                                    // Marks the source item as added, so its icon switches to the
                                    // chosen image and a second tap shows the already-added toast.
                                    bean.canAdd = false;
                                    refreshPublicStatus();
                                } else {
                                    //已添加
                                    ToastUtil.showCenterToast("已添加过该应用");
                                }
                            }
                        }
                    }else {
                        ToastUtil.showCenterToast("最多设置"+MaxAppNums+"个应用");
                    }
                } else {
                    // Outside edit mode the item is read from publicAdapter rather than
                    // publicDataList; the open, login and auth checks match those of the pinned
                    // grid.
                    final AppData appData = publicAdapter.getDatas().get(position);
                    boolean hasAuth = AppSPManager.getValue(Boolean.class, "isComAuth");

                    if(appData!=null && appData.getNeedLogin()!=null && !StringUtils.isEmpty(appData.getNeedLogin()) && appData.getNeedLogin().equals("0")){
                        ContainerApp app = new ContainerApp() {
                            @Override
                            public String getId() {
                                return appData.getId();
                            }

                            @Override
                            public String getName() {
                                return appData.getTitle();
                            }

                            @Override
                            public String getUrl() {
                                return appData.getAddress();
                            }
                        };
                        ContainerUtil.openPublicH5(getContext(), app);
                    }else {
                        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);

                        } else {
                            if(hasAuth) {
                                if(appData.getIsAccessible()!=null && !StringUtils.isEmpty(appData.getIsAccessible()) && appData.getIsAccessible().equals("N")){
                                    ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                                }else {
                                    ContainerApp app = new ContainerApp() {
                                        @Override
                                        public String getId() {
                                            return appData.getId();
                                        }

                                        @Override
                                        public String getName() {
                                            return appData.getTitle();
                                        }

                                        @Override
                                        public String getUrl() {
                                            return appData.getAddress();
                                        }
                                    };
                                    ContainerUtil.openPublicH5(getContext(), app);
                                }
                            }
                            else{
                                ToastUtil.showCenterToast("企业未认证，请至PC端认证企业");
                            }
                        }
                    }
                }
            }
        });
        // Taps inside the grouped list come through the adapter's own listener with the AppData
        // rather than a position. The add rules and open checks match the general grid, but
        // refreshStatus redraws the grouped list instead.
        appGridAdapter.setOnAppClickListener(new AppSetGridListAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(AppData appResultBean) {
                if (isEdit) {
                    if(myAppAdapter.getDatas().size()<MaxAppNums) {
                        if (appResultBean.canAdd) {
                            AppData resultBean = new AppData();
                            resultBean.setContent(appResultBean.getContent());
                            resultBean.setId(appResultBean.getId());
                            resultBean.setAvatar(appResultBean.getAvatar());
                            resultBean.setCity(appResultBean.getCity());
                            resultBean.setTitle(appResultBean.getTitle());
                            resultBean.setAddress(appResultBean.getAddress());
                            resultBean.setIsActive(appResultBean.getIsActive());
                            resultBean.setRecommend(appResultBean.isRecommend());
                            resultBean.setType(appResultBean.getType());
                            resultBean.setPcAddress(appResultBean.getPcAddress());
                            resultBean.isEdit = true;
                            myAppAdapter.getDatas().add(resultBean);
                            myAppAdapter.notifyDataSetChanged();
                            appResultBean.canAdd = false;
                            refreshStatus();
                        } else {
                            //已添加
                            ToastUtil.showCenterToast("已添加过该应用");
                        }
                    }else {
                        ToastUtil.showCenterToast("最多设置"+MaxAppNums+"个应用");
                    }
                } else {
                    final AppData appData = appResultBean;
                    boolean hasAuth = AppSPManager.getValue(Boolean.class, "isComAuth");

                    if(appData!=null && appData.getNeedLogin()!=null && !StringUtils.isEmpty(appData.getNeedLogin()) && appData.getNeedLogin().equals("0")){
                        ContainerApp app = new ContainerApp() {
                            @Override
                            public String getId() {
                                return appData.getId();
                            }

                            @Override
                            public String getName() {
                                return appData.getTitle();
                            }

                            @Override
                            public String getUrl() {
                                return appData.getAddress();
                            }
                        };
                        ContainerUtil.openPublicH5(getContext(), app);
                    }else {
                        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
                            Intent intent = new Intent(getContext(), UserLoginActivity.class);
                            startActivity(intent);

                        } else {
                            if(hasAuth) {
                                if(appData.getIsAccessible()!=null && !StringUtils.isEmpty(appData.getIsAccessible()) && appData.getIsAccessible().equals("N")){
                                    ToastUtil.showCenterToast("您暂无操作该应用的权限，如有需要请咨询客服电话400-000-0000");
                                }else {
                                    ContainerApp app = new ContainerApp() {
                                        @Override
                                        public String getId() {
                                            return appData.getId();
                                        }

                                        @Override
                                        public String getName() {
                                            return appData.getTitle();
                                        }

                                        @Override
                                        public String getUrl() {
                                            return appData.getAddress();
                                        }
                                    };
                                    ContainerUtil.openPublicH5(getContext(), app);
                                }
                            }
                            else{
                                ToastUtil.showCenterToast("企业未认证，请至PC端认证企业");
                            }
                        }
                    }
                }
            }
        });

        // Toggles edit mode. Leaving it requires at least one pinned app, sets a refresh flag on
        // SingleUtil and posts the pinned ids in display order; entering it only changes the
        // label. In both cases each pinned item's isEdit is updated, and both source collections
        // recompute canAdd against the pinned list.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    if (myAppAdapter.getDatas().size() == 0) {
                        // At least one app must stay pinned; returning here keeps edit mode on and
                        // posts nothing.
                        ToastUtil.showCenterToast("至少保留1个应用");
                        return;
                    }
                    SingleUtil.getInstance().setRefrsh(true);

                    isEdit = false;
                    editBtn.setText("编辑");
                    List<String> appList = new ArrayList<>();
                    for (AppData resultBean : myAppAdapter.getDatas()) {
                        appList.add(resultBean.getId());
                    }
                    // postSuccess answers this by reloading the pinned apps from the presenter.
                    appMainPresenter.postApp(appList);
                }
                else {
                    isEdit = true;
                    editBtn.setText("完成");
                }

                // notifyDataSetChanged runs once per pinned item here; with no pinned apps the
                // loop body does not run.
                for (int i = 0; i < myAppAdapter.getDatas().size(); i++) {
                    AppData resultBean = myAppAdapter.getDatas().get(i);
                    resultBean.isEdit = isEdit;
                    myAppAdapter.notifyDataSetChanged();
                }
                updateStatus();
                updatePublicStatus();
            }
        });
    }

    /**
     * Redraws the general grid so changed canAdd or isEdit flags show.
     */
    private void refreshPublicStatus() {
        publicAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the grouped list, then has the adapter update its own add state through setCanAdd.
     */
    private void refreshStatus() {
        appGridAdapter.notifyDataSetChanged();
        appGridAdapter.setCanAdd();
    }

    /**
     * Gives every tab cell the same margins: right on the left and right, space on the top and
     * bottom, so neighbouring cells end up twice each value apart. onCreateView passes 8dp
     * vertical and 3dp horizontal.
     */
    private class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private int space;//上下的间距
        private int right;//左右的间距

        public CustomItemDecoration(int space, int right) {
            this.space = space;
            this.right = right;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            //设置左右间隔一致
            outRect.right = outRect.left = right;
            //上下间隔均为space
            outRect.top = outRect.bottom = space;
        }
    }

    /**
     * Recomputes canAdd and isEdit on the general apps against the pinned list, then redraws; an
     * empty list is only redrawn.
     */
    private void updatePublicStatus() {
        if (publicDataList != null && publicDataList.size() > 0) {
            checkCanAdd(publicDataList);
        }
        refreshPublicStatus();
    }

    /**
     * Recomputes the flags on the apps of every non-empty group against the pinned list, calling
     * refreshStatus after each group; with no groups nothing is redrawn.
     */
    private void updateStatus() {
        for (int i = 0; i < fatherDataList.size(); i++) {
            if (fatherDataList.get(i) != null && fatherDataList.get(i).getApps() != null
                    && fatherDataList.get(i).getApps().size() > 0) {
                List<AppData> appResultBeans = fatherDataList.get(i).getApps();
                if (appResultBeans != null && appResultBeans.size() > 0) {
                    checkCanAdd(appResultBeans);
                }
            }
            refreshStatus();
        }
    }

    @Override
    public void getAllAppError() {
        finishLoading();
        editBtn.setEnabled(true);
                        empatyLl.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        emptyTv.setText("网络或服务器出现异常");
    }

    @Override
    public void getAllAppSuccess(List<AppGroupData> result) {
        finishLoading();
        editBtn.setEnabled(true);
                        fatherDataList = new ArrayList<>();
                        if (result != null && result.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            empatyLl.setVisibility(View.GONE);
                            // Sorting uses the natural order of AppGroupData, which sets the order
                            // of the groups on screen.
                            Collections.sort(result);
                            fatherDataList.addAll(result);
                            appGridAdapter.resetData(fatherDataList);

                            updateStatus();
                        }
                        else {
                            empatyLl.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            emptyTv.setText("没有更多数据了");
                        }
    }

    @Override
    public void getCustomAppFailed() {
        finishLoading();
    }

    @Override
    public void getCustomAppSuccess(List<AppData> results) {
                        if (results != null && results.size() > 0) {
                            Collections.sort(results);
                            myAppAdapter.setDatas(results,true);
                            myAppAdapter.notifyDataSetChanged();
                        }
        finishLoading();
    }

    @Override
    public void getGeneralAppError() {
        finishLoading();
    }

    @Override
    public void getGeneralAppSuccess(List<AppData> data) {
        finishLoading();
        editBtn.setEnabled(true);
                        publicDataList = new ArrayList<>();
                        if (data != null && data.size() > 0) {
                            Collections.sort(data);
                            publicDataList.addAll(data);
                            publicAdapter.setDatas(publicDataList,true);
                            updatePublicStatus();
                        }
    }

    @Override
    public void getTab(List<AppTabData> result) {
                        if (result != null && result.size() > 0) {
                            statusGv.setVisibility(View.VISIBLE);
                            statusBean = new ArrayList<>();
                            Collections.sort(result);
                            statusBean.addAll(result);
                            statusGridAdapter.resetList(statusBean);
                            statusGridAdapter.notifyDataSetChanged();

                            // The first tab after sorting becomes the default category; tabs
                            // sorted as [A, B] select A.
                            category = result.get(0).getId();
                            statusGridAdapter.setIsSelected(category);
                            statusGridAdapter.notifyDataSetChanged();
                            appMainPresenter.getAllApp(category);
                        } else {
                            statusGv.setVisibility(View.GONE);
                        }
    }

    @Override
    public void onAutoLogin() {
        CurrentUser.getCurrentUser().removeCurrentUser();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(getActivity(), UserLoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Upper limit of pinned apps, checked before each add; with 11 pinned, further adds only show
     * the limit toast.
     */
    int MaxAppNums = 11;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_set_frag_main, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.common_toolbar);
        toolbar.setNavigationIcon(BaseConstants.IV_BACK_RESOURCE_ID);
        toolbarTitleTextView = (TextView) view.findViewById(R.id.common_toolbar_title);
        toolbarTitleTextView.setText("服务中心");
        //设置下拉刷新
        srl = (SmartRefreshLayout) view.findViewById(R.id.srl);

        gvRl = (RelativeLayout) view.findViewById(R.id.app_frag_main_rlmyapp);
        gv = (NoScrollGridView) view.findViewById(R.id.app_frag_main_myapp);

        srl.setEnableLoadMore(false);
        srl.setEnableAutoLoadMore(false);
        // Starts a refresh without a user pull; load-more is off, so only pull-down is used.
        srl.autoRefresh();

        if (TextUtils.isEmpty(CurrentUser.getCurrentUser().getUserDetails().getUserId())) {
            gvRl.setVisibility(View.GONE);
            gv.setVisibility(View.GONE);
        }

        statusGv = (RecyclerView) view.findViewById(R.id.process_create_pick_status);
        statusBean = new ArrayList<>();
        // Three tabs per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        statusGv.addItemDecoration(new CustomItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(3)));
        statusGridAdapter = new ComPickEnumAdapter(getContext(), statusBean);
        statusGv.setLayoutManager(layoutManager);
        // No tab is highlighted until getTab selects the first one.
        statusGridAdapter.setIsSelected("");
        statusGv.setAdapter(statusGridAdapter);
        statusGridAdapter.notifyDataSetChanged();

        publicGv = (NoScrollGridView)  view.findViewById(R.id.app_frag_main_publicApp);
        // General-app cell. The corner icon is hidden outside edit mode; while editing it shows
        // add when canAdd is true and chosen otherwise, and the second isEdit block replaces
        // whatever the first one set.
        publicAdapter = new CommonLvAdapter<AppData>(null, R.layout.item_homeapp_gridview) {

            @Override
            public void convert(CommonLvViewHolder holder,
                                final int position, final AppData data) {

                ImageView imageView = (ImageView) holder.getView(R.id.iv_item_homeapp);//应用名称图标
                TextView name = (TextView) holder.getView(R.id.tv_item_homeapp);//应用名称文字
                ImageView icon = (ImageView) holder.getView(R.id.item_homeapp_add);

                if (data.isEdit) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(com.jaldevo.zqtcompany.R.mipmap.ic_app_delete);
                }
                else {
                    icon.setVisibility(View.GONE);
                }
                if (data.isEdit) {
                    icon.setVisibility(View.VISIBLE);
                    if (data.canAdd) {
                        icon.setImageResource(com.jaldevo.zqtcompany.R.mipmap.ic_app_add);
                    }
                    else {
                        icon.setImageResource(com.jaldevo.zqtcompany.R.mipmap.ic_app_choosed);
                    }
                } else {
                    icon.setVisibility(View.GONE);
                }
                // Avatars starting with http load as they are. Other values are relative and get a
                // download base prefixed, the test base when the package name contains "test". A
                // null or empty avatar shows the default icon.
                if (data.getAvatar() != null && !StringUtils.isEmpty(data.getAvatar())) {
                    if (data.getAvatar().startsWith("http")) {
                        CommonUtils.setImageByUrl(getActivity(), imageView, data.getAvatar());
                    }
                    else {
                        String packageName = BaseApplication.application.getPackageName();

                        if(!StringUtils.isEmpty(packageName) && packageName.contains("test")){
                            CommonUtils.setImageByUrl(getActivity(), imageView,
                                    CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST+data.getAvatar());
                        }else {
                            CommonUtils.setImageByUrl(getActivity(), imageView,
                                    CommonConstants.BASE_DOWNLOAD_URL_YXCOM+data.getAvatar());
                        }
                    }
                }
                else {
                    imageView.setImageResource(com.jaldevo.zqtcompany.R.mipmap.ic_app_default);
                }
                name.setText(data.getTitle());
            }
        };
        publicGv.setAdapter(publicAdapter);
        listView = (NoScrollListView) view.findViewById(R.id.app_frag_rv);
        appGridAdapter = new AppSetGridListAdapter(getContext(), new ArrayList<AppGroupData>());
        listView.setAdapter(appGridAdapter);
        editBtn = (TextView) view.findViewById(R.id.app_frag_main_btn);
        // Disabled until a data callback re-enables it, so editing cannot start before app lists
        // arrive; refresh disables it again.
        editBtn.setEnabled(false);
        // Pinned-app cell: it shows the delete icon while editing and no icon otherwise, and loads
        // avatars by the same rules as the general grid.
        myAppAdapter = new CommonLvAdapter<AppData>(null, R.layout.item_homeapp_gridview) {
            @Override
            public void convert(CommonLvViewHolder holder,
                                final int position, final AppData data) {
                ImageView imageView = (ImageView) holder.getView(R.id.iv_item_homeapp);//应用名称图标
                TextView name = (TextView) holder.getView(R.id.tv_item_homeapp);//应用名称文字
                ImageView icon = (ImageView) holder.getView(R.id.item_homeapp_add);
                if (data.isEdit) {
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(com.jaldevo.zqtcompany.R.mipmap.ic_app_delete);
                }
                else {
                    icon.setVisibility(View.GONE);
                }

                if (data.getAvatar() != null &&  !StringUtils.isEmpty(data.getAvatar())) {
                    if (data.getAvatar().startsWith("http")) {
                        CommonUtils.setImageByUrl(getActivity(), imageView, data.getAvatar());
                    }
                    else {
                        String packageName = BaseApplication.application.getPackageName();
                        if(!StringUtils.isEmpty(packageName) && packageName.contains("test")){
                            CommonUtils.setImageByUrl(getActivity(), imageView,
                                    CommonConstants.BASE_DOWNLOAD_URL_YXCOMTEST+data.getAvatar());
                        }else {
                            CommonUtils.setImageByUrl(getActivity(), imageView,
                                    CommonConstants.BASE_DOWNLOAD_URL_YXCOM+data.getAvatar());
                        }
                    }
                }
                else {
                    imageView.setImageResource(com.jaldevo.zqtcompany.R.mipmap.ic_app_default);
                }
                name.setText(data.getTitle());
            }
        };
        gv.setAdapter(myAppAdapter);
        empatyLl = (LinearLayout) view.findViewById(R.id.empty_Ll);
        emptyTv = (TextView) view.findViewById(R.id.empty_tv);

        // Pull-to-refresh is enabled only while the grouped list shows its first row; every scroll
        // event also ends any running refresh animation.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                            int visibleItemCount, int totalItemCount) {
                srl.finishRefresh();

                if (firstVisibleItem == 0) {
                    srl.setEnableRefresh(true);
                } else {
                    srl.setEnableRefresh(false);
                }
            }
        });
        initListener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCheckBox();
    }

    @Override
    public void postSuccess() {
        CurrentUser.getCurrentUser().updateRefreshApp(true);
        appMainPresenter.getCustomApp();
    }

    /**
     * Reloads the pinned, general and grouped apps for the current category, with the edit button
     * disabled until a callback re-enables it. The counter is reset and raised once per request,
     * reaching 3, and finishLoading counts it back down.
     */
    public void refresh() {
        editBtn.setEnabled(false);
        requestCount = 0;

        appMainPresenter.getCustomApp();
                    requestCount++;
        appMainPresenter.getGeneral();
                    requestCount++;
        appMainPresenter.getAllApp(category);
                    requestCount++;
    }

    @Override
    public void register() {
        super.register();
        appMainPresenter.attachView(this);
    }

    @Override
    public void unRegister() {
        super.unRegister();
        appMainPresenter.detachView();
    }
}
