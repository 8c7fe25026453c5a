/*
 * Holds one page of list results that, per its own comment, serves a list needing no login: a list
 * of Lists records plus int page and total values, extending PageDataTObject. It declares the same
 * fields and accessors as ZczxLoginBean, but its Lists is a separate class, so records from one
 * bean cannot be put in the other's list without copying each field. Every accessor only reads or
 * writes its one field, with no checks or derived values. Lists is an inner class, so each record
 * is bound to an outer bean instance.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

/**
 *    无需登录列表Bean
 *
 */

public class ZczxnoLoginBean extends PageDataTObject {

    /**
     * Page records; null until setList runs, so readers should allow for null as well as an empty
     * list.
     */
    private List<Lists> list;
    /**
     * Page number; an int that reads 0 if never set, with no link to total or list size enforced
     * here.
     */
    private int page;
    /**
     * Outer total is an int, distinct from the String total field of each record.
     */
    private int total;

    /**
     * Returns the very list reference held, so edits through it change this bean.
     */
    public List<Lists> getList() {
        return list;
    }

    /**
     * Keeps the caller's reference directly; null and empty lists are both accepted.
     */
    public void setList(List<Lists> list) {
        this.list = list;
    }

    public int getPage() {
        return page;
    }

    /**
     * Accepts any int, including 0 or negative values.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Returns total as stored. A list of 20 records beside a total of 0 is not flagged here.
     */
    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Inner, not static: creating a record needs an outer bean, as in bean.new Lists(), and the
     * record holds a reference to it.
     */
    public class Lists {
        private String auditState;
        private String auditorId;
        private String auditorName;
        private String category;
        private String checkflag;
        private String comIscollect;
        /**
         * Time-like fields are long, so values over 2147483647, the int limit, still fit.
         */
        private long commitTime;
        private String company;
        private String content;
        private long createTime;
        private String degree;
        private String deptId;
        private String deptName;
        private String dispatch;
        private String file;
        private String govIscollect;
        private String government;
        /**
         * Flag-like fields are ints, so any int is accepted and an unset value reads 0.
         */
        private int hasFile;
        private String id;
        private int ifPrePub;
        private String internetId;
        private int isDeclare;
        private int isMatch;
        private String issuingOrgan;
        private String istag;
        private String labelId;
        private String labelName;
        private String level;
        /**
         * Stored as text, not a number; numeric use needs parsing and fails on non-digit or null
         * values.
         */
        private String matchNum;
        private int needAudit;
        private String nextUserId;
        /**
         * Start and end times are independent longs; no ordering between them is kept.
         */
        private long policyEndtime;
        private long policyStarttime;
        private String pubId;
        private String pubName;
        private int pubState;
        private long pubTime;
        private String selectCom;
        private String selectGov;
        private String selectTag;
        private int sendType;
        private int state;
        private String title;
        /**
         * Record total is a String, unlike the int total of the outer bean.
         */
        private String total;
        private String workId;

        /**
         * Getters hand back fields unchanged: null for unset Strings, 0 for unset ints and longs.
         */
        public String getAuditState() {
            return auditState;
        }

        public String getAuditorId() {
            return auditorId;
        }

        public String getAuditorName() {
            return auditorName;
        }

        public String getCategory() {
            return category;
        }

        public String getCheckflag() {
            return checkflag;
        }

        public String getComIscollect() {
            return comIscollect;
        }

        /**
         * Returns the long as held; no conversion is applied.
         */
        public long getCommitTime() {
            return commitTime;
        }

        public String getCompany() {
            return company;
        }

