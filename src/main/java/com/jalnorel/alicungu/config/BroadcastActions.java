package com.jalnorel.alicungu.config;

/**
 * 自定义广播的 action. MyReceiver sends one for each pushed message type it rebroadcasts, and
 * MessageCenterActivity listens under its own names; each listened name is the same action as a
 * sent one, so a stored message refreshes the open message centre.
 */
public class BroadcastActions {

    /** 推送类型 0: 普通消息 */
    public static final String ACTION_TYPE_0 = "com.jalnorel.alicungu.action.MESSAGE_RECEIVED";
    /** 推送类型 2: 通知 */
    public static final String ACTION_TYPE_2 = "com.jalnorel.alicungu.action.NOTIFICATION_RECEIVED";
    /** 推送类型 3、4: 服务器消息 (类型4需到服务器取正文) */
    public static final String ACTION_TYPE_3_4 = "com.jalnorel.alicungu.action.SERVER_MESSAGE";
    /** 推送类型 30: 不保存 */
    public static final String ACTION_TYPE_30 = "com.jalnorel.alicungu.action.TYPE_30";
    /** 点击通知打开消息详情前发出 */
    public static final String ACTION_OPEN_MESSAGE_CENTER = "com.jalnorel.alicungu.action.OPEN_MESSAGE_CENTER";

    public static final String ACTION_MESSAGE_RECEIVED = ACTION_TYPE_0;
    public static final String ACTION_NOTIFICATION_RECEIVED = ACTION_TYPE_2;
    public static final String ACTION_SERVER_MESSAGE = ACTION_TYPE_3_4;
}
