/*
 * Presenter for the company square screen; it gets a Retrofit instance from RetrofitUtils when
 * constructed and declares no other methods.
 */
package com.jaldevo.contact.company.cosquare;

import com.jaldevo.common.company.service.RetrofitUtils;
import com.jaldevo.lib.base.BasePresenter;

import retrofit2.Retrofit;

public class CoSquarePresenter extends BasePresenter<CoSquareContract.View> implements CoSquareContract.Presenter{
    private Retrofit retrofit;

    public CoSquarePresenter() {
        retrofit = RetrofitUtils.getRetrofit();
    }
}
