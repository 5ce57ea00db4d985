// Stand-in for the Zeus SDK's privacy policy listener type.
package com.zeus.policy.api;

public interface OnPrivacyPolicyListener {
    void onAccept();

    void onRefuse();
}
