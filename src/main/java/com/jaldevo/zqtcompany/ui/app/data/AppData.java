/*
 * Describes one app entry, holding display data, an ordering key and edit-mode flags. It travels
 * between components as a Parcelable and sorts through compareTo. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together. getAddress
 * and getAvatar fall back to appAddress and logo when the main value is empty. Those two fallback
 * fields are not written to the parcel, so after a round trip only address and avatar remain.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.jaldevo.lib.base.service.web.PageDataTObject;

public class AppData extends PageDataTObject implements Parcelable, Comparable<AppData> {

    /**
     * These flag-like fields are Strings, not booleans; nothing in this class interprets their
     * values.
     */
    private String isVisible;
    private String address;
    private String avatar;
    private String avatarBig;
    private String city;
    private String content;
    private String id;
    private boolean isRecommend;
    private String isActive;
    private String number;
    private String orders;
    private String pcAddress;
    private String title;
    private String titleEn;
    private String type;
    private String isAccessible;    // 是否可访问
    private String isPublic;        // 是否公开
    private String needLogin;       // 是否需要登陆
    private String logo;
    private String appAddress;

    public AppData() {
    }

    /**
     * Reads in the same sequence writeToParcel writes, and each boolean comes back from a byte,
     * nonzero meaning true. A field added at a different spot in the two methods makes every later
     * field read the wrong value.
     */
    protected AppData(Parcel in) {
        isEdit = in.readByte() != 0;
        canAdd = in.readByte() != 0;
        address = in.readString();
        avatar = in.readString();
        avatarBig = in.readString();
        city = in.readString();
        content = in.readString();
        id = in.readString();
        isRecommend = in.readByte() != 0;
        isActive = in.readString();
        number = in.readString();
        orders = in.readString();
        pcAddress = in.readString();
        title = in.readString();
        titleEn = in.readString();
        type = in.readString();
        isAdded = in.readByte() != 0;
        isVisible = in.readString();
        isAccessible = in.readString();
        isPublic = in.readString();
        needLogin = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor and
     * to make typed arrays.
     */
    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    /**
     * Returns address if non-empty, else appAddress if non-empty, else address as it is, which is
     * then null or empty. Example: an empty address and a set appAddress yield appAddress.
     */
    public String getAddress() {
        if (!StringUtils.isEmpty(address)) {
            return address;
        } else if (!StringUtils.isEmpty(appAddress)) {
            return appAddress;
        } else {
            return address;
        }
    }

    /**
     * Same fallback as getAddress: avatar first, then logo, then avatar as it is.
     */
    public String getAvatar() {
        if (!StringUtils.isEmpty(avatar)) {
            return avatar;
        } else if (!StringUtils.isEmpty(logo)) {
            return logo;
        } else {
            return avatar;
        }
    }

    public String getAvatarBig() {
        return avatarBig;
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

    public boolean isRecommend() {
        return isRecommend;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getNumber() {
        return number;
    }

    public String getOrders() {
        return orders;
    }

    public String getPcAddress() {
        return pcAddress;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarBig(String avatarBig) {
        this.avatarBig = avatarBig;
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

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setPcAddress(String pcAddress) {
        this.pcAddress = pcAddress;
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

    public String getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(String isVisible) {
        this.isVisible = isVisible;
    }

    public String getIsAccessible() {
        return isAccessible;
    }

    public void setIsAccessible(String isAccessible) {
        this.isAccessible = isAccessible;
    }

    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * 编辑模式需要的效果
     */
    public boolean isEdit = false;
    /**
     * Starts true, unlike the other flags here, and travels in the parcel as the second byte,
     * right after isEdit.
     */
    public boolean canAdd = true;

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isCanAdd() {
        return canAdd;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    /**
     * Starts false and is written to the parcel as a byte between type and isVisible.
     */
    private boolean isAdded = false;

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isEdit ? 1 : 0));
        dest.writeByte((byte) (canAdd ? 1 : 0));
        dest.writeString(address);
        dest.writeString(avatar);
        dest.writeString(avatarBig);
        dest.writeString(city);
        dest.writeString(content);
        dest.writeString(id);
        dest.writeByte((byte) (isRecommend ? 1 : 0));
        dest.writeString(isActive);
        dest.writeString(number);
        dest.writeString(orders);
        dest.writeString(pcAddress);
        dest.writeString(title);
        dest.writeString(titleEn);
        dest.writeString(type);
        dest.writeByte((byte) (isAdded ? 1 : 0));
        dest.writeString(isVisible);
        dest.writeString(isAccessible);
        dest.writeString(isPublic);
        dest.writeString(needLogin);
    }

    /**
     * An empty orders on this object sorts it first, unless both are empty, which compare equal.
     * Otherwise an empty orders on the other object
     * sorts that one first. Non-empty values must be decimal integers, or Integer.valueOf throws
     * NumberFormatException.
     */
    @Override
    public int compareTo(@NonNull AppData o) {
        if (StringUtils.isEmpty(orders)) {
            return StringUtils.isEmpty(o.getOrders()) ? 0 : -1;
        }
        if (StringUtils.isEmpty(o.getOrders())) {
            return 1;
        }
        // Compares as integers, not strings. Orders "3" and "10" give -1 here, whereas a string
        // comparison would put "10" first.
        if (Integer.valueOf(orders) < Integer.valueOf(o.getOrders())) {
            return -1;
        } else if (Integer.valueOf(orders) > Integer.valueOf(o.getOrders())) {
            return 1;
        } else {
            return 0;
        }
    }
}
