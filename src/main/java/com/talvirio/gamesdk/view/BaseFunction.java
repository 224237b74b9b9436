/*
 * Shows and hides the SDK's "please wait" progress dialog. Callers reach it from click handlers,
 * HTTP callbacks and Timer threads, so both calls run their work on the main looper.
 */
package com.talvirio.gamesdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaseFunction {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public void showProgressDialog(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(msg);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void hideProgressDialog(Context context) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
