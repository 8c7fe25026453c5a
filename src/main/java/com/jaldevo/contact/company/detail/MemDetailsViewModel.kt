/*
 * Fetches one member's detail record and publishes the outcome on a LiveData of Resource that
 * screens observe. getDetail creates the service from the v4 Retrofit instance and enqueues the
 * request. Each callback posts one value: success with the body's data, error with the message, or
 * an auto-login signal.
 */
package com.jaldevo.contact.company.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jaldevo.common.company.service.RetrofitUtils
import com.jaldevo.contact.company.ContactApiService
import com.jaldevo.lib.base.service.web.Resource
import com.jaldevo.lib.base.service.web.RetrofitCallBack
import com.jaldevo.lib.base.service.web.RspModel
import retrofit2.Response

class MemDetailsViewModel: ViewModel() {

    var mutableLiveData = MutableLiveData<Resource<DetailData>>()

    fun getDetail(id: String, baseId: String){
        val service = RetrofitUtils.getRetrofitV4().create(ContactApiService::class.java)
        service.userDetail(id, baseId).enqueue(object : RetrofitCallBack<RspModel<DetailData>>(){
            override fun onSuc(response: Response<RspModel<DetailData>>) {
                // body() may be null, so a success can still carry null data.
                mutableLiveData.postValue(Resource.success(response.body()?.data))
            }

            override fun onFail(message: String) {
                mutableLiveData.postValue(Resource.error(null,message))
            }

            override fun onAutoLogin() {
                mutableLiveData.postValue(Resource.autoLogin())
            }

        })
    }
}
