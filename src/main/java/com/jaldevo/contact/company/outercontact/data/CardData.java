/*
 * Carries the recognised card fields between screens as a Parcelable. writeToParcel flattens the
 * six strings, and the Parcel constructor, reached through CREATOR, reads them back. A Parcel
 * keeps no field names, so only matching order keeps each value in its field.
 */
package com.jaldevo.contact.company.outercontact.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields read from a business card photo. Parcelable, since it goes to the add screen as the
 * "info" extra.
 */
public class CardData implements Parcelable {

    private String name;
    private String cellphone;
    private String position;
    private String company;
    private String email;
    private String address;

    public CardData() {
    }

    /**
     * Reads name, cellphone, position, company, email, address, in the same order that
     * writeToParcel writes them. A new field must go in at the same place in both methods.
     */
    protected CardData(Parcel in) {
        name = in.readString();
        cellphone = in.readString();
        position = in.readString();
        company = in.readString();
        email = in.readString();
        address = in.readString();
    }

    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, and readString returns it as null, so missing fields
        // survive the trip.
        dest.writeString(name);
        dest.writeString(cellphone);
        dest.writeString(position);
        dest.writeString(company);
        dest.writeString(email);
        dest.writeString(address);
    }

    public String getName() {
        return name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
