/*
 * Carries one external contact's twelve text fields between screens through an Android Parcel.
 * writeToParcel writes them in declaration order, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order; a field added to one but not the other shifts every
 * later value. Setters cover most fields, while id and sex have only getters.
 */
package com.jaldevo.common.company.db.contacter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An external contact ("out"). id is the record id (sent back as externalId to delete it); userid
 * keys the contact in the recent-contacts table. Parcelable only (not Serializable), since it goes
 * to the detail screen as the "outer" extra.
 */
public class OuterMemberData implements Parcelable {

    /**
     * id has no setter, so it can only change by being read from a Parcel.
     */
    private String id;
    private String userid;
    private String name;
    private String phone;
    private String email;
    private String avatar;
    private String company;
    private String deptname;
    private String position;
    private String address;
    private String note;
    private String sex;

    public OuterMemberData() {
    }

    /**
     * The order is id, userid, name, phone, email, avatar, company, deptname, position, address,
     * note, sex, and it must match writeToParcel line for line.
     */
    protected OuterMemberData(Parcel in) {
        id = in.readString();
        userid = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        avatar = in.readString();
        company = in.readString();
        deptname = in.readString();
        position = in.readString();
        address = in.readString();
        note = in.readString();
        sex = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray returns a typed
     * array of the requested size, with every slot null.
     */
    public static final Creator<OuterMemberData> CREATOR = new Creator<OuterMemberData>() {
        @Override
        public OuterMemberData createFromParcel(Parcel in) {
            return new OuterMemberData(in);
        }

        @Override
        public OuterMemberData[] newArray(int size) {
            return new OuterMemberData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString accept null, so any field may be missing and still round-trip
        // as null.
        dest.writeString(id);
        dest.writeString(userid);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(avatar);
        dest.writeString(company);
        dest.writeString(deptname);
        dest.writeString(position);
        dest.writeString(address);
        dest.writeString(note);
        dest.writeString(sex);
    }

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * sex has no setter, so only the Parcel constructor fills it.
     */
    public String getSex() {
        return sex;
    }
}
