/*
 * Keeps only the resultStatus entry of an Alipay payV2 result map. A null map leaves the status
 * null.
 */
package com.bralavik.utils;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 Map）
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    /**
     * @return 结果码，"9000" 为支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
