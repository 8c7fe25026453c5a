/*
 * Carries one gov contact's text fields between screens through an Android Parcel. writeToParcel
 * writes the eight strings in a fixed order, and the Parcel constructor, reached through CREATOR,
 * reads them back in exactly that order; the two must change together, or values shift into the
 * wrong fields. The no-argument constructor and the setters build an instance in code.
 */
package com.jaldevo.common.company.db.contacter.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact person of a supervising organisation ("gov"). Parcelable only (not Serializable),
 * since it goes to the detail screen as the "gov" extra.
 */
public class GovContactData implements Parcelable {

    private String userId;
    private String realname;
    private String phone;
    private String email;
    private String duty;
    private String office;
    private String company;
    private String sex;

    public GovContactData() {
    }

    /**
     * Reads in the order writeToParcel writes: userId, realname, phone, email, duty, office,
     * company, sex. A new field has to go in at the same place in both.
     */
    protected GovContactData(Parcel in) {
        userId = in.readString();
        realname = in.readString();
        phone = in.readString();
        email = in.readString();
        duty = in.readString();
        office = in.readString();
        company = in.readString();
        sex = in.readString();
    }

    /**
     * The platform uses this to rebuild instances when the extra is read back; newArray returns a
     * typed array of the requested size, with every slot null.
     */
    public static final Creator<GovContactData> CREATOR = new Creator<GovContactData>() {
        @Override
        public GovContactData createFromParcel(Parcel in) {
            return new GovContactData(in);
        }

        @Override
        public GovContactData[] newArray(int size) {
            return new GovContactData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString accept null, so a missing field round-trips as null.
        dest.writeString(userId);
        dest.writeString(realname);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(duty);
        dest.writeString(office);
        dest.writeString(company);
        dest.writeString(sex);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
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

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * sex has no setter, so only the Parcel constructor fills it.
     */
    public String getSex() {
        return sex;
    }
}
