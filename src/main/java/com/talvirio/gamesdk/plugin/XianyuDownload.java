/*
 * Holds the download plugin (plugin type 6 in the game's plugin list), loaded by init() like the user
 * and pay plugins; null when the game configures none.
 */
package com.talvirio.gamesdk.plugin;

import com.talvirio.gamesdk.utils.PluginFactory;

public class XianyuDownload {

    private static XianyuDownload instance;
    private Object downloadPlugin;

    private XianyuDownload() {
    }

    public static XianyuDownload getInstance() {
        if (instance == null) {
            instance = new XianyuDownload();
        }
        return instance;
    }

    public void init() {
        downloadPlugin = PluginFactory.getInstance().initPlugin(6);
    }
}
