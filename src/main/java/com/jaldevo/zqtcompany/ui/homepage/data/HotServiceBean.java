/*
 * Carries the attributes of one hot-service entry as plain fields, each with a getter and a
 * setter, with no logic and no defaults. Flags are split across types: some are ints and some are
 * Strings, so callers compare them differently. Several fields are declared as Object, so whatever
 * value was set, of any type, comes back unchanged and must be type-checked before use.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import com.jaldevo.lib.base.BaseBean;

public class HotServiceBean extends BaseBean {

    private String appAddress;
    private String content;
    /**
     * The Object-typed fields in this class accept any value. A caller reading them has to test
     * the runtime type, and a wrong cast fails with ClassCastException at the caller.
     */
    private Object ctime;
    private Object endTime;
    private Object frame;
    private Object gov;
    /**
     * id is a String here, so identifiers are matched as text rather than as numbers.
     */
    private String id;
    /**
     * isAccessible, isPublic, isVisible and needLogin are Strings, so their values are compared as
     * text and are null when never set.
     */
    private String isAccessible;
    /**
     * isActive, isDel, isHot, onApp and onPc are ints that read as 0 when never set, which cannot
     * be told apart from an explicit 0.
     */
    private int isActive;
    private Object isBind;
    private int isDel;
    private int isHot;
    private String isPublic;
    private String isVisible;
    private String logo;
    private String needLogin;
    private int onApp;
    private int onPc;
    private String openWith;
    private Object orders;
    private String pcAddress;
    private Object remark;
    private Object source;
    private Object startTime;
    private String title;
    private String titleEn;
    private String type;

    /**
     * Getters return the stored reference itself, and for String and Object fields that is null
     * until the matching setter runs.
     */
    public String getAppAddress() {
        return appAddress;
    }

    public String getContent() {
        return content;
    }

    public Object getCtime() {
        return ctime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public Object getFrame() {
        return frame;
    }

    public Object getGov() {
        return gov;
    }

    public String getId() {
        return id;
    }

    public String getIsAccessible() {
        return isAccessible;
    }

    public int getIsActive() {
        return isActive;
    }

    public Object getIsBind() {
        return isBind;
    }

    public int getIsDel() {
        return isDel;
    }

    public int getIsHot() {
        return isHot;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public String getIsVisible() {
        return isVisible;
    }

    public String getLogo() {
        return logo;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public int getOnApp() {
        return onApp;
    }

    public int getOnPc() {
        return onPc;
    }

    public String getOpenWith() {
        return openWith;
    }

    public Object getOrders() {
        return orders;
    }

    public String getPcAddress() {
        return pcAddress;
    }

    public Object getRemark() {
        return remark;
    }

    public Object getSource() {
        return source;
    }

    public Object getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getType() {
        return type;
    }

    /**
     * Setters store the argument as given, including null, with no validation or conversion.
     */
    public void setAppAddress(String appAddress) {
        this.appAddress = appAddress;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(Object ctime) {
        this.ctime = ctime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public void setFrame(Object frame) {
        this.frame = frame;
    }

    public void setGov(Object gov) {
        this.gov = gov;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAccessible(String isAccessible) {
        this.isAccessible = isAccessible;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public void setIsBind(Object isBind) {
        this.isBind = isBind;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public void setOnApp(int onApp) {
        this.onApp = onApp;
    }

    public void setOnPc(int onPc) {
        this.onPc = onPc;
    }

    public void setOpenWith(String openWith) {
        this.openWith = openWith;
    }

    public void setOrders(Object orders) {
        this.orders = orders;
    }

    public void setPcAddress(String pcAddress) {
        this.pcAddress = pcAddress;
    }

    public void setRemark(Object remark) {
        this.remark = remark;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setType(String type) {
        this.type = type;
    }
}
