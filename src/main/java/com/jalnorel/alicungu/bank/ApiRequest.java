package com.jalnorel.alicungu.bank;

import android.content.Context;

/**
 * One call through ApiClient: the URL, the request object whose fields ApiClient puts into the
 * form, the Context, and the flag that picks the form fields and the reply type.
 */
public class ApiRequest {

    private String url;
    private Object params;
    private Context context;
    private int flag;
    private String type;

    public ApiRequest() {
    }

    public ApiRequest(String url, Object params, Context context, int flag) {
        this.url = url;
        this.params = params;
        this.context = context;
        this.flag = flag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }
}
