package com.bralevo.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.lib.BaseApplication;

/**
 * State of the push messages: how many have not been read yet, as counted in the "push_msg"
 * preferences by the push module that {@link com.bralevo.ModuleManager#getPush()} hands out (this
 * build has none, so the count stays 0).
 */
public class PushMsg {

    private static final String FILE_NAME = "push_msg";
    private static final String KEY_UNREAD = "unread";

    private static PushMsg instance;

    private final SharedPreferences cache;

    private PushMsg() {
        cache = BaseApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call, so BaseApplication.appContext must be set by then.
     */
    public static PushMsg getSingle() {
        if (instance == null) {
            instance = new PushMsg();
        }
        return instance;
    }

    /**
     * Number of push messages not read yet.
     */
    public int getUnread() {
        // 0 when nothing has been stored under "unread".
        return cache.getInt(KEY_UNREAD, 0);
    }
}
