/*
 * Loads the government department tree for the signed-in user and exposes it as LiveData wrapped
 * in Resource. baseId starts as the current user's base id and can be replaced before getGovList
 * runs. Each call reads the user id afresh and enqueues the request. It returns the same LiveData
 * instance every time, so repeated calls push new results to observers already attached.
 */
package com.jaldevo.contact.company.government

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jaldevo.common.company.service.RetrofitUtils
import com.jaldevo.contact.company.ContactApiService
import com.jaldevo.contact.company.government.data.GovDeptTree
import com.jaldevo.lib.base.service.web.Resource
import com.jaldevo.lib.base.service.web.RetrofitCallBack
import com.jaldevo.lib.base.service.web.RspModel
import com.jaldevo.lib.base.user.CurrentUser
import retrofit2.Response

class GovContactRepository {

    var baseId: String
    private val govMutableLiveData = MutableLiveData<Resource<List<GovDeptTree>>>()

    init {
        // Read once at construction, so a later change of user does not update it unless a caller
        // assigns baseId.
        baseId = CurrentUser.getCurrentUser().userDetails.baseId
    }

    fun getGovList(): LiveData<Resource<List<GovDeptTree>>> {
        val service = RetrofitUtils.getRetrofit().create(ContactApiService::class.java)
        val userId = CurrentUser.getCurrentUser().userDetails.userId
        service.govAll(userId, baseId)
            .enqueue(object : RetrofitCallBack<RspModel<List<GovDeptTree>>>() {
                override fun onAutoLogin() {
                    govMutableLiveData.postValue(Resource.autoLogin())
                }

                override fun onFail(message: String) {
                    govMutableLiveData.postValue(Resource.error(null, message))
                }

                override fun onSuc(response: Response<RspModel<List<GovDeptTree>>>) {
                    govMutableLiveData.postValue(Resource.success(response.body()?.data))
                }

            })

        // Returned before the request finishes, so observers see the value only once a callback
        // posts it.
        return govMutableLiveData
    }
}
