/*
 * Holds the push plugin (plugin type 3 in the game's plugin list), loaded by init() like the user
 * and pay plugins; null when the game configures none.
 */
package com.talvirio.gamesdk.plugin;

import com.talvirio.gamesdk.utils.PluginFactory;

public class XianyuPush {

    private static XianyuPush instance;
    private Object pushPlugin;

    private XianyuPush() {
    }

    public static XianyuPush getInstance() {
        if (instance == null) {
            instance = new XianyuPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = PluginFactory.getInstance().initPlugin(3);
    }
}
