/*
 * A plain notice with one confirm button ("确定"), built fluently:
 * new GameToastDialog(ctx).setPositiveButtons(listener).setMsg(text).shows().
 */
package com.talvirio.gamesdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Wraps an AlertDialog.Builder; each setter returns this so calls chain, and nothing appears until
 * shows().
 */
public class GameToastDialog {
    private final AlertDialog.Builder builder;

    public GameToastDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public GameToastDialog setPositiveButtons(DialogInterface.OnClickListener listener) {
        builder.setPositiveButton("确定", listener);
        return this;
    }

    public GameToastDialog setMsg(String msg) {
        builder.setMessage(msg);
        return this;
    }

    public void shows() {
        // Each call creates a new AlertDialog from the builder, so calling shows() twice puts up
        // two dialogs.
        builder.create().show();
    }
}
