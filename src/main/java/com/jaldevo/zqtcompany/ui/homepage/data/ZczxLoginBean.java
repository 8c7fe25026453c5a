/*
 * Holds one page of list results: a list of Lists records plus int page and total values, and it
 * extends PageDataTObject. Each Lists record is a plain holder of text, int and long values,
 * reached only through its own getters and setters. No method checks, defaults, trims or derives
 * any value, so whatever a caller sets is exactly what a later get returns. Lists is an inner
 * class, so every record is tied to an instance of this outer bean.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.service.web.PageDataTObject;

import java.util.List;

public class ZczxLoginBean extends PageDataTObject{

    /**
     * The records of this page. It stays null until setList is called, so code that iterates it
     * must first handle null as well as an empty list.
     */
    private List<Lists> list;
    /**
     * Page number of this result; an int that reads 0 until set. Nothing here compares it with
     * total or with the list size.
     */
    private int page;
    /**
     * Outer total is an int, separate from the String total inside each Lists record; the two
     * share a name but not a type or owner.
     */
    private int total;

    /**
     * Returns the stored reference itself, so adding to or removing from the returned list changes
     * this bean's contents.
     */
    public List<Lists> getList () {
        return list;
    }

    /**
     * Stores the given reference as is; a null or empty list is accepted, and later changes to the
     * caller's list show through getList.
     */
    public void setList (List<Lists> list) {
        this.list = list;
    }

    /**
     * Plain read of page; no paging arithmetic is done here.
     */
    public int getPage () {
        return page;
    }

    public void setPage (int page) {
        this.page = page;
    }

    /**
     * Returns the int total as stored. If the list holds 10 records and total is 57, nothing here
     * reconciles the two numbers.
     */
    public int getTotal () {
        return total;
    }

    public void setTotal (int total) {
        this.total = total;
    }

    /**
     * Non-static inner class: building a record needs an enclosing bean, as in bean.new Lists(),
     * and each record keeps a reference to that bean.
     */
    public class Lists {
        private String auditState;
        private String auditorId;
        private String auditorName;
        private String category;
        private String checkflag;
        private String comIscollect;
        /**
         * Time-like values use long, which holds numbers well past the int limit of 2147483647,
         * such as 13-digit values.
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
         * Flag-like values such as this are ints, not booleans, so any int can be stored and an
         * unset one reads 0.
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
         * matchNum is a String, not a number, so numeric use needs parsing, and a non-numeric or
         * null value would fail to parse.
         */
        private String matchNum;
        private int needAudit;
        private String nextUserId;
        /**
         * policyEndtime and policyStarttime are two independent longs; nothing requires start to
         * be at or before end.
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
         * Record-level total is a String, unlike the int total on the outer bean.
         */
        private String total;
        private String workId;

        /**
         * Each getter returns its field unchanged: String getters give null when never set, while
         * int and long getters give 0.
         */
        public String getAuditState () {
            return auditState;
        }

        public String getAuditorId () {
            return auditorId;
        }

        public String getAuditorName () {
            return auditorName;
        }

        public String getCategory () {
            return category;
        }

        public String getCheckflag () {
            return checkflag;
        }

        public String getComIscollect () {
            return comIscollect;
        }

        /**
         * Returns the raw long with no conversion or formatting.
         */
        public long getCommitTime () {
            return commitTime;
        }

        public String getCompany () {
            return company;
        }

        public String getContent () {
            return content;
        }

        public long getCreateTime () {
            return createTime;
        }

        public String getDegree () {
            return degree;
        }

        public String getDeptId () {
            return deptId;
        }

        public String getDeptName () {
            return deptName;
        }

        public String getDispatch () {
            return dispatch;
        }

        public String getFile () {
            return file;
        }

        public String getGovIscollect () {
            return govIscollect;
        }

        public String getGovernment () {
            return government;
        }

        public int getHasFile () {
            return hasFile;
        }

        public String getId () {
            return id;
        }

        public int getIfPrePub () {
            return ifPrePub;
        }

        public String getInternetId () {
            return internetId;
        }

        public int getIsDeclare () {
            return isDeclare;
        }

        public int getIsMatch () {
            return isMatch;
        }

        public String getIssuingOrgan () {
            return issuingOrgan;
        }

        public String getIstag () {
            return istag;
        }

        public String getLabelId () {
            return labelId;
        }

        public String getLabelName () {
            return labelName;
        }

        public String getLevel () {
            return level;
        }

        /**
         * Returns the String as stored, so callers cannot assume it holds digits.
         */
        public String getMatchNum () {
            return matchNum;
        }

        public int getNeedAudit () {
            return needAudit;
        }

        public String getNextUserId () {
            return nextUserId;
        }

        public long getPolicyEndtime () {
            return policyEndtime;
        }

        public long getPolicyStarttime () {
            return policyStarttime;
        }

        public String getPubId () {
            return pubId;
        }

        public String getPubName () {
            return pubName;
        }

        public int getPubState () {
            return pubState;
        }

        public long getPubTime () {
            return pubTime;
        }

        public String getSelectCom () {
            return selectCom;
        }

        public String getSelectGov () {
            return selectGov;
        }

        public String getSelectTag () {
            return selectTag;
        }

        public int getSendType () {
            return sendType;
        }

        public int getState () {
            return state;
        }

        public String getTitle () {
            return title;
        }

        /**
         * This getTotal returns a String, while the outer bean's getTotal returns an int, so which
         * object is called changes the result type.
         */
        public String getTotal () {
            return total;
        }

        public String getWorkId () {
            return workId;
        }

        /**
         * Each setter writes only its own field with no checks, so setters may be called in any
         * order and a null String is stored as null.
         */
        public void setAuditState (String auditState) {
            this.auditState = auditState;
        }

        public void setAuditorId (String auditorId) {
            this.auditorId = auditorId;
        }

        public void setAuditorName (String auditorName) {
            this.auditorName = auditorName;
        }

        public void setCategory (String category) {
            this.category = category;
        }

        public void setCheckflag (String checkflag) {
            this.checkflag = checkflag;
        }

        public void setComIscollect (String comIscollect) {
            this.comIscollect = comIscollect;
        }

        public void setCommitTime (long commitTime) {
            this.commitTime = commitTime;
        }

        public void setCompany (String company) {
            this.company = company;
        }

        public void setContent (String content) {
            this.content = content;
        }

        public void setCreateTime (long createTime) {
            this.createTime = createTime;
        }

        public void setDegree (String degree) {
            this.degree = degree;
        }

        public void setDeptId (String deptId) {
            this.deptId = deptId;
        }

        public void setDeptName (String deptName) {
            this.deptName = deptName;
        }

        public void setDispatch (String dispatch) {
            this.dispatch = dispatch;
        }

        public void setFile (String file) {
            this.file = file;
        }

        public void setGovIscollect (String govIscollect) {
            this.govIscollect = govIscollect;
        }

        public void setGovernment (String government) {
            this.government = government;
        }

        /**
         * Takes any int, including negatives; no range is enforced.
         */
        public void setHasFile (int hasFile) {
            this.hasFile = hasFile;
        }

        public void setId (String id) {
            this.id = id;
        }

        public void setIfPrePub (int ifPrePub) {
            this.ifPrePub = ifPrePub;
        }

        public void setInternetId (String internetId) {
            this.internetId = internetId;
        }

        public void setIsDeclare (int isDeclare) {
            this.isDeclare = isDeclare;
        }

        public void setIsMatch (int isMatch) {
            this.isMatch = isMatch;
        }

        public void setIssuingOrgan (String issuingOrgan) {
            this.issuingOrgan = issuingOrgan;
        }

        public void setIstag (String istag) {
            this.istag = istag;
        }

        public void setLabelId (String labelId) {
            this.labelId = labelId;
        }

        public void setLabelName (String labelName) {
            this.labelName = labelName;
        }

        public void setLevel (String level) {
            this.level = level;
        }

        public void setMatchNum (String matchNum) {
            this.matchNum = matchNum;
        }

        public void setNeedAudit (int needAudit) {
            this.needAudit = needAudit;
        }

        public void setNextUserId (String nextUserId) {
            this.nextUserId = nextUserId;
        }

        /**
         * Sets the end time without comparing it to policyStarttime, so an end before the start is
         * kept as given.
         */
        public void setPolicyEndtime (long policyEndtime) {
            this.policyEndtime = policyEndtime;
        }

        public void setPolicyStarttime (long policyStarttime) {
            this.policyStarttime = policyStarttime;
        }

        public void setPubId (String pubId) {
            this.pubId = pubId;
        }

        public void setPubName (String pubName) {
            this.pubName = pubName;
        }

        public void setPubState (int pubState) {
            this.pubState = pubState;
        }

        public void setPubTime (long pubTime) {
            this.pubTime = pubTime;
        }

        public void setSelectCom (String selectCom) {
            this.selectCom = selectCom;
        }

        public void setSelectGov (String selectGov) {
            this.selectGov = selectGov;
        }

        public void setSelectTag (String selectTag) {
            this.selectTag = selectTag;
        }

        public void setSendType (int sendType) {
            this.sendType = sendType;
        }

        public void setState (int state) {
            this.state = state;
        }

        public void setTitle (String title) {
            this.title = title;
        }

        /**
         * Takes a String; passing an int literal here does not compile, unlike setTotal on the
         * outer bean.
         */
        public void setTotal (String total) {
            this.total = total;
        }

        /**
         * Last setter; like the rest it overwrites any earlier value with no record of the old
         * one.
         */
        public void setWorkId (String workId) {
            this.workId = workId;
        }
    }
}
