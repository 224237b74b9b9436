/*
 * Holds the share plugin (plugin type 4 in the game's plugin list), loaded by init() like the user
 * and pay plugins; null when the game configures none.
 */
package com.talvirio.gamesdk.plugin;

import com.talvirio.gamesdk.utils.PluginFactory;

public class XianyuShare {

    private static XianyuShare instance;
    private Object sharePlugin;

    private XianyuShare() {
    }

    public static XianyuShare getInstance() {
        if (instance == null) {
            instance = new XianyuShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = PluginFactory.getInstance().initPlugin(4);
    }
}
