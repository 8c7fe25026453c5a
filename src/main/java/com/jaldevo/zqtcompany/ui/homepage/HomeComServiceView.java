/*
 * Declares the contract between the home service presenter and its view. Each Presenter request
 * has matching success and fail callbacks on View, except loadNewsTabs, which has only
 * loadNewsTabsSuccess. The success callbacks carry the parsed response data, or the server status
 * for the follow and unfollow calls.
 */
package com.jaldevo.zqtcompany.ui.homepage;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.app.data.AppData;
import com.jaldevo.zqtcompany.ui.homepage.data.HotServiceBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TabData;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.TzzxnoLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxLoginBean;
import com.jaldevo.zqtcompany.ui.homepage.data.ZczxnoLoginBean;

import java.util.List;

public interface HomeComServiceView {
    /**
     * The login variants of the TZZX and ZCZX loads rely on the current user's baseId, and the
     * noLogin variants send none. Both ZCZX lists take the page number and size as strings.
     */
    interface Presenter extends IBasePresenter<View> {
        //查询所已订阅服务
        void getCustomApp();

        /**
         * 获取热门服务列表
         */
        void loadHotServiceList();

        /**
         * 加载TZZX列表（登录）
         */
        void loadTZZXLoginList();

        /**
         * 加载TZZX列表（未登录）
         */
        void loadTZZXnoLoginList();

        /**
         * 加载ZCZXlist显示（登录）
         */
        void loadZCZXLoginList(String pageNum, String size, int modelPosition);

        /**
         * 加载ZCZX列表（未登录）
         */
        void loadZCZXnoLoginList(String pageNum, String size);

        /**
         * 提交关注ZCZX列表
         */
        void loadZCZXsubmitCollectList(String id);

        /**
         * 提交取消关注ZCZX列表
         */
        void loadZCZXsubmitCancelList(String id);

        //资讯分类（头条及热门公告）
        void loadNewsTabs();
    }

    interface View extends BaseView {
        /**
         * apps holds only the entries whose visibility flag the presenter found to be "Y", and it
         * can be empty.
         */
        void getCustomAppSuccess(List<AppData> apps);

        /**
         * Carries no message, and the presenter shows no toast for this failure.
         */
        void getCustomAppFailed();

        /**
         * 加载热门服务成功
         *
         * @param hotServiceBean
         */
        void loadHotServiceSuccess(List<HotServiceBean> hotServiceBean);

        /**
         * 加载热门服务失败
         */
        void loadHotServiceFail();

        /**
         * 加载(登录)TZZX成功
         */
        void loadTZZXLoginSuccess(TzzxLoginBean rspModel);

        /**
         * 加载(未登录)TZZX成功
         */
        void loadTZZXnoLoginSuccess(TzzxnoLoginBean rspModel);

        /**
         * 加载TZZX(登录)失败
         */
        void loadTZZXLoginFail();

        /**
         * 加载TZZX(未登录)失败
         */
        void loadTZZXnoLoginFail();

        /**
         * 加载ZCZX列表（登录）成功
         */
        void loadZCZXLoginSuccess(ZczxLoginBean rspModel, int modelPosition);

        /**
         * 加载ZCZX列表（登录）失败
         */
        void loadZCZXLoginFail();

        /**
         * 加载ZCZX列表（未登录）成功
         */
        void loadZCZXnoLoginSuccess(ZczxnoLoginBean rspModel);

        /**
         * 加载ZCZX列表（未登录）失败
         */
        void loadZCZXnoLoginFail();

        /**
         * 提交关注ZCZX列表成功
         */
        void loadZCZXsubmitCollectSuccess(int status);

        /**
         * 提交关注ZCZX列表失败
         */
        void loadZCZXsubmitCollectFail();

        /**
         * 提交取消关注ZCZX列表成功
         */
        void loadZCZXsubmitCancelSuccess(int status);

        /**
         * 提交取消关注ZCZX列表失败
         */
        void loadZCZXsubmitCancelFail();

        /**
         * tabs is passed exactly as the server returned it.
         */
        void loadNewsTabsSuccess(List<TabData> tabs);
    }
}
