/*
 * Forced-update notice shown after init when the server asks for it: the update log and a
 * download button that opens the download URL in the browser. It cannot be cancelled, so the
 * game stays behind it until the player updates.
 */
package com.talvirio.gamesdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Built with the plain BaseDialog constructor, so the window wraps the 300dp-wide content.
 */
public class UpdateDialog extends BaseDialog {

    public UpdateDialog(Context context, String updateLog, String downloadUrl) {
        super(context);
        // Because it cannot be cancelled, neither back nor a tap outside closes it, and the
        // download button does not dismiss it either, so it is still there when the player returns
        // from the browser.
        setCancelable(false);
        setContentView(createContentViews(context, updateLog, downloadUrl),
                new ViewGroup.LayoutParams(dip2px(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * context and downloadUrl are final because the click listener below captures them.
     */
    private View createContentViews(final Context context, String updateLog, final String downloadUrl) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(getFilletDrawable("#ffffff"));

        TextView title = new TextView(context);
        title.setText("版本更新");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#3c3c3c"));
        title.setGravity(Gravity.CENTER);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 50)));
        layout.addView(title);

        ScrollView scroll = new ScrollView(context);
        // The fixed 150dp ScrollView keeps a long log from pushing the button off the dialog; a
        // short log leaves blank space instead.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 150));
        // 20dp side margins keep the log text off the dialog's rounded edges.
        scrollParams.setMargins(dip2px(context, 20), 0, dip2px(context, 20), 0);
        scroll.setLayoutParams(scrollParams);
        TextView log = new TextView(context);
        log.setText(updateLog);
        log.setTextSize(14);
        log.setTextColor(Color.parseColor("#666666"));
        scroll.addView(log);
        layout.addView(scroll);

        Button download = new Button(context);
        download.setText("立即下载");
        download.setTextColor(Color.parseColor("#ffffff"));
        download.setBackground(getFilletDrawable("#6BABF7"));
        // A fixed 120×40dp button, centred horizontally with 15dp above and below.
        LinearLayout.LayoutParams downloadParams = new LinearLayout.LayoutParams(dip2px(context, 120), dip2px(context, 40));
        downloadParams.gravity = Gravity.CENTER_HORIZONTAL;
        downloadParams.setMargins(0, dip2px(context, 15), 0, dip2px(context, 15));
        download.setLayoutParams(downloadParams);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL goes to whatever app handles ACTION_VIEW for it, usually the browser; if
                // none does, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                // NEW_TASK is needed because the Context parameter need not be an Activity, and
                // starting an activity from another context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        layout.addView(download);
        return layout;
    }
}
