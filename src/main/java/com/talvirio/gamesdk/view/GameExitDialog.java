/*
 * Asks the player to confirm leaving the game: a message with "确定" and "取消" buttons whose
 * clicks run the listeners the caller set.
 */
package com.talvirio.gamesdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Built with the plain BaseDialog constructor (not half-screen), so the window wraps the 280dp
 * content.
 */
public class GameExitDialog extends BaseDialog {
    /**
     * Both buttons are created by createContentViews inside the constructor, so the setters work
     * any time after construction; until a listener is set, a click leaves the dialog open.
     */
    private Button sure;
    private Button cancel;

    public GameExitDialog(Activity activity) {
        super(activity);
        // The 280dp width is converted to pixels here; the height follows the content: 80dp of
        // message, 40dp of buttons and a 15dp bottom margin.
        setContentView(createContentViews(activity),
                new ViewGroup.LayoutParams(dip2px(activity, 280), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private View createContentViews(Activity context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(getFilletDrawable("#ffffff"));

        TextView message = new TextView(context);
        message.setText("确定要退出游戏吗？");
        message.setTextSize(16);
        message.setTextColor(Color.parseColor("#3c3c3c"));
        message.setGravity(Gravity.CENTER);
        // A fixed 80dp height with centred gravity keeps a one-line message vertically centred
        // above the buttons.
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 80)));
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 40));
        // This margin keeps the buttons clear of the rounded bottom edge.
        buttonsParams.bottomMargin = dip2px(context, 15);
        buttons.setLayoutParams(buttonsParams);

        // Cancel is added before confirm, so it sits on the left; the 10dp margin on each leaves a
        // 20dp gap between the two 90dp buttons.
        cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor("#ffffff"));
        // In the ARGB string #996BABF0, alpha 0x99 makes cancel a semi-transparent blue, lighter
        // than the opaque #6BABF7 of confirm.
        cancel.setBackground(getFilletDrawable("#996BABF0"));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(dip2px(context, 90), ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParams.rightMargin = dip2px(context, 10);
        cancel.setLayoutParams(cancelParams);
        buttons.addView(cancel);

        sure = new Button(context);
        sure.setText("确定");
        sure.setTextColor(Color.parseColor("#ffffff"));
        sure.setBackground(getFilletDrawable("#6BABF7"));
        LinearLayout.LayoutParams sureParams = new LinearLayout.LayoutParams(dip2px(context, 90), ViewGroup.LayoutParams.MATCH_PARENT);
        sureParams.leftMargin = dip2px(context, 10);
        sure.setLayoutParams(sureParams);
        buttons.addView(sure);

        layout.addView(buttons);
        return layout;
    }

    public void setPositiveOnClickListener(View.OnClickListener listener) {
        sure.setOnClickListener(listener);
    }

    /**
     * Neither setter closes the dialog itself; dismissing, if wanted, is the listener's job.
     */
    public void setNegativeOnClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }
}
