/*
 * Builds and runs the SDK login dialog entirely in code. It has a title bar, a phone/account tab
 * row, two input panels of which only one is visible at a time, and a row of customer service,
 * register and guest buttons. Each login path checks its fields, disables its button, shows a
 * progress dialog and posts through HttpUtils. Every successful response goes to
 * onLoginSuccDispose, which stores the user in DataCenter, remembers the last login under
 * "login_account_curve", saves uid and token under "automatic_login_UserJson", reports to
 * XhhdFuseSDK and closes the dialog. initData reads the remembered login back to prefill a field
 * and pick the tab, and obtainCode keeps its resend countdown in a field shared by its callbacks.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.CountDownTimer;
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
import com.talvirio.gamesdk.bean.InitalizeBean;
import com.talvirio.gamesdk.bean.UConfigs;
import com.talvirio.gamesdk.facilitators.HttpBackAdapter;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.utils.HttpUtils;
import com.talvirio.gamesdk.utils.ValidateUtils;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.view.BaseDialog;
import com.talvirio.gamesdk.view.BaseFunction;
import com.talvirio.gamesdk.view.GameToastDialog;
import com.talvirio.gamesdk.view.WebViewDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainView extends BaseDialog {

	private Button but_close;
	private Button but_phone_login;
	private Button but_account_login;
	private Button but_customer_service;
	private Button but_register;
	private Button but_tourist;
	private Button but_click_login_accou;
	private Button but_code;
	private Button but_click_login_phone;
	private LinearLayout accountlayout;
	private LinearLayout phonelayout;
	private UnderLineEditText editAccount;
	private UnderLineEditText editPass;
	private UnderLineEditText phoneEdit;
	private UnderLineEditText codeEdit;
	/**
	 * Resend countdown for the code button. It is created in the code request's onHttpStart and
	 * set back to null when it finishes, when the request fails or when the dialog is dismissed,
	 * so a non-null value means a countdown is running.
	 */
	private CountDownTimer timer;
	/**
	 * Stored in fields because onLoginSuccDispose reads them after the response arrives.
	 * login_type is set to "2" by phoneLogin and back to null by the account and guest logins, so
	 * it holds "2" only while the latest attempt is a phone login.
	 */
	private String login_type, phone;
	
	/**
	 * Rejects an edit whose inserted text is exactly one space by returning an empty replacement.
	 * Returning null keeps every other edit as typed, so a paste mixing spaces with other
	 * characters is accepted unchanged. The same instance is shared by all four input fields.
	 */
	private InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if(" ".contentEquals(source)){
				return "";
			}
			return null;
		}
	};
	/**
	 * Owns the progress dialog shown while a login request runs. It is assigned after initData,
	 * which works because it is only used inside click handlers that fire later.
	 */
	private BaseFunction baseFunction;
	
	public MainView(Context context) {
		super(context, true);
		// The content must be built first, because initData attaches listeners to the buttons and
		// fields that createContentViews stores and then prefills them.
		setContentView(createContentViews(context));
		initData();
		baseFunction = new BaseFunction();
	}

	@Override
	public void dismiss() {
		if (timer!=null) {
			timer.cancel();
			timer = null;
		}
		super.dismiss();
	}

	/**
	 * Stacks the title bar, tab row, divider, phone panel, account panel, divider and the bottom
	 * button row in one vertical layout. It assigns every button and panel field that initData
	 * wires up.
	 */
	private View createContentViews(Context context) {
		LinearLayout layout_view = new LinearLayout(context); //总布局
		LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_view.setOrientation(LinearLayout.VERTICAL);
		layout_view.setLayoutParams(params_view);
		layout_view.setBackgroundDrawable(getFilletDrawable("#ffffff"));
		
		
		// A FrameLayout lets the version text (top-left), the centred title and the right-aligned
		// close button overlap within one 35dp row.
		FrameLayout titlelayout = new FrameLayout(context);//标题
		LinearLayout.LayoutParams titlelayoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		titlelayout.setLayoutParams(titlelayoutparams);
		titlelayout.setBackgroundDrawable(getFilletDrawable("#fed72a"));
		
		TextView sdkversText = new TextView(context); //SDK版本号
		FrameLayout.LayoutParams sdkversTextparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		sdkversTextparams.gravity = Gravity.LEFT | Gravity.TOP;
		sdkversText.setLayoutParams(sdkversTextparams);
		sdkversText.setPadding(3, 3, 0, 0);
		sdkversText.setText("sdkv:1.1.5");
		sdkversText.setTextSize(7);

		
		TextView titleText = new TextView(context);
		FrameLayout.LayoutParams titleparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleparams.gravity = Gravity.CENTER;
		titleText.setText("登录主页面");
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#3c3c3c"));
		titleText.setTextSize(18);
		titleText.setLayoutParams(titleparams);
		
		but_close = new Button(context);
		FrameLayout.LayoutParams but_closeparams = new FrameLayout.LayoutParams(
				dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
		but_closeparams.gravity = Gravity.RIGHT;
		but_close.setLayoutParams(but_closeparams);
		// Alpha 00 makes the background fully transparent, so only the button text shows; the tab
		// buttons use the same colour.
		but_close.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_close.setText("关闭");
		but_close.setTextSize(12);
		but_close.setGravity(Gravity.CENTER);
		but_close.setTextColor(Color.parseColor("#fb1414"));
		
		
		titlelayout.addView(sdkversText);
		titlelayout.addView(titleText);
		titlelayout.addView(but_close);
		layout_view.addView(titlelayout);
		
		
		LinearLayout butloglayout = new LinearLayout(context);//透明框--登录类型
		LinearLayout.LayoutParams butloglayoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 38));
		butloglayout.setOrientation(LinearLayout.HORIZONTAL);
		butloglayout.setLayoutParams(butloglayoutparams);
		
		but_phone_login = new Button(context);
		LinearLayout.LayoutParams but_phone_loginparams = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.MATCH_PARENT);
		// Width 0 with weight 1 lets the weight alone decide the width inside the horizontal row.
		but_phone_loginparams.weight=1;
		but_phone_login.setText("手机登录");
		but_phone_login.setTextColor(Color.parseColor("#4a4848"));
		but_phone_login.setGravity(Gravity.CENTER);
		but_phone_login.setTextSize(14);
		but_phone_login.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_phone_login.setLayoutParams(but_phone_loginparams);
		
		View vertical_line= new View(context);
		LinearLayout.LayoutParams vertical_lineparams = new LinearLayout.LayoutParams(
				1,dip2px(context, 30));
		vertical_lineparams.gravity=Gravity.CENTER_VERTICAL;
		vertical_line.setBackgroundColor(Color.parseColor("#3c3c3c"));
		vertical_line.setLayoutParams(vertical_lineparams);
		
		but_account_login = new Button(context);
		but_account_login.setText("账号登录");
		but_account_login.setTextColor(Color.parseColor("#4a4848"));
		but_account_login.setGravity(Gravity.CENTER);
		but_account_login.setTextSize(14);
		but_account_login.setBackgroundColor(Color.parseColor("#00ffffff"));
		// Reuses the phone button's params object, so both tabs get weight 1 and split the row
		// equally around the 1px divider; editing that object changes both.
		but_account_login.setLayoutParams(but_phone_loginparams);
		
		
		butloglayout.addView(but_phone_login);
		butloglayout.addView(vertical_line);
		butloglayout.addView(but_account_login);
		layout_view.addView(butloglayout);
		
		View horizontal_line= new View(context);//登录类型下方横线
		LinearLayout.LayoutParams horizontal_lineparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,1);
		horizontal_line.setBackgroundColor(Color.parseColor("#3c3c3c"));
		horizontal_line.setLayoutParams(horizontal_lineparams);
		layout_view.addView(horizontal_line);
		
		
		// Both panels stay in the hierarchy. The account panel starts GONE, so the phone panel is
		// shown first and the tab handlers only swap visibility.
		layout_view.addView(phoneLoginView(context));
		
		layout_view.addView(accountLoginView(context));
		
		View horizon_line= new View(context);//登录框 下方的横线
		LinearLayout.LayoutParams horizon_lineparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,1);
		horizon_line.setBackgroundColor(Color.parseColor("#3c3c3c"));
		horizon_line.setLayoutParams(horizon_lineparams);
		layout_view.addView(horizon_line);
		
		
		// With gravity LEFT, CENTER and RIGHT, the three 50dp buttons spread across the row
		// between the 30dp side margins.
		FrameLayout otherlayout = new FrameLayout(context);//客服 注册 游客
		LinearLayout.LayoutParams otherlayoutparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		otherlayoutparams.setMargins(dip2px(context, 30), dip2px(context, 7), dip2px(context, 30), 0);
		otherlayout.setLayoutParams(otherlayoutparams);
		
		but_customer_service = new Button(context);
		FrameLayout.LayoutParams customerparams = new FrameLayout.LayoutParams(
				dip2px(context, 50), dip2px(context, 50));
		customerparams.gravity = Gravity.LEFT;
		but_customer_service.setLayoutParams(customerparams);
		but_customer_service.setText("客服");
		but_customer_service.setTextSize(12);
		but_customer_service.setBackgroundDrawable(circular(true, "#660f8de4"));
		
		
		but_register = new Button(context);
		FrameLayout.LayoutParams registerparams = new FrameLayout.LayoutParams(
				dip2px(context, 50), dip2px(context, 50));
		registerparams.gravity = Gravity.CENTER;
		but_register.setLayoutParams(registerparams);
		but_register.setText("注册");
		but_register.setTextSize(12);
		but_register.setBackgroundDrawable(circular(true, "#660f8de4"));
		
		but_tourist = new Button(context);
		FrameLayout.LayoutParams touristparams = new FrameLayout.LayoutParams(
				dip2px(context, 50), dip2px(context, 50));
		touristparams.gravity = Gravity.RIGHT;
		but_tourist.setLayoutParams(touristparams);
		but_tourist.setText("游客");
		but_tourist.setTextSize(12);
		but_tourist.setBackgroundDrawable(circular(true, "#660f8de4"));
		
		
		
		otherlayout.addView(but_customer_service);
		otherlayout.addView(but_register);
		otherlayout.addView(but_tourist);
		layout_view.addView(otherlayout);
		
		return layout_view;
	}
	
	/**
	 * Builds the phone number field, a row holding the code field and the request-code button, and
	 * the phone login button. It keeps phonelayout in a field so the tab handlers can toggle it.
	 */
	private View phoneLoginView(Context context){//手机登录
		
		phonelayout=new LinearLayout(context);
		LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_view.setMargins(dip2px(context, 30), dip2px(context, 10), dip2px(context, 30), 0);
		phonelayout.setOrientation(LinearLayout.VERTICAL);
		phonelayout.setLayoutParams(params_view);
		
		phoneEdit = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams phoneEditeparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		phoneEdit.setHint("请输入您的手机号码！");
		phoneEdit.setTextColor(Color.parseColor("#666666"));
		phoneEdit.setTextSize(14);
		phoneEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		phoneEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		phoneEdit.setPadding(10, 0, 0, 0);
		phoneEdit.setFilters(new InputFilter[]{filter});
		phoneEdit.setLayoutParams(phoneEditeparams);
		phonelayout.addView(phoneEdit);
		
		
		LinearLayout layoutcode=new LinearLayout(context);
		LinearLayout.LayoutParams layoutcodeparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		// The top margin puts 15dp between the number field and the code row.
		layoutcodeparams.setMargins(0, dip2px(context, 15), 0, 0);
		layoutcode.setLayoutParams(layoutcodeparams);
		layoutcode.setOrientation(LinearLayout.HORIZONTAL);
		
		codeEdit = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams codeEditparams = new LinearLayout.LayoutParams(
				dip2px(context, 150), ViewGroup.LayoutParams.MATCH_PARENT);
		codeEdit.setLayoutParams(codeEditparams);
		codeEdit.setHint("请输入您的验证码");
		codeEdit.setTextColor(Color.parseColor("#666666"));
		codeEdit.setTextSize(14);
		codeEdit.setBackgroundColor(Color.parseColor("#00ffffff"));
		codeEdit.setHintTextColor(Color.parseColor("#BBBBBB"));
		codeEdit.setPadding(10, 0, 0, 0);
		codeEdit.setFilters(new InputFilter[]{filter});

		but_code = new Button(context);
		LinearLayout.LayoutParams but_codeparams = new LinearLayout.LayoutParams(
						dip2px(context, 100), dip2px(context, 35));
		but_codeparams.setMargins(dip2px(context, 10), 0, 0, 0);
		but_code.setLayoutParams(but_codeparams);
		but_code.setTextSize(12);
		but_code.setGravity(Gravity.CENTER);
		but_code.setText("获取验证码");
		but_code.setBackgroundDrawable(getFilletDrawable("#6BABF7"));
		
		layoutcode.addView(codeEdit);
		layoutcode.addView(but_code);
		phonelayout.addView(layoutcode);
		
		
		but_click_login_phone = new Button(context);
		LinearLayout.LayoutParams click_loginparams = new LinearLayout.LayoutParams(
				dip2px(context, 100), dip2px(context, 35));
		click_loginparams.gravity=Gravity.CENTER_HORIZONTAL;
		click_loginparams.setMargins(0, dip2px(context, 20), 0, dip2px(context, 10));
		but_click_login_phone.setLayoutParams(click_loginparams);
		but_click_login_phone.setText("点击登录");
		but_click_login_phone.setTextSize(12);
		but_click_login_phone.setBackgroundDrawable(getFilletDrawable("#6BABF7"));
		
		phonelayout.addView(but_click_login_phone);
		
		return phonelayout;
	}
	
	/**
	 * Builds the account field, the password field and the account login button. The panel is
	 * created GONE and is shown only by the account tab or by a remembered account login.
	 */
	private View accountLoginView(Context context){
		accountlayout = new LinearLayout(context);
		LinearLayout.LayoutParams params_view = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params_view.setMargins(0, dip2px(context, 10), 0, 0);
		accountlayout.setBackgroundColor(Color.parseColor("#ffffff"));
		accountlayout.setOrientation(LinearLayout.VERTICAL);
		accountlayout.setLayoutParams(params_view);
		accountlayout.setVisibility(View.GONE);

		editAccount = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams editAccountparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		// Margins sit on each child here, whereas the phone panel puts its side margins on the
		// container; both give the same 30dp inset.
		editAccountparams.setMargins(dip2px(context, 30), 0, dip2px(context, 30), 0);
		editAccount.setHint("请输入您的账号！");
		editAccount.setTextColor(Color.parseColor("#666666"));
		editAccount.setTextSize(14);
		editAccount.setBackgroundColor(Color.parseColor("#00ffffff"));
		editAccount.setHintTextColor(Color.parseColor("#BBBBBB"));
		editAccount.setPadding(10, 0, 0, 0);
		editAccount.setFilters(new InputFilter[] { filter });
		editAccount.setLayoutParams(editAccountparams);

		accountlayout.addView(editAccount);

		editPass = new UnderLineEditText(context, null);
		LinearLayout.LayoutParams editPassparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 35));
		editPassparams.setMargins(dip2px(context, 30), dip2px(context, 15), dip2px(context, 30), 0);
		editPass.setHint("请输入您的密码！");
		editPass.setTextColor(Color.parseColor("#666666"));
		editPass.setTextSize(14);
		editPass.setBackgroundColor(Color.parseColor("#00ffffff"));
		editPass.setHintTextColor(Color.parseColor("#BBBBBB"));
		editPass.setPadding(10, 0, 0, 0);
		editPass.setFilters(new InputFilter[] { filter });
		editPass.setLayoutParams(editPassparams);
		// The password is masked, but the shared space filter still applies, so a single typed
		// space is dropped here too.
		editPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置成密码形式

		accountlayout.addView(editPass);

		but_click_login_accou = new Button(context);
		LinearLayout.LayoutParams click_loginparams = new LinearLayout.LayoutParams(
				dip2px(context, 100), dip2px(context, 35));
		click_loginparams.gravity = Gravity.CENTER_HORIZONTAL;
		click_loginparams.setMargins(0, dip2px(context, 20), 0, dip2px(context, 10));
		but_click_login_accou.setLayoutParams(click_loginparams);
		but_click_login_accou.setText("点击登录");
		but_click_login_accou.setTextSize(12);
		but_click_login_accou.setBackgroundDrawable(getFilletDrawable("#6BABF7"));

		accountlayout.addView(but_click_login_accou);
		return accountlayout;
	}

	/**
	 * Wires every click handler and marks the phone tab as selected. It then restores the
	 * remembered login, which may switch to the account tab.
	 */
	private void initData(){
		// Red text marks the selected tab; both tab handlers keep exactly one tab red and the
		// other grey.
		but_phone_login.setTextColor(Color.parseColor("#fb1414"));
		
		but_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		but_phone_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountlayout.setVisibility(View.GONE);
				phonelayout.setVisibility(View.VISIBLE);
				but_account_login.setTextColor(Color.parseColor("#4a4848"));
				but_phone_login.setTextColor(Color.parseColor("#fb1414"));
			}
		});
		
		but_account_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phonelayout.setVisibility(View.GONE);
				accountlayout.setVisibility(View.VISIBLE);
				but_phone_login.setTextColor(Color.parseColor("#4a4848"));
				but_account_login.setTextColor(Color.parseColor("#fb1414"));
			}
		});
		
		but_click_login_accou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountlogin();//账号登录
			}
		});
		
		but_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				obtainCode();//获取验证码
			}
		});
		
		but_click_login_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneLogin();//手机登录
			}
		});
		
		but_tourist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				touristlogin();//游客登录
			}
		});
		
		but_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegisterView(XhhdFuseSDK.getInstance().getContext()).show();
				// The registration dialog is opened on the SDK's context and shown before this
				// dialog is dismissed.
				dismiss();
			}
		});
		
		but_customer_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to the fixed URL when there is no initialize bean or its customer URL
				// is null or empty.
				InitalizeBean bean = XhhdFuseSDK.getInstance().getInitalizeBean();
				String customerUrl = "";
				if (bean!=null) {
					customerUrl = bean.getCustomerUrl();
				}
				if (TextUtils.isEmpty(customerUrl)) {
					customerUrl = "https://support.example/im_client/?web_plugin_id=YOUR_PLUGIN_ID&group_id=YOUR_GROUP_ID";
				}
				new WebViewDialog(XhhdFuseSDK.getInstance().getContext(), customerUrl, "客服", WebViewDialog.OPEN_TYPE_OTHERS).show();
			}
		});
		
		// The saved value has the form "type&value" and is written by onLoginSuccDispose. For
		// example "account&player01" splits into ["account", "player01"]; since the type is not
		// "phone", the account tab opens with player01 filled in.
		String username = XHHDSharedPreferencess.getSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "login_account_curve", "");
		if (!TextUtils.isEmpty(username)) {
			String [] user = username.split("&", -1);
			// Only the exact type "phone" keeps the phone tab; any other type selects the account
			// tab.
			if (TextUtils.equals(user[0], "phone")) {
				phoneEdit.setText(user[1]);
			}else {
				editAccount.setText(user[1]);
				phonelayout.setVisibility(View.GONE);
				accountlayout.setVisibility(View.VISIBLE);
				but_phone_login.setTextColor(Color.parseColor("#4a4848"));
				but_account_login.setTextColor(Color.parseColor("#fb1414"));
			}
		}
	}
	
	/**
	 * 账号登录
	 */
	private void accountlogin() {
		 login_type = null;
		 final String account = editAccount.getText().toString();
		 final String password = editPass.getText().toString();
		 // The username is checked first, then the password, and only the first failing check's
		 // message is shown. The request is sent only when both checks pass.
		 if (!ValidateUtils.checkUserName(account)) {
			showToast("请输入6-16位由英文字母数字或英文符号（_.@）组成的用户名");
		}else if (!ValidateUtils.checkPassword(password)) {
			showToast("请输入6-30位由英文字母数字或英文符号（~!@#$%^*?）组成的密码");
		}else {
			// Disabled to block repeat submissions while the request is in flight. Failure
			// re-enables it; success dismisses the dialog instead.
			but_click_login_accou.setEnabled(false);
			baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在登录中，请稍后...");
			Map<String, String> params = new HashMap<>();
			params.put("account", account);
			params.put("password", password);
			// The method parameter is derived from the same UConfigs constant that is passed to
			// HttpUtils.post as the endpoint.
			params.put("method", UConfigs.getMethodName(UConfigs.ACCOUNT_LOGIN));
			HttpUtils.post(UConfigs.ACCOUNT_LOGIN, params, new HttpBackAdapter(){
				@Override
				public void onHttpSuccess(JSONObject json) {
					try {
						// optJSONObject returns null when "data" is missing or is not an object;
						// onLoginSuccDispose then fails inside its own try block and does not
						// dismiss.
						JSONObject data = json.optJSONObject("data");
						onLoginSuccDispose(data);
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				
				@Override
				public void onHttpFailure(String code, String errorMsg) {
					showToast(errorMsg);
					but_click_login_accou.setEnabled(true);
				}

				@Override
				public void onHttpFinish() {
					// The progress dialog is hidden in this one place rather than separately in
					// the success and failure handlers.
					baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
				}
			});
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void obtainCode() {
		final String mobile = phoneEdit.getText().toString();
		// Nothing is sent and the button stays enabled unless the number passes checkMobile.
		if (!ValidateUtils.checkMobile(mobile)) {
			showToast("请输入正确的手机号码！");
		}else {
			// The button is disabled right away; the countdown that re-enables it starts only in
			// onHttpStart.
			but_code.setEnabled(false);
			but_code.setTextColor(Color.parseColor("#fb1414"));
			Map<String, String> params = new HashMap<>();
			params.put("mobile", mobile);
			HttpUtils.post(UConfigs.LOGIN_PHONE_SMS, params, new HttpBackAdapter(){
				@Override
				public void onHttpStart() {
					// Runs 60 000 ms in total with a tick every 1000 ms.
					timer = new CountDownTimer(60*1000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Integer division truncates, so with 45 300 ms left the button shows
							// "45s".
							but_code.setText(millisUntilFinished/1000+"s");
						}
						@Override
						public void onFinish() {
							but_code.setEnabled(true);
							but_code.setText("重新获取");
							but_code.setTextColor(but_click_login_phone.getTextColors());
							// Clearing the field after the countdown ends lets a later request
							// replace it, and lets a late failure callback skip cancelling a timer
							// that has already finished.
							if (timer!=null) {
								timer.cancel();
								timer = null;
							}
						}
					}.start();
				}
				
				@Override
				public void onHttpSuccess(JSONObject json) {}
				
				@Override
				public void onHttpFailure(String code, String errorMsg) {
					showToast(errorMsg);
					// A failure stops the countdown at once and re-enables the button, so the user
					// can retry without waiting.
					but_code.setEnabled(true);
					but_code.setText("重新获取");
					but_code.setTextColor(but_click_login_phone.getTextColors());
					if (timer!=null) {
						timer.cancel();
						timer = null;
					}
				}
			});
		}
	}
	
	/**
	 * 点击登录
	 */
	private void phoneLogin() {
		login_type = "2";
		// The number is captured into the field as typed now. Editing the text box while the
		// request is in flight does not change what onLoginSuccDispose remembers.
		phone = phoneEdit.getText().toString();
		if (!ValidateUtils.checkMobile(phone)) {
			showToast("请输入正确的手机号码！");
		}else {
			String code = codeEdit.getText().toString();
			// The code is checked only after the phone number passes, so at most one message is
			// shown per click.
			if (!ValidateUtils.checkCode(code)) {
				showToast("请输入正确的验证码！");
			}else {
				but_click_login_phone.setEnabled(false);
				baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在登录中，请稍后...");
				Map<String, String> params = new HashMap<>();
				params.put("mobile", phone);
				params.put("vcode", code);
				params.put("method", UConfigs.getMethodName(UConfigs.LOGIN_PHONE));
				HttpUtils.post(UConfigs.LOGIN_PHONE, params, new HttpBackAdapter(){
					@Override
					public void onHttpSuccess(JSONObject json) {
						try {
							JSONObject data = json.optJSONObject("data");
							onLoginSuccDispose(data);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					
					@Override
					public void onHttpFailure(String code, String errorMsg) {
						showToast(errorMsg);
						but_click_login_phone.setEnabled(true);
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
	 * 游客登录
	 */
	private void touristlogin() {
		// Shows a confirmation dialog first; the quick-login request is sent only when its
		// positive button is pressed.
		new GameToastDialog(XhhdFuseSDK.getInstance().getContext()).setPositiveButtons(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirmation is closed before the progress dialog appears, so the two
				// dialogs are never shown at once.
				dialog.dismiss();
				login_type = null;
				but_tourist.setEnabled(false);
				baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(), "正在登录中，请稍后...");
				Map<String, String> params = new HashMap<>();
				// Only the method name is sent; this request carries no credentials.
				params.put("method", UConfigs.getMethodName(UConfigs.QUICK_LOGIN));
				HttpUtils.post(UConfigs.QUICK_LOGIN, params, new HttpBackAdapter(){
					@Override
					public void onHttpSuccess(JSONObject json) {
						try {
							JSONObject data = json.optJSONObject("data");
							onLoginSuccDispose(data);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					
					@Override
					public void onHttpFailure(String code, String errorMsg) {
						showToast(errorMsg);
						but_tourist.setEnabled(true);
					}

					@Override
					public void onHttpFinish() {
						baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
					}
				});
			}
		}).setMsg("为保障您的游戏数据安全，请使用账号登录！").shows();
	}
	
	/**
	 * Takes the "data" object from any successful login response. It publishes the user, remembers
	 * the login, stores uid and token, notifies the SDK and closes the dialog.
	 */
	private void onLoginSuccDispose(JSONObject data) {
		try {
			// optString returns an empty string for a missing key, so absent fields reach
			// UserDataBean as "" rather than null.
			String xyid = data.optString("xyid");
			String token = data.optString("token");
			String userName = data.optString("userName");
			String bindMobile = data.optString("bindMobile");
			String verified = data.optString("verified");
			String bindEmail = data.optString("bindEmail");
			String mobile = data.optString("mobile");
			String account = data.optString("account");
			String password = data.optString("password");
			String regSource = data.optString("regSource");
			DataCenter.getInstance().setUserDataBean(new UserDataBean(xyid, token, userName, bindMobile, verified, 
					bindEmail, mobile, account, password, regSource));
			
			String username;
			// A phone login with number N stores "phone&N". Any other login_type, including null,
			// stores "account&" plus the account returned by the server, so a guest login
			// remembers the server-issued account.
			if (TextUtils.equals(login_type, "2")) {
				username = "phone&"+phone;
			}else {
				username = "account&"+account;
			}
			XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "login_account_curve", username);
			
			// The same uid/token JSON string is used both for the saved automatic-login data and
			// for the result passed to onLoginResult.
			JSONObject json = new JSONObject();
			json.put("uid", xyid);
			json.put("token", token);
			XHHDLogger.getInstance().log(0, 1, "Login success. uid : " + xyid);
			XHHDSharedPreferencess.saveSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "automatic_login_UserJson", json.toString());
			// The result is reported only after the user data and both preferences have been
			// saved.
			XhhdFuseSDK.getInstance().onLoginResult(json.toString());
			
			// Reached only when every step above succeeds; any exception, such as null data, is
			// printed and the dialog stays open.
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
