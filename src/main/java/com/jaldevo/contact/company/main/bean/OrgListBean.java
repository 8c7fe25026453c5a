/*
 * Wraps one page of results. The paging counters come from PageDataTObject, and this class adds
 * only itemList. Each item is a read-only record of one join application; it has no setters, so
 * its fields are filled only by deserialisation.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;
import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

/**
 * One page of the company's applications to join supervising organisations:
 * {"recordCount":N,"curPage":1,"pageCount":M,"itemList":[…]}.
 */
public class OrgListBean extends PageDataTObject {

    private List<ItemListBean> itemList;

    /**
     * Returns the list as held, not a copy.
     */
    public List<ItemListBean> getItemList() {
        return itemList;
    }

    /**
     * One join application. Serializable (BaseBean), since the list hands it to the detail screen
     * as the "bean" extra.
     */
    public static class ItemListBean extends BaseBean {
        private String id;
        private String baseId;
        /**
         * Name of the organisation applied to.
         */
        private String govName;
        /**
         * "0" under review, "1" passed, "2" refused, "3" not activated yet.
         */
        private String auditStatus;
        /**
         * comName, creditId, legalName, businessLicense, loa, adminName and phone describe the
         * applying company as submitted with the application.
         */
        private String comName;
        private String creditId;
        /**
         * Reason given on refusal.
         */
        private String auditResult;
        private String legalName;
        private String businessLicense;
        /**
         * Letter of authorisation image URL.
         */
        private String loa;
        private String adminName;
        private String phone;
        private String labelId;

        public String getId() {
            return id;
        }

        public String getBaseId() {
            return baseId;
        }

        public String getGovName() {
            return govName;
        }

        public String getAuditStatus() {
            return auditStatus;
        }

        public String getComName() {
            return comName;
        }

        public String getCreditId() {
            return creditId;
        }

        public String getAuditResult() {
            return auditResult;
        }

        public String getLegalName() {
            return legalName;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public String getLoa() {
            return loa;
        }

        public String getAdminName() {
            return adminName;
        }

        public String getPhone() {
            return phone;
        }

        public String getLabelId() {
            return labelId;
        }
    }
}
