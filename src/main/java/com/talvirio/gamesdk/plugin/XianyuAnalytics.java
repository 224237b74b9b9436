/*
 * Holds the analytics plugin (plugin type 5 in the game's plugin list), loaded by init() like the user
 * and pay plugins; null when the game configures none.
 */
package com.talvirio.gamesdk.plugin;

import com.talvirio.gamesdk.utils.PluginFactory;

public class XianyuAnalytics {

    private static XianyuAnalytics instance;
    private Object analyticsPlugin;

    private XianyuAnalytics() {
    }

    public static XianyuAnalytics getInstance() {
        if (instance == null) {
            instance = new XianyuAnalytics();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = PluginFactory.getInstance().initPlugin(5);
    }
}
