package com.ralrerio.library.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app broadcasts by action name (LocalBroadcastManager): one receiver per action, the data
 * travels as the String extra "data".
 */
public class BroadcastManager {

    private static BroadcastManager instance;

    private final LocalBroadcastManager local;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        // Keeps the application context, so the singleton never holds on to an activity.
        local = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * The first caller's context is the only one ever used; later context arguments are ignored.
     */
    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) instance = new BroadcastManager(context);
        return instance;
    }

    /** Registers the receiver for the action, replacing one registered before for it. */
    public synchronized void addAction(String action, BroadcastReceiver receiver) {
        // Unregisters any earlier receiver for this action first, so at most one receiver is
        // registered per action.
        destroy(action);
        receivers.put(action, receiver);
        local.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Delivered later on the main thread, not inside this call.
     */
    public void sendBroadcast(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        local.sendBroadcast(intent);
    }

    /** Unregisters the action's receiver. */
    public synchronized void destroy(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        // LocalBroadcastManager drops every filter of this receiver. If the same receiver was
        // added under other actions, it stops getting those too.
        if (receiver != null) local.unregisterReceiver(receiver);
    }
}
