/*
 * Forwards department-tree requests to a repository it owns, replacing the repository's base id
 * only when the caller passes one.
 */
package com.jaldevo.contact.company.government

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.jaldevo.contact.company.government.data.GovDeptTree
import com.jaldevo.lib.base.service.web.Resource

class GovContactViewModel : ViewModel() {

    private val repository = GovContactRepository()

    fun getGovList(baseId: String?): LiveData<Resource<List<GovDeptTree>>>{
        // A null or empty argument keeps the base id the repository already holds.
        if (!TextUtils.isEmpty(baseId)){
            repository.baseId = baseId!!
        }
        return repository.getGovList()
    }
}
