/*
 * Groups the company square view and presenter interfaces; neither adds methods beyond its base.
 */
package com.jaldevo.contact.company.cosquare;

import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

public interface CoSquareContract {
    //UI层
    interface View extends BaseView{

    }

    //P层
    interface Presenter extends IBasePresenter<View>{

    }
}
