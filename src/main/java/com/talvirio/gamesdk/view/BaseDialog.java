/*
 * Base of the SDK's code-built dialogs: no title, a transparent window background so the content's
 * own rounded background shows, and small helpers for sizes, backgrounds and toasts. A half-screen
 * dialog gets a window as wide as the screen's shorter side when shown; otherwise the window
 * wraps its content.
 */
package com.talvirio.gamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class BaseDialog extends Dialog {
    protected Context mContext;
    private boolean isHalfScreen;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean isHalfScreen) {
        super(context);
        this.mContext = context;
        this.isHalfScreen = isHalfScreen;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        if (isHalfScreen) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = Math.min(dm.widthPixels, dm.heightPixels);
            getWindow().setAttributes(lp);
        }
    }

    protected int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** A rounded rectangle filled with the given colour, e.g. "#ffffff" or "#996BABF0". */
    protected Drawable getFilletDrawable(String color) {
        return circular(false, color);
    }

    /** An oval when isCircle is true, otherwise a rounded rectangle, filled with the colour. */
    protected Drawable circular(boolean isCircle, String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        if (isCircle) {
            drawable.setShape(GradientDrawable.OVAL);
        } else {
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(dip2px(mContext, 6));
        }
        return drawable;
    }

    protected void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
