// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade), which no registry serves here: only the members this app calls.
package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * Entry point of the Taobao trade SDK. The SDK itself (its security module and Taobao's servers) is not part of
 * this build, so initialisation always fails, reported on the main thread after the call returns, as the real SDK
 * reports its result.
 */
public final class AlibcTradeSDK {

    private AlibcTradeSDK() {
    }

    /**
     * The application is ignored in this stub; the real SDK initialises against it.
     */
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, "Baichuan trade SDK is not available in this build");
            }
        });
    }
}
