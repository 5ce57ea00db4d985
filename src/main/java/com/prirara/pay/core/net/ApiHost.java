package com.prirara.pay.core.net;

public class ApiHost {
    /** The pay server's base address: the system property pay.host. */
    public static String getHost() {
        // The property is read on every request, so setting it later still takes effect.
        return System.getProperty("pay.host", "http://127.0.0.1:8080");
    }
}
