/*
 * Base of the rotated full-screen web dialogs: a DialogFragment shown on an Activity with a
 * rotation count (quarter turns). The count is kept and handed to setRotateDialog each time the
 * dialog starts, when its window exists and can be sized and turned.
 */
package com.talvirio.gamesdk.view.RotateDialog;

import android.app.Activity;
import android.app.DialogFragment;

public abstract class BaseRotateDialog extends DialogFragment {
    private int mRotateNum;

    public void show(Activity activity, int rotateNum) {
        mRotateNum = rotateNum;
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onStart() {
        super.onStart();
        setRotateDialog(mRotateNum);
    }

    public abstract void setRotateDialog(int rotateNum);
}
