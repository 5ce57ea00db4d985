/*
 * Copies the resultStatus, result and memo entries out of an Alipay result map, with missing keys
 * left null. Only the status has a getter, and toString prints all three in braces.
 */
package com.prirara.pay.order.alipay;

import java.util.Map;

/**
 * The map that Alipay's payV2 returns.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
