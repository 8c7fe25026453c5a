/*
 * Holds configuration values, some text and some int, as plain fields. Each field has a getter and
 * a setter that copy the value straight through, and no method checks or combines them.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import com.jaldevo.lib.base.BaseBean;

public class AuthConfigData extends BaseBean {

    /**
     * All String fields stay null until set.
     */
    private String id;
    private String areaCiry;
    private String areaDistrict;
    private String areaKey;
    private String areaProvince;
    /**
     * Int fields default to 0 when never set, so an unset value cannot be told apart from one
     * explicitly set to 0.
     */
    private int areaType;
    private String authorizationTemplate;
    private int examineType;

    /**
     * isCheckArea and the fields after it are ints, not booleans, so callers compare them against
     * numbers; this class assigns no meaning to any value.
     */
    private int isCheckArea;
    private int isExamine;
    private String labelId;
    private int needAccount;
    private int needAuthorization;
    private int needLicense;


    public String getAreaCiry() {
        return areaCiry;
    }

    public String getAreaDistrict() {
        return areaDistrict;
    }

    public String getAreaKey() {
        return areaKey;
    }

    public String getAreaProvince() {
        return areaProvince;
    }

    public int getAreaType() {
        return areaType;
    }

    public String getAuthorizationTemplate() {
        return authorizationTemplate;
    }

    public int getExamineType() {
        return examineType;
    }

    public String getId() {
        return id;
    }

    public int getIsCheckArea() {
        return isCheckArea;
    }

    public int getIsExamine() {
        return isExamine;
    }

    public String getLabelId() {
        return labelId;
    }

    public int getNeedAccount() {
        return needAccount;
    }

    public int getNeedAuthorization() {
        return needAuthorization;
    }

    public int getNeedLicense() {
        return needLicense;
    }

    public void setAreaCiry(String areaCiry) {
        this.areaCiry = areaCiry;
    }

    public void setAreaDistrict(String areaDistrict) {
        this.areaDistrict = areaDistrict;
    }

    public void setAreaKey(String areaKey) {
        this.areaKey = areaKey;
    }

    public void setAreaProvince(String areaProvince) {
        this.areaProvince = areaProvince;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public void setAuthorizationTemplate(String authorizationTemplate) {
        this.authorizationTemplate = authorizationTemplate;
    }

    public void setExamineType(int examineType) {
        this.examineType = examineType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCheckArea(int isCheckArea) {
        this.isCheckArea = isCheckArea;
    }

    public void setIsExamine(int isExamine) {
        this.isExamine = isExamine;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setNeedAccount(int needAccount) {
        this.needAccount = needAccount;
    }

    public void setNeedAuthorization(int needAuthorization) {
        this.needAuthorization = needAuthorization;
    }

    public void setNeedLicense(int needLicense) {
        this.needLicense = needLicense;
    }
}
