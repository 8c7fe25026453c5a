package com.jaldevo.contact.company.outercontact;

import com.jaldevo.common.company.db.contacter.data.OuterMemberData;
import com.jaldevo.lib.base.BaseView;
import com.jaldevo.lib.base.IBasePresenter;

import java.util.List;

/**
 * Contract between the outer-contact search screen and its presenter.
 */
public interface SearchOuterContract {
  interface View extends BaseView {
    void searchError();

    /**
     * May receive null or an empty list when nothing matched; the view then shows its empty state.
     */
    void searchOuterSuccess(List<OuterMemberData> searchOrganizationTObjects);
  }

  interface Presenter extends IBasePresenter<View> {
    //获取关键字结果
    void searchOuterUser(String key);
  }

}
