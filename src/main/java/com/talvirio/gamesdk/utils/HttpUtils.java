/*
 * Posts a form request to a path under the SDK's domain: runs HttpTask (which adds the common
 * fields and the sign) on the shared thread pool and reports through the given HttpBackAdapter.
 */
package com.talvirio.gamesdk.utils;

import android.os.AsyncTask;

import com.talvirio.gamesdk.facilitators.HttpBackAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.verify.HttpTask;

import java.util.Map;

public class HttpUtils {

    private HttpUtils() {
    }

    public static void post(String endpoint, Map<String, String> params, HttpBackAdapter listener) {
        new HttpTask(DataCenter.getInstance().getDomainURL() + endpoint, params, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
