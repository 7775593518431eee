// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan.android.trade), which no registry serves here: only the members this app calls.
package com.alibaba.baichuan.android.trade.callback;

/** The outcome of {@link com.alibaba.baichuan.android.trade.AlibcTradeSDK#asyncInit}. */
public interface AlibcTradeInitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
