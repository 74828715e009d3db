package com.jalnorel.alicungu.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Process-wide stack of the live activities: BaseActivity pushes each one in onCreate and removes
 * it in onDestroy.
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final Stack<Activity> activities = new Stack<Activity>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void push(Activity activity) {
        activities.push(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}
