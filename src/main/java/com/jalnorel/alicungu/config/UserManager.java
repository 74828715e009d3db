package com.jalnorel.alicungu.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jalnorel.alicungu.bank.FeeListData;
import com.jalnorel.alicungu.bank.ItemListData;
import com.jalnorel.alicungu.bank.LoginSession;
import com.jalnorel.alicungu.bank.Message2;
import com.jalnorel.alicungu.bank.UserBankData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户会话管理: the logged-in session and what belongs to it, kept on the device in
 * SharedPreferences (objects and lists as JSON through Gson): the login reply, the remembered
 * account and password, the bank card list, the banner ads, the fee list and the pushed
 * messages. One instance per process, bound to the application context.
 */
public class UserManager {

    private static final String PREFS_NAME = "alicungu_user";
    private static final String KEY_LOGIN_SESSION = "login_session";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_REMEMBER = "remember";
    private static final String KEY_BANK_CARDS = "bank_cards";
    private static final String KEY_AD_DATA = "ad_data";
    private static final String KEY_FEE_LIST = "fee_list";
    private static final String KEY_MESSAGES = "messages";

    private static UserManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private LoginSession loginSession;

    private UserManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context.getApplicationContext());
        }
        return instance;
    }

    // ---------------- 登录会话 ----------------

    /** The stored login reply, or null before the first login. */
    public synchronized LoginSession getLoginSession() {
        if (loginSession == null) {
            loginSession = read(KEY_LOGIN_SESSION, LoginSession.class);
        }
        return loginSession;
    }

    public synchronized void saveLoginSession(LoginSession session) {
        loginSession = session;
        write(KEY_LOGIN_SESSION, session);
    }

    // ---------------- 记住账号密码 ----------------

    /** Saves the account; the password is kept only while "remember" is on. */
    public void saveLogin(String username, String password) {
        prefs.edit()
                .putString(KEY_USERNAME, username)
                .putString(KEY_PASSWORD, isRemember() ? password : "")
                .apply();
    }

    /** The remembered login under the keys "username" and "password" ("" when none). */
    public HashMap<String, String> getSavedLogin() {
        HashMap<String, String> login = new HashMap<String, String>();
        login.put("username", prefs.getString(KEY_USERNAME, ""));
        login.put("password", prefs.getString(KEY_PASSWORD, ""));
        return login;
    }

    public boolean isRemember() {
        return prefs.getBoolean(KEY_REMEMBER, false);
    }

    /** Turning "remember" off also forgets the saved password. */
    public void setRemember(boolean remember) {
        SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_REMEMBER, remember);
        if (!remember) {
            editor.putString(KEY_PASSWORD, "");
        }
        editor.apply();
    }

    // ---------------- 银行卡、广告、费率 ----------------

    public UserBankData getBankCardData() {
        UserBankData data = read(KEY_BANK_CARDS, UserBankData.class);
        return data != null ? data : new UserBankData();
    }

    public void saveBankCardData(UserBankData data) {
        write(KEY_BANK_CARDS, data);
    }

    public ItemListData getAdData() {
        ItemListData data = read(KEY_AD_DATA, ItemListData.class);
        return data != null ? data : new ItemListData();
    }

    public void setAdData(ItemListData data) {
        write(KEY_AD_DATA, data);
    }

    public void saveFeeList(FeeListData feeList) {
        write(KEY_FEE_LIST, feeList);
    }

    // ---------------- 推送消息 ----------------

    /** The stored push messages, newest first (an empty list when none). */
    public synchronized ArrayList<Message2> getMessages() {
        String json = prefs.getString(KEY_MESSAGES, null);
        ArrayList<Message2> messages = null;
        if (json != null) {
            messages = gson.fromJson(json, new TypeToken<ArrayList<Message2>>() {
            }.getType());
        }
        return messages != null ? messages : new ArrayList<Message2>();
    }

    public synchronized void saveMessages(List<Message2> messages) {
        prefs.edit().putString(KEY_MESSAGES, gson.toJson(messages)).apply();
    }

    /** The stored message with this id, or null. */
    public synchronized Message2 getMessage(int id) {
        String key = String.valueOf(id);
        for (Message2 message : getMessages()) {
            if (key.equals(message.getId())) {
                return message;
            }
        }
        return null;
    }

    /** Stores a message that has only content (push type 1), under a local id. */
    public synchronized void saveMessage(String content) {
        saveMessage(content, null, 1, (int) (System.currentTimeMillis() / 1000));
    }

    /** Stores a pushed message, unread, at the top of the list. */
    public synchronized void saveMessage(String content, String title, int type, int id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", String.valueOf(id));
        json.addProperty("title", title);
        json.addProperty("content", content);
        json.addProperty("type", type);
        json.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        ArrayList<Message2> messages = getMessages();
        messages.add(0, gson.fromJson(json, Message2.class));
        saveMessages(messages);
    }

    public synchronized void deleteMessages(List<Integer> ids) {
        ArrayList<Message2> messages = getMessages();
        ArrayList<Message2> kept = new ArrayList<Message2>();
        for (Message2 message : messages) {
            if (!ids.contains(Integer.valueOf(message.getId()))) {
                kept.add(message);
            }
        }
        saveMessages(kept);
    }

    /** True when no stored message is unread. */
    public synchronized boolean isAllRead() {
        for (Message2 message : getMessages()) {
            if (!message.isRead()) {
                return false;
            }
        }
        return true;
    }

    // ---------------- 存取 ----------------

    private <T> T read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }
}
