/*
 * Builds a dialog that binds a phone number to the account held in DataCenter's UserDataBean, in
 * two server steps. First the user enters a number and asks for a code, which posts SEND_VCODE and
 * runs a 60-second countdown on the code button. Then the user enters the code and taps bind,
 * which posts VCODE_VERIFY with the number, the code, and the bean's xyid and token. On success
 * the dialog reports the number through IBindMobileListener and closes itself. The timer field is
 * shared by the countdown, the failure callback and dismiss, and each of them cancels and clears it.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.bean.UConfigs;
import com.talvirio.gamesdk.facilitators.HttpBackAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.HttpUtils;
import com.talvirio.gamesdk.utils.ValidateUtils;
import com.talvirio.gamesdk.view.BaseDialog;
import com.talvirio.gamesdk.view.BaseFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 绑定手机页面
 */
public class BindMobileView extends BaseDialog{

	/**
	 * These buttons are created in createContentViews and wired in initData, so the constructor
	 * must call the two in that order.
	 */
	private Button but_close,but_code,but_click;
	private UnderLineEditText phoneEdit,codeEdit;
	
	/**
	 * Drops a keystroke only when the inserted text is exactly one space: returning an empty
	 * string discards it and null keeps it. Pasted text such as "1 2" is not equal to " ", so it
	 * passes through unchanged.
	 */
	private InputFilter filter = new InputFilter() {  
        @Override  
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
            if(" ".contentEquals(source))  
                return "";  
            return null;  
        }
    };  
    
    /**
     * 倒计时
     */
    private CountDownTimer timer;
    
    /**
     * Assigned after initData in the constructor. The handlers read it only when a bind succeeds,
     * so assigning it late is harmless, and a null listener is checked before use.
     */
    private IBindMobileListener listener;
    private BaseFunction baseFunction;
    /**
     * Holds the number last submitted for binding, kept as a field so the success callback can
     * hand it to the listener.
     */
    private String mobile;
    
	/**
	 * The content area is 220 by 220 dp, converted to pixels by dip2px. The layout must be built
	 * before initData, because initData attaches handlers to the buttons the layout creates.
	 */
	public BindMobileView(Context context,IBindMobileListener listener) {
		super(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip2px(context, 220), dip2px(context, 220));
		setContentView(createContentViews(context), params);
		initData();
		this.listener = listener;
	}

	@Override
	public void dismiss() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.dismiss();
	}

	/**
	 * 初始化页面
	 */
	private View createContentViews(Context context){
		// The layout is a vertical stack: a title bar with a close button, the phone field, a row
		// holding the code field and the request-code button, and the bind button.
		LinearLayout layout_view = new LinearLayout(context);
		LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params_view.gravity = Gravity.CENTER;
		layout_view.setLayoutParams(params_view);
		layout_view.setOrientation(LinearLayout.VERTICAL);
		layout_view.setBackground(getFilletDrawable("#ffffff"));
		
		FrameLayout titlelayout = new FrameLayout(context);
		LinearLayout.LayoutParams params_titlelayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		titlelayout.setLayoutParams(params_titlelayout);
		titlelayout.setBackground(getFilletDrawable("#fed72a"));
		TextView titleText = new TextView(context);
		FrameLayout.LayoutParams titleparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleparams.gravity = Gravity.CENTER;
		titleText.setText("绑定手机");
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#3c3c3c"));
		titleText.setTextSize(15);
		titleText.setLayoutParams(titleparams);
		
		but_close = new Button(context);
		FrameLayout.LayoutParams but_closeparams = new FrameLayout.LayoutParams(dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
		but_closeparams.gravity = Gravity.RIGHT;
		but_close.setLayoutParams(but_closeparams);
		// The colour #00ffffff has zero alpha, so the close button shows no background, only its
		// red text.
		but_close.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_close.setText("关闭");
		but_close.setTextSize(12);
		but_close.setPadding(0, 0, 0, 0);
		but_close.setGravity(Gravity.CENTER);
		but_close.setTextColor(Color.parseColor("#fb1414"));
		titlelayout.addView(titleText);
		titlelayout.addView(but_close);
		layout_view.addView(titlelayout);
		
		phoneEdit = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams phoneEditeparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		phoneEditeparams.setMargins(dip2px(context, 20), dip2px(context, 15), dip2px(context, 20), 0);
		phoneEdit.setHint("请输入您的手机号码！");
		phoneEdit.setTextColor(Color.parseColor("#666666"));
		phoneEdit.setTextSize(12);
		phoneEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		phoneEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		phoneEdit.setPadding(10, 0, 0, 0);
		// Both text fields use the same filter, so neither accepts a single typed space.
		phoneEdit.setFilters(new InputFilter[] { filter });
		phoneEdit.setLayoutParams(phoneEditeparams);
		layout_view.addView(phoneEdit);
		
		LinearLayout layoutcode = new LinearLayout(context);
		LinearLayout.LayoutParams layoutcodeparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		layoutcodeparams.setMargins(dip2px(context, 20), dip2px(context, 15), dip2px(context, 20), 0);
		layoutcode.setLayoutParams(layoutcodeparams);
		layoutcode.setOrientation(LinearLayout.HORIZONTAL);
		codeEdit = new UnderLineEditText(context,null);
		LinearLayout.LayoutParams codeEditparams = new LinearLayout.LayoutParams(dip2px(context, 100), ViewGroup.LayoutParams.MATCH_PARENT);
		codeEdit.setLayoutParams(codeEditparams);
		codeEdit.setHint("请输入验证码");
		codeEdit.setTextColor(Color.parseColor("#666666"));
		codeEdit.setTextSize(12);
		codeEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		codeEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		codeEdit.setPadding(10, 0, 0, 0);
		codeEdit.setFilters(new InputFilter[] { filter });
		but_code = new Button(context);
		LinearLayout.LayoutParams but_codeparams = new LinearLayout.LayoutParams(dip2px(context, 70), dip2px(context, 33));
		but_codeparams.setMargins(dip2px(context, 8), 0, 0, 0);
		but_code.setLayoutParams(but_codeparams);
		but_code.setTextSize(12);
		but_code.setPadding(0, 0, 0, 0);
		but_code.setGravity(Gravity.CENTER);
		but_code.setText("获取验证码");
		but_code.setBackgroundDrawable(getFilletDrawable("#6BABF7"));
		layoutcode.addView(codeEdit);
		layoutcode.addView(but_code);
		layout_view.addView(layoutcode);
		
		but_click = new Button(context);
		LinearLayout.LayoutParams but_clickparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(context, 35));
		but_clickparams.gravity = Gravity.CENTER_HORIZONTAL;
		but_clickparams.setMargins(0, dip2px(context, 20), 0, dip2px(context, 10));
		but_click.setLayoutParams(but_clickparams);
		but_click.setText("点击绑定");
		but_click.setPadding(0, 0, 0, 0);
		but_click.setTextSize(12);
		but_click.setBackgroundDrawable(getFilletDrawable("#6BABF7"));
		layout_view.addView(but_click);
		
		return layout_view;
	}
	
	private void initData(){
		// Creates the helper that shows and hides the progress dialog, then routes close to
		// dismiss, the code button to obtainCode and the bind button to onBindMobile.
		baseFunction = new BaseFunction();
		but_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		but_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				obtainCode();
			}

		});
		but_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBindMobile();
			}

		});
	}
	
	/**
	 * 绑定手机获取验证码
	 */
	private void obtainCode(){
		final String mobile = phoneEdit.getText().toString();
		// The number must pass ValidateUtils.checkMobile before any request is sent. An invalid
		// number only shows a toast and leaves the button enabled.
		if(!ValidateUtils.checkMobile(mobile)){
			showToast("请输入正确的手机号码！");
		}else{
			// Disabled at once so repeated taps cannot send several code requests. It is enabled
			// again only when the countdown ends or the request fails.
			but_code.setEnabled(false);
			but_code.setTextColor(Color.parseColor("#fb1414"));
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("method", UConfigs.getMethodName(UConfigs.SEND_VCODE));
			HttpUtils.post(UConfigs.SEND_VCODE, params, new HttpBackAdapter() {
				@Override
				public void onHttpStart() {
					// The countdown starts when the request starts, not when it succeeds. It runs
					// 60000 ms in 1000 ms steps, so with 42300 ms left the button reads 42s.
					timer = new CountDownTimer(60000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							but_code.setText(millisUntilFinished / 1000 + "s");
						}
						@Override
						public void onFinish() {
							// After the full minute the button is offered again as a resend, and
							// the timer is cleared so a later failure callback finds nothing to
							// cancel.
							but_code.setEnabled(true);
							but_code.setText("重新获取");
							but_code.setTextColor(but_click.getTextColors());
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
					};
					timer.start();
				}

				@Override
				public void onHttpSuccess(JSONObject json) { }

				@Override
				public void onHttpFailure(String code, String errorMsg) {
					// On failure the countdown is cut short and the button is re-enabled at once,
					// so the user can retry without waiting out the minute.
					showToast(errorMsg);
					but_code.setEnabled(true);
					but_code.setText("重新获取");
					but_code.setTextColor(but_click.getTextColors());
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				}

			});
		}
	}
	
	/**
	 * 绑定手机
	 */
	private void onBindMobile(){
		// Both the number and the code must pass their ValidateUtils checks before the bind
		// request is sent. Each failed check shows its own toast.
		mobile = phoneEdit.getText().toString();
		if(!ValidateUtils.checkMobile(mobile)){
			showToast("请输入正确的手机号码！");
		}else{
			String code = codeEdit.getText().toString();
			if(!ValidateUtils.checkCode(code)){
				showToast("请输入正确的验证码！");
			}else{
				// Disabled for the whole request. Only the failure path enables it again, since
				// success dismisses the dialog.
				but_click.setEnabled(false);
				// The request is tied to the account through the xyid and token of the
				// UserDataBean held by DataCenter.
				final UserDataBean bean = DataCenter.getInstance().getUserDataBean();
				baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在绑定中，请稍后...");
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				params.put("vcode", code);
				params.put("method", UConfigs.getMethodName(UConfigs.VCODE_VERIFY));
				params.put("userId", bean.xyid);
				params.put("token", bean.token);
				
				HttpUtils.post(UConfigs.VCODE_VERIFY, params, new HttpBackAdapter() {
					@Override
					public void onHttpSuccess(JSONObject json) {
						// Any exception from the toast, the listener or dismiss is swallowed here,
						// so it does not propagate out of the HTTP callback.
						try {
							showToast("绑定成功");
							if(listener != null){
								listener.onSuccess(mobile);
							}
							dismiss();
						} catch (Exception e) { }
					}

					@Override
					public void onHttpFailure(String code, String errorMsg) {
						// The progress dialog is hidden here and again in onHttpFinish.
						showToast(errorMsg);
						but_click.setEnabled(true);
						baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
					}

					@Override
					public void onHttpFinish() {
						baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
					}

				});
			}
		}
	}
	
	/**
	 * Receives the bound phone number once the server accepts the code.
	 */
	public interface IBindMobileListener{
		public void onSuccess(String phone);
	}
}
