/*
 * Carries one company's registration, contact, legal-person, tax and locality details as private
 * fields behind plain getters and setters. Each getter returns the stored value unchanged, and
 * each setter overwrites it with no checks. Most values are strings, including flag-like ones such
 * as auditStatus and isMasterAdmin, so callers must compare them as text rather than as numbers or
 * booleans. The only numeric field is isLocal, and the only collection is orgTypeList.
 */
package com.jaldevo.contact.company.main.bean;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

public class GetBusinessCardBean extends BaseBean {

   private String auditStatus;//认证状态 0未审核，1已审核
   private String businessLicense;
   private String comId;//企业编码
   private String companyAddress;//地址
   private String companyName;//企业名称
   private String companyStatus;//企业状态
   private String contact;//联系人
   private String contactId;//联系人证件号码
   private String contactPhone;//联系人手机号码
   private String id;
   /**
    * Unlike the other flags this is a primitive int, so it reads 0 until something sets it, and by
    * the inline comment 0 means non-local; a missing value therefore cannot be told apart from an
    * explicit non-local one.
    */
   private int isLocal;//属地标识(1属地，0非属地)
   /**
    * Kept as a String rather than a boolean, so a caller testing it must match the exact text the
    * data source sends.
    */
   private String isMasterAdmin;//是否主管理员
   private String legalPerson;//法人
   private String legalPersonIdcard;//法人证件号码
   private String legalPersonPhone;//法人电话
   private String logo;//logo地址
   private String nssbh;//税收码
   /**
    * Null until set; callers should check for null before iterating.
    */
   private List<String> orgTypeList;//机构类型列表
   private String orgcode;//组织机构代码证号码
   private String phone;//座机
   private String socialCreditcode;//社会经济证信用代码
   private String town;//属地
   private String townCode;//属地编码
   private String userId;//登录用户id

    public String getAuditStatus() {
        return auditStatus;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getComId() {
        return comId;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyStatus() {
        return companyStatus;
    }

    public String getContact() {
        return contact;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getId() {
        return id;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public String getIsMasterAdmin() {
        return isMasterAdmin;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getLegalPersonIdcard() {
        return legalPersonIdcard;
    }

    public String getLegalPersonPhone() {
        return legalPersonPhone;
    }

    public String getLogo() {
        return logo;
    }

    public String getNssbh() {
        return nssbh;
    }

    /**
     * Returns the stored list object itself, so changes a caller makes to it also change this
     * bean's state.
     */
    public List<String> getOrgTypeList() {
        return orgTypeList;
    }

    public String getOrgcode() {
        return orgcode;
    }

    public String getPhone() {
        return phone;
    }

    public String getSocialCreditcode() {
        return socialCreditcode;
    }

    public String getTown() {
        return town;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyStatus(String companyStatus) {
        this.companyStatus = companyStatus;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public void setIsMasterAdmin(String isMasterAdmin) {
        this.isMasterAdmin = isMasterAdmin;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setLegalPersonIdcard(String legalPersonIdcard) {
        this.legalPersonIdcard = legalPersonIdcard;
    }

    public void setLegalPersonPhone(String legalPersonPhone) {
        this.legalPersonPhone = legalPersonPhone;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setNssbh(String nssbh) {
        this.nssbh = nssbh;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show
     * through getOrgTypeList.
     */
    public void setOrgTypeList(List<String> orgTypeList) {
        this.orgTypeList = orgTypeList;
    }

    public void setOrgcode(String orgcode) {
        this.orgcode = orgcode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSocialCreditcode(String socialCreditcode) {
        this.socialCreditcode = socialCreditcode;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
