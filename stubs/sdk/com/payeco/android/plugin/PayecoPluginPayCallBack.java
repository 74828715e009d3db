package com.payeco.android.plugin;

/**
 * Stand-in for the Payeco payment plugin's result callback (com.payeco.android.plugin is not served
 * by the package registries). value is the plugin's JSON answer; errCode and errDesc are set only
 * when the plugin itself failed.
 */
public interface PayecoPluginPayCallBack {
    void callBack(String value, String errCode, String errDesc);
}
