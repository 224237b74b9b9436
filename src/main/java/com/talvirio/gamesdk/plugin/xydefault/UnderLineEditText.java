/*
 * An EditText that draws a thin stroked line along its bottom edge after the normal drawing.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class UnderLineEditText extends EditText{

	private Paint paint;

	public UnderLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		//采用描边
		paint.setStyle(Paint.Style.STROKE);
		//设置线的颜色
		paint.setColor(Color.parseColor("#D81B60"));
	}
	
	//画edittext的底边
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn after super.onDraw, so the line lies over the text; with a height of 100 it runs
		// at y 98.
		super.onDraw(canvas);		
		//底边
		canvas.drawLine(0, getHeight()-2, getWidth()-2, getHeight()-2, paint);
	}
}
