// Stand-in for the Zeus SDK's online config: strings are the config.* keys of its settings.
package com.zeus.config.api;

import com.zeus.core.api.ZeusPlatform;

public class ZeusConfig {
    private static final ZeusConfig instance = new ZeusConfig();

    public static ZeusConfig getInstance() {
        return instance;
    }

    public String getString(String key) {
        return ZeusPlatform.setting("config." + key);
    }
}
