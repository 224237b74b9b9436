/*
 * Builds and runs a registration dialog. Its view tree is built in code: three text fields that
 * refuse a typed space, plus return, close and register buttons. The register handler checks the
 * account name, the password and that both password fields match, then posts the account and
 * password to the registration endpoint. On success the response's data object becomes a
 * UserDataBean held by DataCenter, the login mode with the account name and a uid/token JSON are
 * saved to shared preferences, the SDK's login callback gets that JSON and the dialog closes. The
 * accountname field carries the typed name from the click handler to the success handler.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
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
import com.talvirio.gamesdk.utils.ValidateUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.view.BaseDialog;
import com.talvirio.gamesdk.view.BaseFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterView extends BaseDialog {
	
	private Button but_close;
	private Button but_return;
	
	private UnderLineEditText accountEdit;
	private UnderLineEditText passEdit;
	private UnderLineEditText confirmpassEdit;
	private Button but_click_register;
		
	private BaseFunction baseFunction;

	/**
	 * Set in the register click handler and read later in onLoginSuccDispose to build the saved
	 * login_account_curve value, so it holds the name as typed, not the account the server
	 * returns.
	 */
	private String accountname ;

	/**
	 * 屏蔽空格
	 */
	private InputFilter filter = new InputFilter() {
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	       // Drops an insertion only when the inserted text is exactly one space, by returning an
	       // empty replacement; returning null keeps the input unchanged. A typed space is
	       // dropped, while pasting a b as one insertion is kept whole, because source is then the
	       // whole pasted text.
	       if (" ".contentEquals(source)) 
	    	   return "";
	        return null;     
	    }
	};
	
	public RegisterView(final Context context) {
		super(context, false);
		
		// Every size in this dialog goes through dip2px; here the content is given 300 by 250
		// before conversion.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dip2px(context, 300), dip2px(context, 250));
		
		// createContentViews must run before initData, because initData attaches listeners to the
		// buttons created there and would throw on null buttons otherwise.
		setContentView(createContentViews(context), params);
		initData();
		
		// Created after the listeners are set, which works because baseFunction is only used once
		// the register button is clicked.
		baseFunction=new BaseFunction();
	}
	
	/**
	 * Builds a vertical container holding, top to bottom, a title bar (return at the left, title
	 * centred, close at the right), the account field, the password field, the confirm field and
	 * the register button.
	 */
	private View createContentViews(final Context context) {
		LinearLayout layout_view=new LinearLayout(context);
		LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params_view.gravity = Gravity.CENTER;
		layout_view.setLayoutParams(params_view);
		layout_view.setOrientation(LinearLayout.VERTICAL);
		layout_view.setBackgroundDrawable(getFilletDrawable("#ffffff"));
		
		FrameLayout titlelayout=new FrameLayout(context);
		LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		titlelayout.setLayoutParams(titlelayoutparams);
		titlelayout.setBackgroundDrawable(getFilletDrawable("#fed72a"));
		
		but_return=new Button(context);
		FrameLayout.LayoutParams but_returnparams=new FrameLayout.LayoutParams(dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
		but_returnparams.gravity=Gravity.LEFT;
		but_return.setLayoutParams(but_returnparams);
		// #00ffffff has a zero alpha byte, so the button background is fully transparent and only
		// its text shows over the title bar's fill.
		but_return.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_return.setText("返回");
		but_return.setTextSize(12);
		but_return.setGravity(Gravity.CENTER);
		but_return.setTextColor(Color.parseColor("#fb1414"));
		
		
		TextView titleText=new TextView(context);
		FrameLayout.LayoutParams titleparams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleparams.gravity=Gravity.CENTER;
		titleText.setText("注册主页面");
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#3c3c3c"));
		titleText.setTextSize(18);
		titleText.setLayoutParams(titleparams);
		
		
		but_close=new Button(context);
		FrameLayout.LayoutParams but_closeparams=new FrameLayout.LayoutParams(dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
		but_closeparams.gravity=Gravity.RIGHT;
		but_close.setLayoutParams(but_closeparams);
		but_close.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_close.setText("关闭");
		but_close.setTextSize(12);
		but_close.setGravity(Gravity.CENTER);
		but_close.setTextColor(Color.parseColor("#fb1414"));
		
		titlelayout.addView(but_return);
		titlelayout.addView(titleText);
		titlelayout.addView(but_close);
		
		
		accountEdit=new UnderLineEditText(context, null);
		LinearLayout.LayoutParams accountEditparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		// Each field is inset 30 from both sides and placed 10 below the view above it, both
		// values passed through dip2px.
		accountEditparams.setMargins(dip2px(context, 30), dip2px(context, 10), dip2px(context, 30), 0);
		accountEdit.setLayoutParams(accountEditparams);
		accountEdit.setHint("请输入您的账号！");
		accountEdit.setTextColor(Color.parseColor("#666666"));
		accountEdit.setTextSize(14);
		accountEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		accountEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		accountEdit.setPadding(10, 0, 0, 0);
		// setFilters replaces any filters the field already had, so the space filter is the only
		// one on each of the three fields.
		accountEdit.setFilters(new InputFilter[]{filter});
		
		
		passEdit=new UnderLineEditText(context, null);
		LinearLayout.LayoutParams passEditparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		passEditparams.setMargins(dip2px(context, 30), dip2px(context, 10), dip2px(context, 30), 0);
		passEdit.setLayoutParams(passEditparams);
		passEdit.setHint("请输入您的密码！");
		passEdit.setTextColor(Color.parseColor("#666666"));
		passEdit.setTextSize(14);
		passEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		passEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		passEdit.setPadding(10, 0, 0, 0);
		passEdit.setFilters(new InputFilter[]{filter});
		// The password variation only takes effect together with the text class flag; combined,
		// they hide the typed characters.
		passEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
	
		
		confirmpassEdit=new UnderLineEditText(context, null);
		LinearLayout.LayoutParams confirmpassEditparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		confirmpassEditparams.setMargins(dip2px(context, 30), dip2px(context, 10), dip2px(context, 30), 0);
		confirmpassEdit.setLayoutParams(confirmpassEditparams);
		confirmpassEdit.setHint("请再次确认您的密码！");
		confirmpassEdit.setTextColor(Color.parseColor("#666666"));
		confirmpassEdit.setTextSize(14);
		confirmpassEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		confirmpassEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		confirmpassEdit.setPadding(10, 0, 0, 0);
		confirmpassEdit.setFilters(new InputFilter[]{filter});
		confirmpassEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		
		
		but_click_register=new Button(context);
		LinearLayout.LayoutParams click_registerparams=new LinearLayout.LayoutParams( dip2px(context, 100), dip2px(context, 35));
		click_registerparams.gravity=Gravity.CENTER_HORIZONTAL;
		click_registerparams.setMargins(0, dip2px(context, 20), 0, 0);
		but_click_register.setLayoutParams(click_registerparams);
	
		but_click_register.setText("点击注册");
		but_click_register.setTextSize(12);
		but_click_register.setBackgroundDrawable(getFilletDrawable("#6BABF7"));
		
		
		layout_view.addView(titlelayout);
		layout_view.addView(accountEdit);
		layout_view.addView(passEdit);
		layout_view.addView(confirmpassEdit);
		layout_view.addView(but_click_register);
		
		
		return layout_view;
	}
	
	
	/**
	 * Wires the three buttons; it relies on createContentViews having already created them.
	 */
	private void initData() {
    	//关闭
		but_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//返回
		but_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Return opens a new MainView on the SDK's context and then dismisses this dialog,
				// so the user lands back on MainView.
				new MainView(XhhdFuseSDK.getInstance().getContext()).show();
				dismiss();
			}
		});
		
		//点击注册
		but_click_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//判断用户名
				accountname = accountEdit.getText().toString();
				// Each check ends at the first failure with a toast, so doRegister is reached only
				// when the name passes checkUserName, the password passes checkPassword and both
				// password fields match.
				if (!ValidateUtils.checkUserName(accountname)) {
					showToast("请输入6-16位由英文字母数字或英文符号（_.@）组成的用户名");
					return;
				}
				
				
				//判断密码
				String pass = passEdit.getText().toString();
				if (!ValidateUtils.checkPassword(pass)) {
					showToast("请输入6-30位由英文字母数字或英文符号（~!@#$%^*?）组成的密码");
					return;
				}

				String confirpass = confirmpassEdit.getText().toString();
				// TextUtils.equals compares contents, so abc123 against abc124 fails here and
				// registration stops.
				if (!TextUtils.equals(pass, confirpass)) {
					showToast("两次输入的密码不一致！");
					return;
				}
				
				doRegister(accountname, pass);
			}

			
		 		
		});

	}

	/**
	 * Posts account, password and the method name for UConfigs.REG through HttpUtils. A failure
	 * re-enables the button and shows the server's message; a success hands the data object to
	 * onLoginSuccDispose, which dismisses the dialog. onHttpFinish hides the progress dialog.
	 */
	private void doRegister(String account,String pass) {
		
		// Disabling before the request stops a second tap from sending a duplicate registration
		// while this one is pending.
		but_click_register.setEnabled(false);
		baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在注册中，请稍后...");
		
		Map<String,String> params=new HashMap<String,String>();
		params.put("account", account);
		params.put("password", pass);
		params.put("method", UConfigs.getMethodName(UConfigs.REG));
		HttpUtils.post(UConfigs.REG, params, new HttpBackAdapter() {
			@Override
			public void onHttpSuccess(JSONObject json) {
				try {
					// If the response has no data object, optJSONObject gives null and the
					// exception from reading it is caught inside onLoginSuccDispose, which leaves
					// the dialog open.
					JSONObject data = json.optJSONObject("data");
					onLoginSuccDispose(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onHttpFailure(String code, String errorMsg) {
				showToast(errorMsg);
				// Re-enabled only here, so the user can correct the input and try again.
				but_click_register.setEnabled(true);
			}
			
			@Override
			public void onHttpFinish() {
				baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
			}
		});
		
		
	}
	
	
	/**
	 * Reads ten fields with optString, which yields an empty string for any missing key, so the
	 * UserDataBean is built even from a partial response.
	 */
	private void onLoginSuccDispose(JSONObject data) {

		try {

			String xyid= data.optString("xyid");
			String token= data.optString("token");
			String userName= data.optString("userName");
			String bindMobile = data.optString("bindMobile");
			String verified = data.optString("verified");
			String bindEmail= data.optString("bindEmail");
			String mobile= data.optString("mobile");
			String account= data.optString("account");
			String password= data.optString("password");
			String regSource= data.optString("regSource");
			
			DataCenter.getInstance().setUserDataBean(
					new UserDataBean(xyid,token,userName,bindMobile,verified,bindEmail,mobile,account,password,regSource));
			
			
			//保存登录方式和账号名
			String username = "account&"+accountname;
			// Stored as the fixed prefix account& plus the typed name; a typed name player01 is
			// saved as account&player01.
			XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "login_account_curve",username);
			
			// Only uid, taken from xyid, and token go into this JSON, and the same string is both
			// stored for automatic login and passed to onLoginResult.
			JSONObject json = new JSONObject();
			json.put("uid",xyid);
			json.put("token",token);
			
			XHHDLogger.getInstance().log(0, 1, "Login success."+ " uid : "+xyid);

			// 保存数据，供自动登录使用
			XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "automatic_login_UserJson", json.toString());
			
			// 内部登录完成后回调
			XhhdFuseSDK.getInstance().onLoginResult(json.toString());
			// Reached only if every step above succeeds; any exception skips it and the catch
			// below only prints the trace.
			dismiss();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
