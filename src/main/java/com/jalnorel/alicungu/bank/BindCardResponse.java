/*
 * Plain container for a card-binding reply: four private String fields and a BankItem list, each
 * set and read through paired accessors with no validation.
 */
package com.jalnorel.alicungu.bank;

import com.jalnorel.alicungu.info.BankItem;

import java.io.Serializable;
import java.util.ArrayList;

public class BindCardResponse implements Serializable {
    /**
     * msg 提示信息
     * code 状态码
     * bindcardsn 绑卡序列号
     * new_jump_url 跳转网页
     * */

      private String msg;
      private String code;
      private String bindcardsn;
     private String new_jump_url;
     /**
      * Unlike the String fields, list is public, and getList returns this same reference, so edits
      * made through the field or the getter are shared.
      */
     public ArrayList<BankItem> list;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The code arrives as a String, so a status check needs equals() rather than ==, and a null
     * code must be handled first.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBindcardsn() {
        return bindcardsn;
    }

    public void setBindcardsn(String bindcardsn) {
        this.bindcardsn = bindcardsn;
    }

    public String getNew_jump_url() {
        return new_jump_url;
    }

    public void setNew_jump_url(String new_jump_url) {
        this.new_jump_url = new_jump_url;
    }

    public ArrayList<BankItem> getList() {
        return list;
    }

    public void setList(ArrayList<BankItem> list) {
        this.list = list;
    }
}
