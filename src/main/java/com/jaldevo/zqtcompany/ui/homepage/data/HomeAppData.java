/*
 * Holds one home-page app entry as mutable fields and lets it pass between Android components as a
 * Parcelable. writeToParcel flattens eleven of the fields in a fixed order. The Parcel constructor
 * reads them back in that same order, and CREATOR is the entry point Android uses to rebuild
 * instances and arrays. relId and isEdit are public and outside that path, so a rebuilt copy has
 * them as null and false.
 */
package com.jaldevo.zqtcompany.ui.homepage.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaldevo.lib.base.BaseBean;

public class HomeAppData extends BaseBean implements Parcelable {
    
    private String address;
    private String avatar;
    private String city;
    private String content;
    private String id;
    private String isAcctive;
    private boolean isRecommend;
    private int number;
    private String pcAddress;
    private String title;
    private String type;
    /**
     * Public with no accessors, and not carried through writeToParcel.
     */
    public String relId;
    public boolean isEdit; // 是否在编辑状态

    public HomeAppData() {
        
    }


    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getIsAcctive() {
        return isAcctive;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public int getNumber() {
        return number;
    }

    public String getPcAddress() {
        return pcAddress;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAcctive(String isAcctive) {
        this.isAcctive = isAcctive;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPcAddress(String pcAddress) {
        this.pcAddress = pcAddress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.avatar);
        dest.writeString(this.city);
        dest.writeString(this.content);
        dest.writeString(this.id);
        dest.writeString(this.isAcctive);
        // True is written as byte 1 and false as byte 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.isRecommend ? (byte) 1 : (byte) 0);
        dest.writeInt(this.number);
        dest.writeString(this.pcAddress);
        dest.writeString(this.title);
        dest.writeString(this.type);
    }

    /**
     * Being protected, only CREATOR, subclasses and classes in this package can call it, and it
     * must read in exactly the order writeToParcel wrote.
     */
    protected HomeAppData(Parcel in) {
        this.address = in.readString();
        this.avatar = in.readString();
        this.city = in.readString();
        this.content = in.readString();
        this.id = in.readString();
        this.isAcctive = in.readString();
        this.isRecommend = in.readByte() != 0;
        this.number = in.readInt();
        this.pcAddress = in.readString();
        this.title = in.readString();
        this.type = in.readString();
    }

    /**
     * Android looks up this public static final field by the name CREATOR when unparcelling, and
     * newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<HomeAppData> CREATOR = new Parcelable.Creator<HomeAppData>() {
        @Override
        public HomeAppData createFromParcel(Parcel source) {
            return new HomeAppData(source);
        }

        @Override
        public HomeAppData[] newArray(int size) {
            return new HomeAppData[size];
        }
    };
}
