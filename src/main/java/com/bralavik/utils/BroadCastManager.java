/*
 * Singleton wrapper over androidx LocalBroadcastManager, so broadcasts sent and received through
 * it stay inside this app's process. Each call looks up the manager for the given context again.
 */
package com.bralavik.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 应用内广播（只在本应用内收发）
 */
public class BroadCastManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final BroadCastManager INSTANCE = new BroadCastManager();

    private BroadCastManager() {
    }

    public static BroadCastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unregistering later must pass this same receiver object.
     */
    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * 注销；receiver 未注册（或为 null）时什么也不做
     */
    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) return;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }
}
