// Stand-in for the Zeus SDK's redemption code listener type.
package com.zeus.cdkey.api;

public interface OnUseCdKeyListener {
    void onSuccess(String reward);

    void onFailed(int errorCode, String message);
}
