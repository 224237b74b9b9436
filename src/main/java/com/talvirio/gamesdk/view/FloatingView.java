/*
 * Shows a draggable floating button in its own application window; tapping it opens or closes a
 * small white menu with a user-center entry and a close entry. Construction builds the views, adds
 * them to the window manager, and wires the entry clicks. Touch handling moves the window, snaps
 * it to the nearest side on release and restarts a hide timer. The timer runs on a background
 * thread and only posts messages to a handler, so window and layout changes happen on the
 * handler's thread. The side flag set when snapping decides which way the menu is laid out once
 * that message arrives.
 */
package com.talvirio.gamesdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.plugin.xydefault.UserCenterView;
import com.talvirio.gamesdk.utils.XHHDLogger;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FloatingView extends FrameLayout implements View.OnTouchListener {

    /**
     * Finger position inside the touched view at ACTION_DOWN, kept so the window follows the
     * finger without jumping to it.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    
    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;//声明一个WindowManager.LayoutParams的对象
    private Timer mTimer;

    /**
     * Set once dip2px has read the display density into scale; later calls reuse the cached value.
     */
    private boolean isscale;
    private float scale;

    private TextView closefloat;
    private TextView centerText;
    
    /**
     * True when the window was last snapped to the right edge; read by the hide handler and on
     * configuration changes.
     */
    private boolean mIsRight;
    /**
     * Set by timerForHide and cleared by the first hide message handled, so only one message per
     * timer start changes the layout.
     */
    private boolean mCanHide;
    /**
     * True once a move passed the threshold in the current gesture, so the click that follows a
     * drag does not toggle the menu.
     */
    private boolean mDraging;

    private int mScreenWidth;
    private int mScreenHeight;
    private LinearLayout mLlFloatMenu;
    private FrameLayout mFlFloatLogo;

    private TimerTask mTimerTask;

    /**
     * mTimerHandler is an instance field initializer, so it already exists when init and initData
     * run here, even though it is declared at the end of the class.
     */
    public FloatingView(Context context) {
        super(context);
        mContext = context;
        init(context);
        initData();
    }

    
    /**
     * Any failure here is only printed, which leaves the view unattached and mTimer null.
     */
    private void init(Context cont){
        try {
            mContext = cont;
            mWindowManager = (WindowManager) cont.getSystemService(Context.WINDOW_SERVICE);
            Point screenSize = getScreenSize(getContext());
            DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
            this.mWindowManager.getDefaultDisplay().getMetrics(dm);

            mScreenWidth = screenSize.x;
            mScreenHeight = screenSize.y;

            this.mWmParams = new WindowManager.LayoutParams();
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; //悬浮窗类型确定了悬浮窗的Z序，以及哪些窗口位于上面，哪些在下面
            mWmParams.format = PixelFormat.RGBA_8888; //设置图片显示的效果
            // The window never takes focus and lets touches outside its bounds reach the windows
            // below.
            mWmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角,便于调整坐标
            //以屏幕左上角为原点，设置x、y初始值
            mWmParams.x = 0;
            // Starts docked at the left edge, a quarter of the way down; for a 1920 pixel tall
            // screen y is 480.
            mWmParams.y = mScreenHeight / 4;
            mWmParams.width = LayoutParams.WRAP_CONTENT;
            mWmParams.height = LayoutParams.WRAP_CONTENT;

            addView(createView(cont));
            // Adding this view to the window manager is what puts it on screen; later position
            // changes all go through updateViewLayout with the same mWmParams.
            this.mWindowManager.addView(this, mWmParams); //调用WindowManager的addView方法将View加入Window中。
            // Created only after the window is added; timerForHide relies on it being non-null.
            mTimer = new Timer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Builds a 40dp tall container in which the round logo and the menu row overlap; the
     * centerText left margin of 45dp pushes the menu entries past the 40dp logo while it sits on
     * the left.
     */
    private FrameLayout createView(Context context){

    	FrameLayout layout_view = new FrameLayout(context);
    	FrameLayout.LayoutParams params_view = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dip2px(context,40));
        layout_view.setLayoutParams(params_view);
        
        mLlFloatMenu = new LinearLayout(context);
        FrameLayout.LayoutParams params_menu_view = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, dip2px(context,40));
        mLlFloatMenu.setLayoutParams(params_menu_view); 
        mLlFloatMenu.setOrientation(LinearLayout.HORIZONTAL);
        mLlFloatMenu.setBackground(getFilletDrawable("#ffffff"));

        // The 40dp square with a 100px corner radius draws as a circle in the logo color.
        mFlFloatLogo = new FrameLayout(context);
        FrameLayout.LayoutParams params_Logo_view = new FrameLayout.LayoutParams(dip2px(context,40), 
        		dip2px(context,40));
        mFlFloatLogo.setLayoutParams(params_Logo_view);
        mFlFloatLogo.setBackground(circular(true,"#fed72a"));
        layout_view.addView(mFlFloatLogo);//layout_view 添加悬浮图标
        
        centerText = new TextView(context);
        LinearLayout.LayoutParams centerTextparams = new LinearLayout.LayoutParams(
                dip2px(context, 30), dip2px(context, 30));
        centerTextparams.gravity = Gravity.CENTER;
        centerTextparams.setMargins( dip2px(context, 45), 0, 0, 0);
        centerText.setLayoutParams(centerTextparams);
        centerText.setGravity(Gravity.CENTER);  
        centerText.setText("用户中心");
        centerText.setTextColor(Color.parseColor("#3c3c3c"));
        centerText.setTextSize(12);

        closefloat = new TextView(context);
        LinearLayout.LayoutParams closefloatparams = new LinearLayout.LayoutParams(
                dip2px(context, 30), dip2px(context, 30));
        closefloatparams.gravity = Gravity.CENTER;
        closefloatparams.setMargins(dip2px(context, 10), 0, 0, 0);
        closefloat.setLayoutParams(closefloatparams);
        closefloat.setGravity(Gravity.CENTER);  
        closefloat.setTextSize(12);
        closefloat.setText("关闭");
        closefloat.setTextColor(Color.parseColor("#ffffff"));
        closefloat.setBackground(circular(true,"#fb1414"));
        
        mLlFloatMenu.addView(centerText);
        mLlFloatMenu.addView(closefloat);
        layout_view.addView(mLlFloatMenu);

        // The container gets clicks because onTouch returns false, letting normal click detection
        // run after the touch listener.
        layout_view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!mDraging){
					if(mLlFloatMenu.getVisibility()==VISIBLE){
						mLlFloatMenu.setVisibility(GONE);
					}else {
						mLlFloatMenu.setVisibility(VISIBLE);
					}
				}
			}
		});
        
        layout_view.setOnTouchListener(this);
        layout_view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    	return layout_view;
    }
    
   /**
    * Attaches the actions of the two menu entries; must run after createView, which creates
    * centerText and closefloat.
    */
   private void initData(){
	   centerText.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the user center using the SDK's stored context rather than the context this
			// view was built with.
			new UserCenterView(XhhdFuseSDK.getInstance().getContext()).show();
		}
	});
	   // Closing sends the same message the hide timer sends, so it acts only while mCanHide is
	   // still true.
	   closefloat.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Message message = mTimerHandler.obtainMessage();
            message.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(message);
		}
	});

	}

    /**
     * Any touch cancels a pending hide timer; it is restarted only on ACTION_UP or ACTION_CANCEL.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){
        removeTimerTask();
    	int x = (int) event.getRawX(); 
        int y = (int) event.getRawY(); 
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // getX and getY are relative to the touched container, while getRawX and getRawY above
            // are screen coordinates.
            mTouchStartX = event.getX();
            mTouchStartY = event.getY();
            
            mWmParams.alpha = 1f;
            mWindowManager.updateViewLayout(this, mWmParams);

            
            mDraging=false;
            break;
        case MotionEvent.ACTION_MOVE:
        	// A move counts as a drag once either axis moved more than 3 pixels from the down
        	// point; from then on the window follows every move of the gesture.
        	float moveX = event.getX();
            float moveY = event.getY();
            // 如果移动量大于3才移动

            if (mDraging || Math.abs(mTouchStartX - moveX) > 3 || Math.abs(mTouchStartY - moveY) > 3) {
            	// The window's top-left is the raw finger position minus the offset inside the
            	// view: touching at (20, 15) inside and moving to raw (300, 500) puts the window
            	// at (280, 485).
            	mDraging = true;
            	// 更新浮动窗口位置参数
                mWmParams.x = (int) (x - mTouchStartX);
                mWmParams.y = (int) (y - mTouchStartY);
                mWindowManager.updateViewLayout(this, mWmParams);  // 刷新显示
                mLlFloatMenu.setVisibility(GONE);
            }
            break;        
        // Snaps to whichever half holds the window's x: with a 1080 pixel width, x 600 is at least
        // 540 so x becomes 1080 and mIsRight true, while x 300 becomes 0.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	// 贴靠到最近的屏幕边缘
        	if (mWmParams.x >= mScreenWidth/2) {
        		mWmParams.x=mScreenWidth;
        		mIsRight = true;
            } else if (mWmParams.x < mScreenWidth/2) {
            	mIsRight=false;
            	mWmParams.x = 0;
            }
        	timerForHide();
            mWindowManager.updateViewLayout(this, mWmParams);
            // Resetting the start point means a later move without a fresh ACTION_DOWN is measured
            // from (0, 0).
            mTouchStartX = mTouchStartY = 0;
            break;
        }
        // Returning false leaves the event unconsumed so the container's click listener can still
        // fire.
        return false;
    }
    
    
    /**
     * Reads the new screen size and keeps a right-docked window at the new right edge; a
     * left-docked window keeps its old coordinates.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
        try {
            DisplayMetrics dm = new DisplayMetrics();
            this.mWindowManager.getDefaultDisplay().getMetrics(dm);
            mScreenWidth = dm.widthPixels;
            mScreenHeight = dm.heightPixels;
            int oldX = mWmParams.x;
            int oldY = mWmParams.y;
            //Landscape = 2
            //Portrait = 1
            switch (newConfig.orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
                	if (mIsRight) {
                		mWmParams.x = mScreenWidth;
                		mWmParams.y = oldY;
                    } else {
                    	mWmParams.x = oldX;
                    	mWmParams.y = oldY;
                    }

                    break;
                case Configuration.ORIENTATION_PORTRAIT:

                    if (mIsRight) {
                		mWmParams.x = mScreenWidth;
                		mWmParams.y = oldY;
                    } else {
                    	mWmParams.x = oldX;
                    	mWmParams.y = oldY;
                    }
                    break;
                default:
                    break;
            }
            mWindowManager.updateViewLayout(this, mWmParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lays the menu out for the docked side: on the right the logo moves to the right and
     * closefloat gets a 45dp right margin so the entries clear it; on the left centerText gets a
     * 42dp left margin and closefloat a 6dp right margin.
     */
    private void refreshFloatMenu(boolean right){
    	int closeRightMargin;
    	int centerLeftMargin;
        try {
			if (right) {
				XHHDLogger.getInstance().d("right : "+right+"  float在右边 ");
				FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
				paramsFlFloat.gravity = Gravity.RIGHT ;
				mFlFloatLogo.setLayoutParams(paramsFlFloat);

				closeRightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
	        	centerLeftMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, mContext.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) centerText.getLayoutParams();
				paramsMenuAccount.setMargins(0, 0, 0 , 0);
				centerText.setLayoutParams(paramsMenuAccount);

				LinearLayout.LayoutParams paramsMenuClose = (LinearLayout.LayoutParams) closefloat.getLayoutParams();
				paramsMenuClose.setMargins(dip2px(mContext, 10), 0, dip2px(mContext, 45) , 0);
				closefloat.setLayoutParams(paramsMenuClose);
			}else {
				XHHDLogger.getInstance().d("right : "+right+"  float在左边 ");
				FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
				paramsFlFloat.gravity = Gravity.LEFT ;
				mFlFloatLogo.setLayoutParams(paramsFlFloat);

				closeRightMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, mContext.getResources().getDisplayMetrics());
	        	centerLeftMargin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, mContext.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams paramsMenuAccount = (LinearLayout.LayoutParams) centerText.getLayoutParams();
				paramsMenuAccount.leftMargin = centerLeftMargin;
				centerText.setLayoutParams(paramsMenuAccount);

				LinearLayout.LayoutParams paramsMenuClose = (LinearLayout.LayoutParams) closefloat.getLayoutParams();
				paramsMenuClose.rightMargin = closeRightMargin;
				closefloat.setLayoutParams(paramsMenuClose);
			}
		} catch (Exception e) {
		}
        
    }
    //////////////////隐藏处理////////////////
    private class FloatHandler extends Handler{
        /**
         * Holds the view weakly and ignores messages once it has been collected.
         */
        private final WeakReference<FloatingView> mFloat;
        public FloatHandler(FloatingView floatView){
            mFloat = new WeakReference<>(floatView);
        }
        @Override
        public void handleMessage(Message msg) {
            FloatingView view = mFloat.get();
            if (view != null) {
                // Only a hide message with mCanHide set acts; clearing mCanHide makes the repeated
                // timer messages that follow do nothing.
                if ((msg.what == HANDLER_TYPE_HIDE_LOGO) && view.mCanHide) {
                    view.mCanHide = false;
                    view.mWindowManager.updateViewLayout(view, view.mWmParams);
                    view.refreshFloatMenu(view.mIsRight);
                    view.mLlFloatMenu.setVisibility(GONE);
            }
          super.handleMessage(msg);
        }
    }
    }
   //////////////////////////////
    public void show(){
        try{
            // Makes the window fully opaque and starts the hide timer again.
            setVisibility(View.VISIBLE);
            this.mWmParams.alpha = 1;
            this.mWindowManager.updateViewLayout(this, mWmParams);  // 刷新透明度显示
            timerForHide();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void hide(){
        try {
            setVisibility(View.GONE);
            // Hides the window, queues a hide message for the menu layout and stops the timer.
            Message message = mTimerHandler.obtainMessage();
            message.what = HANDLER_TYPE_HIDE_LOGO;
            mTimerHandler.sendMessage(message);
            removeTimerTask();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**创建隐藏Logo定时器*/
    private void timerForHide(){
        // Cancels any earlier task so only one is scheduled at a time; the new task first fires
        // after 6 seconds and then every 3 seconds.
        mCanHide = true;
        if (mTimerTask != null){
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread, so the layout work is left to the handler.
                Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if(mCanHide) {
            mTimer.schedule(mTimerTask, 1000*6, 1000*3);
        }
    }

    /**
     * Cancels only the task; mTimer stays usable for the next schedule.
     */
    private void removeTimerTask(){
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Removes the window immediately and drops the window manager reference so the removal happens
     * once.
     */
    private void removeFloatView() {
        try {
            if (mWindowManager != null) {
                mWindowManager.removeViewImmediate(this);
                mWindowManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: the window is removed before the timer is cancelled and the handler's queued
     * messages are cleared; after this call the view cannot be shown again.
     */
    public void destroy() {
        try {
            hide();
            removeFloatView();
            removeTimerTask();
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerHandler != null) {
                mTimerHandler.removeCallbacksAndMessages(null);
                mTimerHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected ShapeDrawable getFilletDrawable(String colors) {
      
      return  circular(false,colors);
       
    }
    /**
     * The radius is 100px for round shapes and 10px for the menu's rounded rectangle;
     * Color.parseColor throws on a color string it cannot read.
     */
    protected ShapeDrawable circular(boolean isCircle,String colors) {
        float[] outerRadian;
        if (isCircle) {
            outerRadian = new float[] {100f, 100f, 100f, 100f, 100f, 100f, 100f, 100f};
        }else {
            outerRadian = new float[] {10f, 10f, 10f, 10f, 10f, 10f, 10f, 10f};
        }

        RectF insetDistance = new RectF(0f, 0f, 0f, 0f);
        float[] innerRadian = new float[] {20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadian, insetDistance, innerRadian);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        //设置填充颜色
        drawable.getPaint().setColor(Color.parseColor(colors));
        drawable.getPaint().setStyle(Paint.Style.FILL); //设置是实心还是空心
        return drawable;
    }

    /**
     * Returns the default display's current width and height in pixels.
     */
    private Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
        wm.getDefaultDisplay().getMetrics(dm);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Rounds to the nearest pixel: 40dp at density 2.0 gives 80.5, which becomes 80.
     */
    protected int dip2px(Context context, float dpValue) {
        if(isscale){
            return (int) (scale * dpValue + 0.5f);
        }else {
            scale = context.getResources().getDisplayMetrics().density;
            isscale = true;
            return (int) (scale * dpValue + 0.5f);
        }
    }
    /**
     * Created on the thread that builds the view, so hide messages are handled on that thread.
     */
    private Handler mTimerHandler = new FloatHandler(this);

}
