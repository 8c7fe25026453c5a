/*
 * Holds one lazily created instance of shared screen state: the current company base id, the
 * loaded organization data and the picked company. AppMainFragment writes all three; readers get
 * whatever was last set, or null before that.
 */
package com.jaldevo.zqtcompany.ui.app;

import com.jaldevo.contact.company.main.bean.AllEnterpriseBean;
import com.jaldevo.zqtcompany.ui.app.data.OrgGovData;

public class SingleUtils {

    private static SingleUtils instance = null;
    private OrgGovData orgGovData;
    private String curBaseId;
    private AllEnterpriseBean allEnterpriseBean;

    private SingleUtils() {

    }

    /**
     * Created on the first call; later calls return the same object.
     */
    public static SingleUtils getInstance() {
        if (instance == null) {
            instance = new SingleUtils();
        }
        return instance;
    }

    public AllEnterpriseBean getAllEnterpriseBean() {
        return allEnterpriseBean;
    }

    public void setAllEnterpriseBean(AllEnterpriseBean allEnterpriseBean) {
        this.allEnterpriseBean = allEnterpriseBean;
    }

    public String getCurBaseId() {
        return curBaseId;
    }

    public void setCurBaseId(String curBaseId) {
        this.curBaseId = curBaseId;
    }

    public OrgGovData getOrgGovData() {
        return orgGovData;
    }

    public void setOrgGovData(OrgGovData orgGovData) {
        this.orgGovData = orgGovData;
    }
}
