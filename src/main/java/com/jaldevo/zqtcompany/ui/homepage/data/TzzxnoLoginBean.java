/*
 * Models a result with an int status, a res string, a list of category names and a list of Lists
 * records. These records carry the same field names as TzzxLoginBean.ListBean, but every record
 * field is a String except id and sendType, which are ints. Lists is a non-static inner class, so
 * each record is tied to an enclosing TzzxnoLoginBean instance and cannot be constructed without
 * one. All members are plain fields behind getters and setters with no checks.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class TzzxnoLoginBean extends BaseBean {


    /**
     * categories is a separate list of names, and nothing here links it to the category field of
     * each record, so the two can disagree.
     */
    private List<String> categories;
    private List<Lists> list;
    private String res;
    /**
     * Defaults to 0 when never set, so an unset status reads the same as an explicit 0.
     */
    private int status;

    /**
     * Getters return the stored lists themselves, not copies, and return null before the matching
     * setter runs.
     */
    public List<String> getCategories() {
        return categories;
    }

    public List<Lists> getList() {
        return list;
    }

    public String getRes() {
        return res;
    }

    public int getStatus() {
        return status;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setList(List<Lists> list) {
        this.list = list;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * As an inner class, each Lists holds a hidden reference to its enclosing TzzxnoLoginBean and
     * is created as outer.new Lists(). Code that builds instances reflectively has to supply that
     * outer instance as well.
     */
    public class Lists {

        /**
         * appendix through workId are all Strings here, so values such as categoryId or workId are
         * held as text, and a numeric comparison needs an explicit parse.
         */
        private String appendix;
        private String appendixUrl;
        private String auditProcess;
        private String category;
        private String categoryId;
        private String content;
        private String createDate;
        /**
         * id is an int and reads as 0 if never set.
         */
        private int id;
        private String isPickAll;
        /**
         * The accessors getNTitle and setNTitle map to a property named NTitle under the JavaBeans
         * naming rule, which differs from the field name nTitle.
         */
        private String nTitle;
        private String needAudit;
        private String publishDate;
        private String publishGov;
        private String publishGovId;
        private String publisher;
        private String publisherId;
        private String receiverGov;
        private String receiverTag;
        /**
         * The field and its accessors share the spelling reveiverCom.
         */
        private String reveiverCom;
        private String selectCom;
        private String selectGov;
        private String selectTag;
        private String sendMsg;
        /**
         * sendType is an int that defaults to 0, and the status below is a String, separate from
         * the outer int status.
         */
        private int sendType;
        private String status;
        private String workId;

        public String getAppendix() {
            return appendix;
        }

        public String getAppendixUrl() {
            return appendixUrl;
        }

        public String getAuditProcess() {
            return auditProcess;
        }

        public String getCategory() {
            return category;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getContent() {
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

        public String getReceiverGov() {
            return receiverGov;
        }

        public String getReceiverTag() {
            return receiverTag;
        }

        public String getReveiverCom() {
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

        public String getSendMsg() {
            return sendMsg;
        }

        public int getSendType() {
            return sendType;
        }

        public String getStatus() {
            return status;
        }

        public String getWorkId() {
            return workId;
        }

        /**
         * Setters store the argument as given, null included, with no trimming or validation.
         */
        public void setAppendix(String appendix) {
            this.appendix = appendix;
        }

        public void setAppendixUrl(String appendixUrl) {
            this.appendixUrl = appendixUrl;
        }

        public void setAuditProcess(String auditProcess) {
            this.auditProcess = auditProcess;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setContent(String content) {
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

        public void setReceiverGov(String receiverGov) {
            this.receiverGov = receiverGov;
        }

        public void setReceiverTag(String receiverTag) {
            this.receiverTag = receiverTag;
        }

        public void setReveiverCom(String reveiverCom) {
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

        public void setSendMsg(String sendMsg) {
            this.sendMsg = sendMsg;
        }

        public void setSendType(int sendType) {
            this.sendType = sendType;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }
    }
}
