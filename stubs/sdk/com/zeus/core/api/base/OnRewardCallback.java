// Stand-in for the Zeus SDK's reward callback type.
package com.zeus.core.api.base;

public interface OnRewardCallback {
    void onReward(String reward);
}
