/*
 * Keeps one search-history string under the key "history" in the preferences file the caller
 * names; each write replaces the whole string.
 */
package com.bralevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 搜索历史存储：一个偏好文件里的一条逗号分隔的字符串
 */
public class SharePreferenceUtil {

    private static final String KEY_HISTORY = "history";

    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的历史，没有时为 ""
     */
    public String getHistory() {
        return sp.getString(KEY_HISTORY, "");
    }

    public void setHistory(String history) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        sp.edit().putString(KEY_HISTORY, history).apply();
    }
}
