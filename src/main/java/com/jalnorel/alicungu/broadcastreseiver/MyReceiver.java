/*
 * Handles JPush broadcasts, choosing the work by intent action. Registration ids, connection
 * changes and rich-push callbacks are only logged. A custom message is parsed from JSON into a
 * PushMessage, saved through UserManager depending on its type, and re-sent as an app broadcast
 * for some types. A notification tap opens WelcomeActivity when no top activity is found or a
 * launcher is on top; otherwise it opens MessageCenterContentActivity. bundleToString formats
 * every extra for the debug log before any branch runs.
 */
package com.jalnorel.alicungu.broadcastreseiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalnorel.alicungu.activity.MessageCenterContentActivity;
import com.jalnorel.alicungu.activity.WelcomeActivity;
import com.jalnorel.alicungu.config.BroadcastActions;
import com.jalnorel.alicungu.config.UserManager;
import com.jalnorel.alicungu.info.PushMessage;
import com.jalnorel.alicungu.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch expects extras to be present, because the bundle is used below without a
		// null check.
		Bundle bundle = intent.getExtras();
		Logger.debug("[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + bundleToString(bundle));

		// Defaults to 0 when absent. It is read once here so both the message branch and the
		// notification-open branch can use it.
		int no_id = bundle.getInt("cn.jpush.android.MSG_ID", 0);

		//获取Jpush的注册Id
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Logger.debug("[MyReceiver] 接收Registration Id : " + regId);
		} 
		//建普推送消息
		else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent
				.getAction())) {
			Logger.debug("[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString("cn.jpush.android.MESSAGE"));
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Logger.debug("message=" + message + ",extra=" + extra + ",notifactionId="
					+ notifactionId);
			Log.e("Jpush-message", "message=" + message + ",extra=" + extra + ",notifactionId="
					+ notifactionId);
			Gson gson = new Gson();
			// Gson returns null for null or empty JSON, and the check below then skips all saving
			// and broadcasting.
			PushMessage pushMessage = gson.fromJson(message, new TypeToken<PushMessage>() {
			}.getType());
			if (pushMessage != null) {
				// The type must be an integer string, or parseInt throws NumberFormatException.
				int typenumber = Integer.parseInt(pushMessage.getType());
				// Type 1 saves only the content. Any other type saves content, title, type and
				// message id, except type 30. Types 0, 2, 3, 4 and 30 then send their own
				// broadcast; for example, type 5 is saved but sends nothing.
				if(typenumber == 1){
					UserManager.getInstance(context.getApplicationContext()).saveMessage(pushMessage.getContent());
				}else{
					Log.e("typenumber", typenumber+"-Jpush");
						   if (typenumber !=30){
							   //30 不保存
							   UserManager.getInstance(context.getApplicationContext()).saveMessage(pushMessage.getContent(),pushMessage.getTitle()
									 ,typenumber, no_id);	
						   }
				
						//自定义的广播
						Intent newIntent = new Intent();
					switch (typenumber) {
					case 0:
						newIntent.setAction(BroadcastActions.ACTION_TYPE_0);
						context.sendBroadcast(newIntent);
						break;
					case 2:
						newIntent.setAction(BroadcastActions.ACTION_TYPE_2);
						context.sendBroadcast(newIntent);
						break;
					// Types 3 and 4 share one broadcast action.
					case 3:
					case 4:
						newIntent.setAction(BroadcastActions.ACTION_TYPE_3_4);
						context.sendBroadcast(newIntent);
						break;
					case 30:
						newIntent.setAction(BroadcastActions.ACTION_TYPE_30);
						context.sendBroadcast(newIntent);
						break;
					default:
						break;
					}

				}
			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent
				.getAction())) {
			bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent
				.getAction())) {

			//自定义android通知【打开】的行为
			ActivityManager manager = ((ActivityManager) context
					.getSystemService("activity"));
			 // Asks only for the most recent task. An empty list or a missing top activity is
			 // handled the same way as the home screen.
			 List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
			 .getRunningTasks(1);
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.isEmpty() ? null : runningTaskInfos
					.get(0);
			ComponentName componentName = runningTaskInfo == null ? null : runningTaskInfo.topActivity;
			// An empty name stands in when there is no component, and the null test below
			// short-circuits before indexOf is reached.
			StringBuffer topClassName = new StringBuffer(componentName == null ? "" : componentName.getClassName());
			// 桌面
			if (componentName == null || topClassName.indexOf("Launcher")!=-1) {
				Intent i = new Intent(context, WelcomeActivity.class);
				// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP
				// removes activities stacked above an existing instance.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} else { // 程序运行中
				Intent i = new Intent(context,
						MessageCenterContentActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle b=new Bundle();
				// The message center receives flag 0, from "receive" and the pushed message id.
				b.putInt("flag", 0);
				b.putString("from", "receive");
				b.putInt("no_id", no_id);
				Intent newIntent = new Intent();
				// The open-message-center broadcast is sent before the activity is started.
				newIntent.setAction(BroadcastActions.ACTION_OPEN_MESSAGE_CENTER);
				context.sendBroadcast(newIntent);
				i.putExtras(b);
				context.startActivity(i);
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Logger.debug("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Reads false when the extra is missing.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Logger.debug("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Logger.debug("[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String bundleToString(Bundle bundle) {
		// Reads NOTIFICATION_ID as an int and CONNECTION_CHANGE as a boolean. Every other key goes
		// through getString, which gives null for non-String values, so those are logged as
		// "null".
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" +bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
