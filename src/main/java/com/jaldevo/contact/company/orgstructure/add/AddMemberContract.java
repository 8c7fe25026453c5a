/*
 * Defines the view and presenter pair for adding a member. The presenter's request methods answer
 * asynchronously through the matching success or failure methods on View. The View is bound to the
 * presenter through IBasePresenter before any request is made.
 */
package com.jaldevo.contact.company.orgstructure.add;

import android.content.Context;

import com.jaldevo.contact.company.data.DeptBean;
import com.jaldevo.contact.company.orgstructure.data.AddMemberBean;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public interface AddMemberContract {
    interface View extends BaseView {
        /**
         * //添加成员
         * @param response
         */
        void addSuccess(AddMemberBean response);
        /**
         * //添加成员
         */
        void addFailure();
        /**
         * //部门列表
         * @param response
         */
        void deptListSuccess(List<DeptBean> response);
        /**
         * 部门列表
         */
        void deptListFailure();

    }

    /**
     * addMember takes unchecked strings; the implementation does the validating and builds the
     * request from them.
     */
    interface Presenter extends IBasePresenter<View> {
        /**
         * 添加成员
         */
        void addMember(Context context, String realName, String phone, String departId, String sex);
        /**
         * 部门列表
         */
        void deptList();

    }
}
