/*
 * Drives the organization-structure screen by turning view requests into asynchronous calls on
 * ContactApiService and handing each reply back to the attached view. Every public method first
 * calls checkView() and then enqueues one request. Its RetrofitCallBack answers in one of three
 * ways: onSuc passes the response data to a view callback, onFail shows the error as a centred
 * toast, and onAutoLogin at most ends the progress indicator. Each callback reads the shared
 * mRootView from BasePresenter and stops early when it is null, because a reply can arrive after
 * the view is gone. Only searchUser and investMember show progress themselves; the others only
 * dismiss it.
 */
package com.jaldevo.contact.company.orgstructure;

import com.jaldevo.common.company.db.contacter.data.MembersData;
import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.contact.company.ContactApiService;
import com.jaldevo.contact.company.orgstructure.data.InvestMemberBody;
import com.jaldevo.contact.company.orgstructure.data.OrgListData;
import com.jaldevo.contact.company.orgstructure.data.PeopleListByDeptBean;
import com.jaldevo.lib.base.BasePresenter;
import com.jaldevo.lib.base.service.web.RetrofitCallBack;
import com.jaldevo.lib.base.service.web.RspModel;
import com.jaldevo.lib.base.user.CurrentUser;
import com.jaldevo.lib.base.user.UserDetails;
import com.jaldevo.lib.base.util.ToastUtil;

import java.util.List;

import retrofit2.Response;
import retrofit2.Retrofit;

public class OrgMainPresenter extends BasePresenter<OrgMainContract.View> implements OrgMainContract.Presenter {

    /**
     * One Retrofit instance per presenter, used by getGroupApplyCount, getOrgDept and searchUser;
     * getPeopleListByDept and investMember fetch one from RetrofitUtils at call time instead.
     */
    private Retrofit retrofit = RetrofitUtils.getRetrofitV4();

    @Override
    public void getGroupApplyCount(String groupId) {
        checkView();
        // The reply data is a string count that is passed to the view unchanged; nothing here
        // parses it as a number.
        retrofit.create(ContactApiService.class).groupApplyCount(groupId).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {
                // The reply comes back some time after the request was queued, so the view may be
                // null by now; returning early keeps the callback from touching it.
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMessage);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                String pendingNum = response.body().getData();
                mRootView.getGroupApplyCountSuccess(pendingNum);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void getPeopleListByDept(String deptId, String comId) {
        checkView();
        // Results arrive as a list of PeopleListByDeptBean for the given department and company
        // and are handed to the view as they are.
        RetrofitUtils.getRetrofitV4().create(ContactApiService.class).getPeopleListByDept(deptId, comId).enqueue(new RetrofitCallBack<RspModel<List<PeopleListByDeptBean>>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMessage);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<PeopleListByDeptBean>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<PeopleListByDeptBean> peopleListByDeptBeanList = response.body().getData();
                mRootView.getPeopleListByDeptSuccess(peopleListByDeptBeanList);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void getOrgDept(String deptId, String comId) {

        checkView();
        // The account id falls back to an empty string, so with no user details, or details whose
        // user id is null, the request is still sent with accountId "".
        String accountId = "";
        if (CurrentUser.getCurrentUser().getUserDetails() != null) {
            UserDetails myUser = CurrentUser.getCurrentUser().getUserDetails();
            if (myUser.getUserId() != null) {
                accountId = myUser.getUserId();
            }
        }

        // The arguments go in the order accountId, comId, deptId, which is not the deptId, comId
        // order of this method's own parameters.
        retrofit.create(ContactApiService.class).getOrgDept(accountId, comId, deptId).enqueue(new RetrofitCallBack<RspModel<OrgListData>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {

                }
            }

            @Override
            public void onFail(String errorMessage) {
                // The toast is shown before the null check, so a failure message still appears
                // when no view is attached; only the getOrgDeptError callback is skipped.
                ToastUtil.showCenterToast(errorMessage);
                if (mRootView == null) {
                    return;
                }
                mRootView.getOrgDeptError();
            }

            @Override
            public void onSuc(Response<RspModel<OrgListData>> response) {
                OrgListData orgListData = response.body().getData();
                if (mRootView == null) {
                    return;
                }
                // Unlike the other methods' callbacks, none of these dismisses progress; the view
                // only hears getOrgDeptSuccess or getOrgDeptError.
                mRootView.getOrgDeptSuccess(orgListData);
            }
        });
    }

    @Override
    public void searchUser(String compayId, String value) {

        checkView();

        // Progress is shown before the request, and each of the three callbacks dismisses it when
        // a view is still attached.
        mRootView.showProgress();

        retrofit.create(ContactApiService.class).searchUser(value, compayId).enqueue(new RetrofitCallBack<RspModel<List<MembersData>>>() {
            @Override
            public void onAutoLogin() {
                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {
                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMessage);
                mRootView.dismissProgress();
            }

            @Override
            public void onSuc(Response<RspModel<List<MembersData>>> response) {
                if (mRootView == null) {
                    return;
                }
                List<MembersData> membersDataList = response.body().getData();
                mRootView.searchResult(membersDataList);
                mRootView.dismissProgress();
            }
        });
    }

    @Override
    public void investMember(String userId) {
        checkView();
        mRootView.showProgress();
        // The InvestMemberBody only gathers three values: the target userId, the inviter taken
        // from the current user's id and comId from the current user's company. They are then sent
        // as separate arguments in the order comId, inviter, userId.
        InvestMemberBody investMemberBody = new InvestMemberBody();
        investMemberBody.userId = userId;
        investMemberBody.inviter = CurrentUser.getCurrentUser().getUserDetails().getUserId();
        investMemberBody.comId = CurrentUser.getCurrentUser().getUserDetails().getCompanyId();
        RetrofitUtils.getRetrofitV4().create(ContactApiService.class).investMember(investMemberBody.comId, investMemberBody.inviter, investMemberBody.userId).enqueue(new RetrofitCallBack<RspModel<String>>() {
            @Override
            public void onAutoLogin() {

                if (mRootView == null) {
                    return;
                }
                mRootView.dismissProgress();
            }

            @Override
            public void onFail(String errorMessage) {

                if (mRootView == null) {
                    return;
                }
                ToastUtil.showCenterToast(errorMessage);
                mRootView.dismissProgress();

            }

            @Override
            public void onSuc(Response<RspModel<String>> response) {
                if (mRootView == null) {
                    return;
                }
                String data = response.body().getData();
                // On success the view gets the reply's string data through onInvestSuccess before
                // progress is dismissed.
                mRootView.onInvestSuccess(data);
                mRootView.dismissProgress();
            }
        });

    }
}
