package com.jalnorel.alicungu.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One pay type offered for an order. icon "1" is Alipay, "2" WeChat; url is the pay action
 * (relative to AppConfig.baseUrl) and sn the order it pays. Parcelable, because the list goes
 * to ShopSelectPayType through putParcelableArrayList.
 */
public class ShopSubmitOrder_PayType implements Parcelable, Serializable {

    private String name;
    private String icon;
    private String url;
    private String sn;

    public static final Creator<ShopSubmitOrder_PayType> CREATOR = new Creator<ShopSubmitOrder_PayType>() {
        @Override
        public ShopSubmitOrder_PayType createFromParcel(Parcel in) {
            ShopSubmitOrder_PayType payType = new ShopSubmitOrder_PayType();
            payType.name = in.readString();
            payType.icon = in.readString();
            payType.url = in.readString();
            payType.sn = in.readString();
            return payType;
        }

        @Override
        public ShopSubmitOrder_PayType[] newArray(int size) {
            return new ShopSubmitOrder_PayType[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getSn() {
        return sn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(url);
        dest.writeString(sn);
    }
}