        public String getContent() {
            return content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDegree() {
            return degree;
        }

        public String getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getDispatch() {
            return dispatch;
        }

        public String getFile() {
            return file;
        }

        public String getGovIscollect() {
            return govIscollect;
        }

        public String getGovernment() {
            return government;
        }

        public int getHasFile() {
            return hasFile;
        }

        public String getId() {
            return id;
        }

        public int getIfPrePub() {
            return ifPrePub;
        }

        public String getInternetId() {
            return internetId;
        }

        public int getIsDeclare() {
            return isDeclare;
        }

        public int getIsMatch() {
            return isMatch;
        }

        public String getIssuingOrgan() {
            return issuingOrgan;
        }

        public String getIstag() {
            return istag;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public String getLevel() {
            return level;
        }

        /**
         * Returned as text, so callers should not assume it contains digits.
         */
        public String getMatchNum() {
            return matchNum;
        }

        public int getNeedAudit() {
            return needAudit;
        }

        public String getNextUserId() {
            return nextUserId;
        }

        public long getPolicyEndtime() {
            return policyEndtime;
        }

        public long getPolicyStarttime() {
            return policyStarttime;
        }

        public String getPubId() {
            return pubId;
        }

        public String getPubName() {
            return pubName;
        }

        public int getPubState() {
            return pubState;
        }

        public long getPubTime() {
            return pubTime;
        }

        public String getSelectCom() {
            return selectCom;
        }

        public String getSelectGov() {
            return selectGov;
        }

        public String getSelectTag() {
            return selectTag;
        }

        public int getSendType() {
            return sendType;
        }

        public int getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns a String, while the outer bean's getTotal returns an int, so the result type
         * depends on which object is asked.
         */
        public String getTotal() {
            return total;
        }

        public String getWorkId() {
            return workId;
        }

        /**
         * Setters each write one field with no validation, so they can run in any order and nulls
         * are stored as given.
         */
        public void setAuditState(String auditState) {
            this.auditState = auditState;
        }

        public void setAuditorId(String auditorId) {
            this.auditorId = auditorId;
        }

        public void setAuditorName(String auditorName) {
            this.auditorName = auditorName;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCheckflag(String checkflag) {
            this.checkflag = checkflag;
        }

        public void setComIscollect(String comIscollect) {
            this.comIscollect = comIscollect;
        }

        public void setCommitTime(long commitTime) {
            this.commitTime = commitTime;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public void setDispatch(String dispatch) {
            this.dispatch = dispatch;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setGovIscollect(String govIscollect) {
            this.govIscollect = govIscollect;
        }

        public void setGovernment(String government) {
            this.government = government;
        }

        /**
         * Any int is accepted; nothing limits it to a set of values.
         */
        public void setHasFile(int hasFile) {
            this.hasFile = hasFile;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfPrePub(int ifPrePub) {
            this.ifPrePub = ifPrePub;
        }

        public void setInternetId(String internetId) {
            this.internetId = internetId;
        }

        public void setIsDeclare(int isDeclare) {
            this.isDeclare = isDeclare;
        }

        public void setIsMatch(int isMatch) {
            this.isMatch = isMatch;
        }

        public void setIssuingOrgan(String issuingOrgan) {
            this.issuingOrgan = issuingOrgan;
        }

        public void setIstag(String istag) {
            this.istag = istag;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMatchNum(String matchNum) {
            this.matchNum = matchNum;
        }

        public void setNeedAudit(int needAudit) {
            this.needAudit = needAudit;
        }

        public void setNextUserId(String nextUserId) {
            this.nextUserId = nextUserId;
        }

        /**
         * Sets the end time without checking it against policyStarttime.
         */
        public void setPolicyEndtime(long policyEndtime) {
            this.policyEndtime = policyEndtime;
        }

        public void setPolicyStarttime(long policyStarttime) {
            this.policyStarttime = policyStarttime;
        }

        public void setPubId(String pubId) {
            this.pubId = pubId;
        }

        public void setPubName(String pubName) {
            this.pubName = pubName;
        }

        public void setPubState(int pubState) {
            this.pubState = pubState;
        }

        public void setPubTime(long pubTime) {
            this.pubTime = pubTime;
        }

        public void setSelectCom(String selectCom) {
            this.selectCom = selectCom;
        }

        public void setSelectGov(String selectGov) {
            this.selectGov = selectGov;
        }

        public void setSelectTag(String selectTag) {
            this.selectTag = selectTag;
        }

        public void setSendType(int sendType) {
            this.sendType = sendType;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Takes a String; an int argument does not compile here, unlike the outer setTotal.
         */
        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * Final setter; it overwrites any earlier value, and no prior value is kept.
         */
        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }
}
