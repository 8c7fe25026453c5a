/*
 * Declares the two interfaces that link the favorites screen to its presenter. Presenter holds the
 * requests the screen makes, each taking its values as strings, and View holds the callbacks that
 * carry results back. FavoriteActivity implements View, attaches itself to FavoritePresenter in
 * register, and calls getFavoriteList, getTypeList, getSourceList, cancelFavorite and
 * checkFavoriteSopurce.
 */
package com.jaldevo.zqtcompany.ui.setting.favorite;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteListData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteSourceData;
import com.jaldevo.zqtcompany.ui.setting.favorite.data.FavoriteTypeData;

import java.util.List;

public class FavoriteContract {

    interface Presenter extends IBasePresenter<View> {
        void getFavoriteList(String userId, String baseId, String category, String clientId, String pageNo, String pageSize, String keyword);
        void addFavorite(String businessId, String catagory);
        void cancelFavorite(String id, String businessId, String catagory);
        void getTypeList(String userId);
        void getSourceList(String userId, String baseId);
        void checkFavoriteSopurce(String businessId, String category);
    }

    interface View extends BaseView {
        void getFavoriteListSuccess(FavoriteListData data);
        void getTypeListSuccess(List<FavoriteTypeData> data);
        void getSourceListSuccess(List<FavoriteSourceData> data);
        void cancelSuccess();
        /**
         * FavoriteActivity accepts no new list request until completeLoading has run after the
         * previous one.
         */
        void completeLoading();
        void getError();
        void checkFavoriteSuccess();
    }
}
