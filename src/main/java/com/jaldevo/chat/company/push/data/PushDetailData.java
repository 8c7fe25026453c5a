/*
 * Holds one push message detail as string and int fields with plain getters and setters, and
 * passes it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the same 34 fields in the same order, so the two lists must change together. CREATOR calls
 * that constructor when a parcel is read back. compareTo orders entries by ctime parsed as a long,
 * newest first, and parseTime turns unparsable times into null.
 */
package com.jaldevo.chat.company.push.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.jaldevo.lib.base.BaseBean;

/**
 * APP推送消息详情返回对象
 */

public class PushDetailData  extends BaseBean implements Comparable<PushDetailData>, Parcelable {
    /**
     * The fields are declared in the order writeToParcel writes them. needpush, needreply and
     * needsms are strings; msgtype, state and the user-type and read/reply values are ints. Each
     * is parcelled with the matching call.
     */
    private String appid;
    private String appname;
    private String ctime;
    private String deptid;
    private String ext;
    private String fromDeptid;
    private String fromOrgid;
    private String fromUserid;
    private int fromUsertype;
    private int hasatt;
    private String id;
    private String msgcategory;
    private String msglevel;
    private int msgtype;
    private String needpush;
    private String needreply;
    private String needsms;
    private String orgid;
    private String outboxid;
    private String readtime;
    private String replytime;
    private int state;
    private String title;
    private String userid;
    private int userread;
    private int userreply;
    private int usertype;
    /**
     * Public and also reached through isSelected() and setSelected(); it travels in the parcel as
     * one byte.
     */
    public boolean isSelected;
    /**
     * Public like orgName, yet it also has a getter and a setter, and both paths reach the same
     * field.
     */
    public String summary;
    private String orginid;
    private String fromOrgName;
    private String fromDeptName;
    private String forward_user; //经办人
    public String orgName;

