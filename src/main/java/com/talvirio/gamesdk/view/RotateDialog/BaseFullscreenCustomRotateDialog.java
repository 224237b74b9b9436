/*
 * Shows a dialog fullscreen and turns its content by quarter turns. setRotateDialog sizes the
 * window to the whole display and gives the root view that size, with width and height swapped for
 * odd turns. It then rotates and shifts the root view, using the offset that setViewSize computes,
 * so sizing must run before rotating. The root view is captured in onViewCreated, so rotation
 * needs the view to exist first.
 */
package com.talvirio.gamesdk.view.RotateDialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

public class BaseFullscreenCustomRotateDialog extends BaseRotateDialog {
	protected View mRootView;
	/**
	 * Half the difference between the root view's width and height; set by setViewSize and read by
	 * rotateRootView to put the view back over the screen after a quarter turn.
	 */
	private int mTransOffset;
	private  float scale;
	private  boolean isscale=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRootView = view;
	}

	@Override
	public void setRotateDialog(int rotateNum) {
		if (getDialog() == null || getDialog().getWindow() == null) {
			return;
		}
		Point screenSize = getWindowSize();
		getDialog().getWindow().setLayout(screenSize.x, screenSize.y);
		Point rotateViewSize = getFilledViewSize(rotateNum);
		setViewSize(rotateViewSize.x, rotateViewSize.y);
		rotateRootView(mRootView, rotateNum);
	}

	private void rotateRootView(View rootView, int rotateNum) {
		// rotateNum counts quarter turns, so 1 gives 90 degrees and 3 gives 270. On a 1080x1920
		// screen with rotateNum 1, the view is 1920x1080 and the offset is 420. Rotating about its
		// centre leaves it at x 420..1500 and y -420..1500, and the shift of -420 in x and +420 in
		// y moves it to 0..1080 by 0..1920.
		int rotateDegree = 90 * rotateNum;
		int translationX = 0;
		int translationY = 0;
		if (rotateNum == 1 || rotateNum == 3) {
			translationX = -mTransOffset;
			translationY = mTransOffset;
		}
		rootView.animate().rotation(rotateDegree)
				.translationX(translationX)
				.translationY(translationY)
				.setInterpolator(new DecelerateInterpolator())
				.setDuration(0 );
	}

	private Point getFilledViewSize(int rotateNum) {
		int filledWidth = 0;
		int filledHeight = 0;
		Window dialogWindow = getDialog().getWindow();
		if (dialogWindow == null) {
			return new Point(filledWidth, filledHeight);
		}
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		if (rotateNum == 1 || rotateNum == 3) {
			filledWidth = layoutParams.height;
			filledHeight = layoutParams.width;
		} else {
			filledWidth = layoutParams.width;
			filledHeight = layoutParams.height;
		}
		return new Point(filledWidth, filledHeight);
	}

	private void setViewSize(int width, int height) {
		mRootView.getLayoutParams().width = width;
		mRootView.getLayoutParams().height = height;
		mRootView.setLayoutParams(mRootView.getLayoutParams());
		mTransOffset = (width - height) / 2;
	}

	private static Point getWindowSize() {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		return new Point(displayMetrics.widthPixels, displayMetrics.heightPixels);
	}
	
	protected int dip2px(Context context,float dpValue) {
		// Density is read on the first call and cached. For example, density 2.0 and 10 dp give
		// (int)(20 + 0.5) = 20 px, where the 0.5 rounds to the nearest pixel.
		if(!isscale){
			scale = context.getResources().getDisplayMetrics().density;
			isscale=true;
		}
        return (int) (dpValue * scale + 0.5f);
    }
	
}
