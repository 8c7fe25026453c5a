/*
 * Models a result made of an int status, a res string and a list of ListBean records, each holding
 * category, publisher, date and selection fields. Every member is a plain field behind a getter
 * and a setter with no logic, so nulls and unset ints pass through untouched. ListBean is a static
 * nested class, so records can be created on their own without an enclosing TzzxLoginBean. Many
 * record fields are typed Object and hold values of any runtime type exactly as they were set.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class TzzxLoginBean extends BaseBean {

    /**
     * Null until setList runs, and the getter hands back this same list, so changes made through
     * it show in this object.
     */
    private List<ListBean> list;
    private String res;
    /**
     * This outer status is an int that defaults to 0, while each record's status is a String, and
     * the two are separate values.
     */
    private int status;

    public List<ListBean> getList() {
        return list;
    }

    public String getRes() {
        return res;
    }

    public int getStatus() {
        return status;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Static, so instances need no outer object, and a new one has every reference field null with
     * id and sendType at 0.
     */
    public static class ListBean {

        /**
         * appendix, appendixUrl, auditProcess, categoryId, content, receiverGov, receiverTag,
         * reveiverCom, sendMsg and workId are Object-typed. A caller must check the runtime type
         * before casting, because a wrong cast throws ClassCastException.
         */
        private Object appendix;
        private Object appendixUrl;
        private Object auditProcess;
        /**
         * category is a String that sits beside the Object-typed categoryId, and nothing here
         * keeps the two consistent.
         */
        private String category;
        private Object categoryId;
        private Object content;
        /**
         * createDate and publishDate are kept as Strings, so no date parsing or format check
         * happens in this class.
         */
        private String createDate;
        /**
         * id is an int, unlike the String ids of the other beans in this package, and reads as 0
         * when never set.
         */
        private int id;
        private String isPickAll;
        /**
         * The accessors for nTitle are getNTitle and setNTitle. Under the JavaBeans naming rule
         * they map to a property called NTitle, not nTitle.
         */
        private String nTitle;
        private String needAudit;
        private String publishDate;
        private String publishGov;
        private String publishGovId;
        private String publisher;
        private String publisherId;
        private Object receiverGov;
        private Object receiverTag;
        /**
         * reveiverCom is spelled this way in the field and in both accessors, so any code matching
         * by name has to use that spelling.
         */
        private Object reveiverCom;
        private String selectCom;
        private String selectGov;
        private String selectTag;
        private Object sendMsg;
        /**
         * sendType is an int that defaults to 0 when unset.
         */
        private int sendType;
        private String status;
        private Object workId;

        public Object getAppendix() {
            return appendix;
        }

        public Object getAppendixUrl() {
            return appendixUrl;
        }

        public Object getAuditProcess() {
            return auditProcess;
        }

        public String getCategory() {
            return category;
        }

        public Object getCategoryId() {
            return categoryId;
        }

        public Object getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getId() {
            return id;
        }

        public String getIsPickAll() {
            return isPickAll;
        }

        public String getNTitle() {
            return nTitle;
        }

        public String getNeedAudit() {
            return needAudit;
        }

        public String getPublishDate() {
            return publishDate;
        }

        public String getPublishGov() {
            return publishGov;
        }

        public String getPublishGovId() {
            return publishGovId;
        }

        public String getPublisher() {
            return publisher;
        }

        public String getPublisherId() {
            return publisherId;
        }

        public Object getReceiverGov() {
            return receiverGov;
        }

        public Object getReceiverTag() {
            return receiverTag;
        }

        public Object getReveiverCom() {
            return reveiverCom;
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

        public Object getSendMsg() {
            return sendMsg;
        }

        public int getSendType() {
            return sendType;
        }

        public String getStatus() {
            return status;
        }

        public Object getWorkId() {
            return workId;
        }

        public void setAppendix(Object appendix) {
            this.appendix = appendix;
        }

        public void setAppendixUrl(Object appendixUrl) {
            this.appendixUrl = appendixUrl;
        }

        public void setAuditProcess(Object auditProcess) {
            this.auditProcess = auditProcess;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCategoryId(Object categoryId) {
            this.categoryId = categoryId;
        }

        public void setContent(Object content) {
            this.content = content;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsPickAll(String isPickAll) {
            this.isPickAll = isPickAll;
        }

        public void setNTitle(String nTitle) {
            this.nTitle = nTitle;
        }

        public void setNeedAudit(String needAudit) {
            this.needAudit = needAudit;
        }

        public void setPublishDate(String publishDate) {
            this.publishDate = publishDate;
        }

        public void setPublishGov(String publishGov) {
            this.publishGov = publishGov;
        }

        public void setPublishGovId(String publishGovId) {
            this.publishGovId = publishGovId;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setPublisherId(String publisherId) {
            this.publisherId = publisherId;
        }

        public void setReceiverGov(Object receiverGov) {
            this.receiverGov = receiverGov;
        }

        public void setReceiverTag(Object receiverTag) {
            this.receiverTag = receiverTag;
        }

        public void setReveiverCom(Object reveiverCom) {
            this.reveiverCom = reveiverCom;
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

        public void setSendMsg(Object sendMsg) {
            this.sendMsg = sendMsg;
        }

        public void setSendType(int sendType) {
            this.sendType = sendType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWorkId(Object workId) {
            this.workId = workId;
        }
    }
}
