/*
 * Pairs an ApiResult with a list of AddressInfo entries, held in the public field data that
 * getList and setList read and write; nothing is copied or checked.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.ApiResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressListResult  implements Serializable{
    private  ApiResult result;
    public  ArrayList<AddressInfo> data;

    public ArrayList<AddressInfo> getList() {
        return data;
    }

    public void setList(ArrayList<AddressInfo> data) {
        this.data = data;
    }

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }
}
