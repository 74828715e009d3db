package com.jalnorel.alicungu.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pay type of the collection menu: the row (sort), name and channel code (note). Parcelable,
 * because the collection page hands the list to the pay type menu in a Bundle.
 */
public class PayInfoList_NEW implements Parcelable {
    private String sort;
    private String name;
    private String note;

    protected PayInfoList_NEW(Parcel in) {
        sort = in.readString();
        name = in.readString();
        note = in.readString();
    }

    public static final Creator<PayInfoList_NEW> CREATOR = new Creator<PayInfoList_NEW>() {
        @Override
        public PayInfoList_NEW createFromParcel(Parcel in) {
            return new PayInfoList_NEW(in);
        }

        @Override
        public PayInfoList_NEW[] newArray(int size) {
            return new PayInfoList_NEW[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sort);
        dest.writeString(name);
        dest.writeString(note);
    }

    public String getSort() {
        return sort;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }
}
