/*
 * Sends a logout request for the current user and device push token through Retrofit and reports
 * the outcome as a Resource on mutableLiveData. Callers observe that LiveData after calling
 * getDetail, and each callback below posts one value.
 */
package com.jaldevo.zqtcompany.ui.setting.system

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jaldevo.common.company.db.push.CurrentPushParams
import com.jaldevo.common.company.service.RetrofitUtils
import com.jaldevo.lib.base.service.CommonConstants
import com.jaldevo.lib.base.service.web.Resource
import com.jaldevo.lib.base.service.web.RetrofitCallBack
import com.jaldevo.lib.base.service.web.RspModel
import com.jaldevo.lib.base.user.CurrentUser
import com.jaldevo.zqtcompany.ui.setting.system.bean.LogOutBody
import com.jaldevo.zqtcompany.webservice.ApiService

import retrofit2.Response

class SystemSettingViewModel : ViewModel() {

    var mutableLiveData: MutableLiveData<Resource<String>> = MutableLiveData();

    fun getDetail() {
        // User id and push token are read at call time, not cached.
        val userid = CurrentUser.getCurrentUser().userDetails.userId
        val devicetoken = CurrentPushParams.getCurrentPushParams().deviceToken
        val body = LogOutBody(userid, devicetoken, CommonConstants.APP_CODE, 2)

        val retrofit = RetrofitUtils.getRetrofit();
        val createService = retrofit.create(ApiService::class.java);
        createService.logout(body).enqueue(object : RetrofitCallBack<RspModel<String>>() {
            override fun onSuc(response: Response<RspModel<String>>) {
                // postValue lets the callback run off the main thread; a missing body gives
                // success with null data.
                mutableLiveData.postValue(Resource.success(response.body()?.data));
            }

            override fun onFail(message: String) {
                mutableLiveData.postValue(Resource.error(null, message));
            }

            override fun onAutoLogin() {
                mutableLiveData.postValue(Resource.autoLogin());
            }


        });
    }
}
