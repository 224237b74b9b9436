/*
 * Builds a dialog that submits a real name and an ID card number for the account held in
 * DataCenter's UserDataBean. The user fills in two fields and taps the verify button. onReal
 * checks both fields locally, then posts ID_VERIFY with the name, the card number, and the bean's
 * xyid and token. On success the dialog reports through IRealVerifyListener and closes. On failure
 * it shows the server message and re-enables the button. The progress dialog is hidden when the
 * request finishes.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import com.talvirio.gamesdk.view.BaseDialog;
import com.talvirio.gamesdk.view.BaseFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @desc 实名验证页面
 */
public class RealVerifyView extends BaseDialog{

	/**
	 * These buttons are created in createContentViews and wired in initData, so the constructor
	 * must call the two in that order.
	 */
	private Button but_close,but_real;
	private UnderLineEditText nameEdit,cardEdit;
	
	/**
	 * Drops an insertion only when it is exactly one space. For example, typing " " is discarded,
	 * but a pasted "a b" is kept whole, spaces included.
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
     * Assigned after initData. It is read only inside the success callback and is null-checked
     * there, so assigning it late is harmless.
     */
    private IRealVerifyListener listener;
    private BaseFunction baseFunction;
    
	public RealVerifyView(Context context,IRealVerifyListener listener) {
		super(context);
		// The content area is 220 by 220 dp, converted to pixels by dip2px before the view is set.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip2px(context, 220), dip2px(context, 220));
		setContentView(createContentViews(context), params);
		initData();
		this.listener = listener;
	}

	/**
	 * 初始化页面
	 */
	private View createContentViews(Context context){
		// The layout is a vertical stack: a title bar with a close button, the name field, the
		// card field and the verify button.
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
		titleText.setText("实名认证");
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#3c3c3c"));
		titleText.setTextSize(15);
		titleText.setLayoutParams(titleparams);
		
		but_close = new Button(context);
		FrameLayout.LayoutParams but_closeparams = new FrameLayout.LayoutParams(dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
		but_closeparams.gravity = Gravity.RIGHT;
		but_close.setLayoutParams(but_closeparams);
		but_close.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_close.setText("关闭");
		but_close.setTextSize(12);
		but_close.setPadding(0, 0, 0, 0);
		but_close.setGravity(Gravity.CENTER);
		but_close.setTextColor(Color.parseColor("#fb1414"));
		titlelayout.addView(titleText);
		titlelayout.addView(but_close);
		layout_view.addView(titlelayout);
		
		nameEdit = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams nameEditparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		nameEdit.setLayoutParams(nameEditparams);
		// The margins are set on the params object after setLayoutParams. The view keeps that same
		// object, so the margins still take effect at the first layout.
		nameEditparams.setMargins(dip2px(context, 25), dip2px(context, 15), dip2px(context, 25), 0);
		nameEdit.setHint("请输入您的姓名！");
		nameEdit.setTextColor(Color.parseColor("#666666"));
		nameEdit.setTextSize(14);
		nameEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		nameEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		nameEdit.setPadding(10, 0, 0, 0);
		// The name and card fields use the same filter, so neither accepts a single typed space.
		nameEdit.setFilters(new InputFilter[] { filter });
		
		cardEdit = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams cardEditparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		cardEdit.setLayoutParams(cardEditparams);
		cardEditparams.setMargins(dip2px(context, 25), dip2px(context, 15), dip2px(context, 25), 0);
		cardEdit.setHint("请输入您的身份证号！");
		cardEdit.setTextColor(Color.parseColor("#666666"));
		cardEdit.setTextSize(14);
		cardEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		cardEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		cardEdit.setPadding(10, 0, 0, 0);
		cardEdit.setFilters(new InputFilter[] { filter });
		
		// The order of these calls fixes the on-screen order, with the name field above the card
		// field.
		layout_view.addView(nameEdit);
		layout_view.addView(cardEdit);
		
		but_real = new Button(context);
		LinearLayout.LayoutParams but_realparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(context, 35));
		but_realparams.gravity = Gravity.CENTER_HORIZONTAL;
		but_realparams.setMargins(0, dip2px(context, 15), 0, 0);
		but_real.setLayoutParams(but_realparams);
		but_real.setText("点击实名");
		but_real.setTextSize(12);
		but_real.setBackgroundDrawable(getFilletDrawable("#6BABF7"));
		layout_view.addView(but_real);
		return layout_view;
	}
	
	private void initData(){
		// Creates the helper that shows and hides the progress dialog, then routes close to
		// dismiss and the verify button to onReal.
		baseFunction = new BaseFunction();
		but_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		but_real.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReal();
			}

		});
	}
	
	/**
	 * 点击实名
	 */
	private void onReal(){
		String name = nameEdit.getText().toString();
		// The name only has to be non-empty; no other check is made on it.
		if(TextUtils.isEmpty(name)){
			showToast("请输入您的姓名！");
		}else{
			String idcard = cardEdit.getText().toString();
			// A card number shorter than 16 characters is rejected. For example, 15 characters
			// shows the toast, while 16 or 18 characters pass. No further format check is made
			// here.
			if(TextUtils.isEmpty(idcard) || idcard.length() < 16){
				showToast("请输入您的身份证号!");
			}else{
				// Disabled while the request runs so repeated taps cannot send duplicate
				// submissions.
				but_real.setEnabled(false);
				baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在实名中，请稍后...");
				// The xyid and token of DataCenter's UserDataBean tie the submission to the
				// account.
				UserDataBean bean = DataCenter.getInstance().getUserDataBean();
				Map<String, String> params = new HashMap<String, String>();
				params.put("idCard", idcard);
				params.put("realName", name);
				params.put("userId", bean.xyid);
				params.put("token", bean.token);
				params.put("method", UConfigs.getMethodName(UConfigs.ID_VERIFY));

				HttpUtils.post(UConfigs.ID_VERIFY, params, new HttpBackAdapter() {

					@Override
					public void onHttpSuccess(JSONObject json) {
						// Exceptions from the toast, the listener or dismiss are caught and
						// printed so they do not escape the HTTP callback.
						try {
							showToast("实名成功");
							if(listener != null) {
								listener.onSuccess();
							}
							dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onHttpFailure(String code, String errorMsg) {
						// Failure re-enables the button for another attempt. The progress dialog
						// is not hidden here but is left to onHttpFinish.
						showToast(errorMsg);
						but_real.setEnabled(true);
					}

					@Override
					public void onHttpFinish() {
						// This is the only place the dialog hides the progress indicator, so both
						// outcomes rely on this callback.
						baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
					}

				});
			}
		}
	}
	
	/**
	 * Notified, with no arguments, once the server accepts the name and card number.
	 */
	public interface IRealVerifyListener{
		public void onSuccess();
	}
}