    public String getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public String getCtime() {
        return ctime;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getExt() {
        return ext;
    }

    public String getForward_user() {
        return forward_user;
    }

    public String getFromDeptName() {
        return fromDeptName;
    }

    public String getFromDeptid() {
        return fromDeptid;
    }

    public String getFromOrgName() {
        return fromOrgName;
    }

    public String getFromOrgid() {
        return fromOrgid;
    }

    public String getFromUserid() {
        return fromUserid;
    }

    public int getFromUsertype() {
        return fromUsertype;
    }

    public int getHasatt() {
        return hasatt;
    }

    public String getId() {
        return id;
    }

    public String getMsgcategory() {
        return msgcategory;
    }

    public String getMsglevel() {
        return msglevel;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public String getNeedpush() {
        return needpush;
    }

    public String getNeedreply() {
        return needreply;
    }

    public String getNeedsms() {
        return needsms;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgid() {
        return orgid;
    }

    public String getOrginid() {
        return orginid;
    }

    public String getOutboxid() {
        return outboxid;
    }

    public String getReadtime() {
        return readtime;
    }

    public String getReplytime() {
        return replytime;
    }

    public int getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getUserid() {
        return userid;
    }

    public int getUserread() {
        return userread;
    }

    public int getUserreply() {
        return userreply;
    }

    public int getUsertype() {
        return usertype;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setForward_user(String forward_user) {
        this.forward_user = forward_user;
    }

    public void setFromDeptName(String fromDeptName) {
        this.fromDeptName = fromDeptName;
    }

    public void setFromDeptid(String fromDeptid) {
        this.fromDeptid = fromDeptid;
    }

    public void setFromOrgName(String fromOrgName) {
        this.fromOrgName = fromOrgName;
    }

    public void setFromOrgid(String fromOrgid) {
        this.fromOrgid = fromOrgid;
    }

    public void setFromUserid(String fromUserid) {
        this.fromUserid = fromUserid;
    }

    public void setFromUsertype(int fromUsertype) {
        this.fromUsertype = fromUsertype;
    }

    public void setHasatt(int hasatt) {
        this.hasatt = hasatt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgcategory(String msgcategory) {
        this.msgcategory = msgcategory;
    }

    public void setMsglevel(String msglevel) {
        this.msglevel = msglevel;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setNeedpush(String needpush) {
        this.needpush = needpush;
    }

    public void setNeedreply(String needreply) {
        this.needreply = needreply;
    }

    public void setNeedsms(String needsms) {
        this.needsms = needsms;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public void setOrginid(String orginid) {
        this.orginid = orginid;
    }

    public void setOutboxid(String outboxid) {
        this.outboxid = outboxid;
    }

    public void setReadtime(String readtime) {
        this.readtime = readtime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    /**
     * The setter name drops the "is" prefix but writes the public isSelected field.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserread(int userread) {
        this.userread = userread;
    }

    public void setUserreply(int userreply) {
        this.userreply = userreply;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }


    /**
     * Sorts newest ctime first. It returns 1 when this item's ctime is numerically smaller,
     * e.g. 1000 against 2000. Equal times give 0; a null or non-numeric ctime is placed ahead of
     * a numeric one.
     */
    @Override
    public int compareTo(@NonNull PushDetailData pushDetailData) {
        // Both sides go through parseTime, so a null ctime and a non-numeric one are treated
        // alike.
        Long thisTime = parseTime(this.getCtime());
        Long otherTime = parseTime(pushDetailData.getCtime());
        if (thisTime == null || otherTime == null) {
            // Reached only when at least one side is null. Comparing the two Long references with
            // == is then true only when both are null, e.g. "abc" against null gives 0.
            return thisTime == otherTime ? 0 : (thisTime == null ? -1 : 1);
        }
        return Long.compare(otherTime, thisTime);
    }

    /**
     * Long.valueOf throws NumberFormatException on null, empty or non-numeric text and on values
     * beyond the long range. The catch turns each of these into null, e.g. "1700" gives 1700 and
     * "12a" gives null.
     */
    private static Long parseTime(String time) {
        try {
            return Long.valueOf(time);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is the parcel format. Each write must match the read at the same place
        // in the Parcel constructor, using readInt for the ints and readByte for the flag, or
        // every later field is read shifted.
        parcel.writeString(this.appid);
        parcel.writeString(this.appname);
        parcel.writeString(this.ctime);
        parcel.writeString(this.deptid);
        parcel.writeString(this.ext);
        parcel.writeString(this.fromDeptid);
        parcel.writeString(this.fromOrgid);
        parcel.writeString(this.fromUserid);
        // The int fields are written with writeInt in the middle of the string sequence, and their
        // position must stay the same on the read side.
        parcel.writeInt(this.fromUsertype);
        parcel.writeInt(this.hasatt);
        parcel.writeString(this.id);
        parcel.writeString(this.msgcategory);
        parcel.writeString(this.msglevel);
        parcel.writeInt(this.msgtype);
        parcel.writeString(this.needpush);
        parcel.writeString(this.needreply);
        parcel.writeString(this.needsms);
        parcel.writeString(this.orgid);
        parcel.writeString(this.outboxid);
        parcel.writeString(this.readtime);
        parcel.writeString(this.replytime);
        parcel.writeInt(this.state);
        parcel.writeString(this.title);
        parcel.writeString(this.userid);
        parcel.writeInt(this.userread);
        parcel.writeInt(this.userreply);
        parcel.writeInt(this.usertype);
        // The boolean is written as one byte: 1 for true, 0 for false.
        parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        parcel.writeString(this.summary);
        parcel.writeString(this.orginid);
        parcel.writeString(this.fromOrgName);
        parcel.writeString(this.fromDeptName);
        parcel.writeString(this.forward_user);
        parcel.writeString(this.orgName);
    }

    /**
     * No-argument constructor for building the object directly rather than from a parcel.
     */
    public PushDetailData() {
        super();
    }

    /**
     * Reads the fields back in the exact order writeToParcel wrote them; a string written as null
     * comes back as null.
     */
    protected PushDetailData(Parcel in) {
        super();
        this.appid = in.readString();
        this.appname = in.readString();
        this.ctime = in.readString();
        this.deptid = in.readString();
        this.ext = in.readString();
        this.fromDeptid = in.readString();
        this.fromOrgid = in.readString();
        this.fromUserid = in.readString();
        this.fromUsertype = in.readInt();
        this.hasatt = in.readInt();
        this.id = in.readString();
        this.msgcategory = in.readString();
        this.msglevel = in.readString();
        this.msgtype = in.readInt();
        this.needpush = in.readString();
        this.needreply = in.readString();
        this.needsms = in.readString();
        this.orgid = in.readString();
        this.outboxid = in.readString();
        this.readtime = in.readString();
        this.replytime = in.readString();
        this.state = in.readInt();
        this.title = in.readString();
        this.userid = in.readString();
        this.userread = in.readInt();
        this.userreply = in.readInt();
        this.usertype = in.readInt();
        // Any non-zero byte reads as true, so the 1 written for true restores it.
        this.isSelected = in.readByte() != 0;
        this.summary = in.readString();
        this.orginid = in.readString();
        this.fromOrgName = in.readString();
        this.fromDeptName = in.readString();
        this.forward_user = in.readString();
        this.orgName = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR. createFromParcel delegates to the protected Parcel
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PushDetailData> CREATOR = new Creator<PushDetailData>() {
        @Override
        public PushDetailData createFromParcel(Parcel source) {
            return new PushDetailData(source);
        }

        @Override
        public PushDetailData[] newArray(int size) {
            return new PushDetailData[size];
        }
    };
}
