package com.prirara.pay.order;

import java.util.HashMap;
import java.util.Map;

/**
 * An order to pay: the partner, its order id, the amount in cents and what is bought.
 */
public class OrderInfo {
    public final String partnerId;
    public final String orderId;
    public final int amount;
    public final String subject;

    public OrderInfo(String partnerId, String orderId, int amount, String subject) {
        this.partnerId = partnerId;
        this.orderId = orderId;
        this.amount = amount;
        this.subject = subject;
    }

    /**
     * Every value goes out as a string, so amount 600 becomes "600". A null field fails the whole
     * request with -1, because URLEncoder throws on null.
     */
    Map<String, String> toParams() {
        Map<String, String> params = new HashMap<>();
        params.put("partnerId", partnerId);
        params.put("orderId", orderId);
        params.put("amount", String.valueOf(amount));
        params.put("subject", subject);
        return params;
    }
}
