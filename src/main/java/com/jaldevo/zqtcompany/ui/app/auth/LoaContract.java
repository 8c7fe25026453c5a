/*
 * Pairs the screen with its presenter. Each presenter request reports back through a matching View
 * callback: getLoaInfo to getLoaInfoSuccess, updateLoa to updateLoaSuccess, and sendAvatorPic to
 * sendAvatorPicSuccess.
 */
package com.jaldevo.zqtcompany.ui.app.auth;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

public class LoaContract {

    interface View extends BaseView {

        void getLoaInfoSuccess(LoaData loaData);

        void updateLoaSuccess();

        void sendAvatorPicSuccess(List<String> res);

    }


    interface Presenter extends IBasePresenter<View> {
        void getLoaInfo(String labelId, String baseId);

        void updateLoa(UpdateLoaBody updateLoaBody);

        void sendAvatorPic(List<String> strings);
    }

}
