// Stand-in for the Zeus SDK's user services: logs what was asked.
package com.zeus.user.api;

import com.zeus.core.api.ZeusPlatform;

public class ZeusUser {
    private static final ZeusUser instance = new ZeusUser();

    public static ZeusUser getInstance() {
        return instance;
    }

    public void leisureGameSubject() {
        ZeusPlatform.log("user leisureGameSubject");
    }

    public void gameForum() {
        ZeusPlatform.log("user gameForum");
    }
}
