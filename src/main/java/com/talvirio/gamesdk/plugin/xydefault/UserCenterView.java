/*
 * Builds a fixed-size user-center dialog in code and fills it from the user bean supplied by
 * DataCenter. The constructor first builds the whole view tree in createContentViews, which stores
 * the labels and rows that change later in fields. Only then does it call initData, which reads
 * those fields to set texts and listeners. Tapping the phone or real-name row opens BindMobileView
 * or RealVerifyView; each success callback updates the row label, disables the row and changes the
 * matching flag on the bean. The switch button calls XianyuUser.switchLogin and closes the dialog.
 */
package com.talvirio.gamesdk.plugin.xydefault;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.utils.sp.XHHDSharedPreferencess;
import com.talvirio.gamesdk.view.BaseDialog;

/**
 * 
 * 用户中心界面
 *
 */
public class UserCenterView extends BaseDialog{

	/**
	 * Account, phone and real-name labels are kept as fields because initData and the success
	 * callbacks rewrite their text after the layout is built.
	 */
	private TextView accounttext;
	private TextView mobiletext;
	private TextView realtext;
	
	private Button but_close;
	
	private Button but_switch;
	
	/**
	 * Phone-binding and real-name rows are kept so initData can attach click listeners to them and
	 * the callbacks can disable them.
	 */
	private LinearLayout bind_mobile_layout;
	
	private LinearLayout real_verify_layout;
	
	/**
	 * Read once in initData; the success callbacks change its bindMobile and verified flags in
	 * place.
	 */
	private UserDataBean bean;
	
	public UserCenterView(Context context) {
		super(context);
		// Dialog content is fixed at 280 by 300 dp, converted to pixels through dip2px.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dip2px(context, 280), dip2px(context, 300));
		// The layout must exist before initData runs, since initData dereferences the view fields
		// assigned in createContentViews.
		setContentView(createContentViews(context), layoutParams);
		initData();
	}

	/**
	 * Assembles a vertical column: a 40 dp title bar with a centred title and a close button
	 * pinned right, then a scroll area with the account line, a settings header, four 42 dp
	 * setting rows, a spacer, the switch-account button and a bottom spacer. Nothing here attaches
	 * listeners or reads user data.
	 */
	private View createContentViews(final Context context) {
		LinearLayout layout_view = new LinearLayout(context);
		LayoutParams params_view = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params_view.gravity = Gravity.CENTER;
		layout_view.setLayoutParams(params_view);
		layout_view.setOrientation(LinearLayout.VERTICAL);
		layout_view.setBackground(getFilletDrawable("#ffffff"));
		
		// A FrameLayout lets the title stay centred while the close button overlays the right
		// edge.
		FrameLayout titlelayout = new FrameLayout(context);
		LayoutParams params_titlelayout = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 40));
		titlelayout.setLayoutParams(params_titlelayout);
		titlelayout.setBackground(getFilletDrawable("#fed72a"));
		
		TextView titleText = new TextView(context);
		FrameLayout.LayoutParams titleparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleparams.gravity = Gravity.CENTER;
		titleText.setText("用户中心");
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.parseColor("#3c3c3c"));
		titleText.setTextSize(15);
		titleText.setLayoutParams(titleparams);
		
		but_close = new Button(context);
		FrameLayout.LayoutParams but_closeparams = new FrameLayout.LayoutParams(dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT);
		but_closeparams.gravity = Gravity.RIGHT;
		but_close.setLayoutParams(but_closeparams);
		// Alpha 00 makes the background fully transparent, so only the red text of the close
		// button shows.
		but_close.setBackgroundColor(Color.parseColor("#00ffffff"));
		but_close.setText("关闭");
		but_close.setTextSize(12);
		but_close.setPadding(0, 0, 0, 0);
		but_close.setGravity(Gravity.CENTER);
		but_close.setTextColor(Color.parseColor("#fb1414"));
		
		titlelayout.addView(titleText);
		titlelayout.addView(but_close);
		
		layout_view.addView(titlelayout);
		
		// ScrollView takes a single direct child, so every row below goes into scrollLinear
		// instead.
		ScrollView scrollView = new ScrollView(context);
		LayoutParams params_scrollView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollView.setLayoutParams(params_scrollView);
		layout_view.addView(scrollView);
		
		LinearLayout scrollLinear = new LinearLayout(context);
		LayoutParams params_scrollLinear = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollLinear.setLayoutParams(params_scrollLinear);
		scrollLinear.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(scrollLinear);
		
		accounttext = new TextView(context);
		LayoutParams params_accounttext = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 30));
		accounttext.setLayoutParams(params_accounttext);
		// Every branch in initData overwrites this text, so it is never shown once the constructor
		// finishes.
		accounttext.setText("账号：alksjdfownflasdf");
		accounttext.setTextSize(13);
		accounttext.setGravity(Gravity.CENTER_VERTICAL);
		accounttext.setTextColor(Color.parseColor("#3c3c3c"));
		accounttext.setPadding(dip2px(context, 8), 0, 0, 0);
		scrollLinear.addView(accounttext);
		
		TextView settingText = new TextView(context);
		LayoutParams params_settingText = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 30));
		settingText.setLayoutParams(params_settingText);
		settingText.setPadding(dip2px(context, 15), 0, 0, 0);
		settingText.setText("设置");
		settingText.setTextSize(10);
		settingText.setGravity(Gravity.CENTER_VERTICAL);
		settingText.setTextColor(Color.parseColor("#898989"));
		settingText.setBackgroundColor(Color.parseColor("#f3f3f3"));
		scrollLinear.addView(settingText);
		
		bind_mobile_layout = new LinearLayout(context);
		LayoutParams params_bind_mobilelayout = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 42));
		bind_mobile_layout.setLayoutParams(params_bind_mobilelayout);
		bind_mobile_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView bind_mobile = new TextView(context);
		LayoutParams params_bind_mobile = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_bind_mobile.gravity = Gravity.CENTER_VERTICAL;
		params_bind_mobile.setMargins(dip2px(context, 12), 0, 0, 0);
		bind_mobile.setLayoutParams(params_bind_mobile);
		bind_mobile.setText("绑定手机");
		bind_mobile.setTextSize(14);
		bind_mobile.setTextColor(Color.parseColor("#494949"));
		
		// Left empty here; initData fills it with the stored number when the phone flag is not
		// "0", and the bind callback sets it to the new number.
		mobiletext = new TextView(context);
		LayoutParams mobiletextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mobiletextparams.gravity = Gravity.CENTER_VERTICAL;
		mobiletextparams.setMargins(dip2px(context, 12), 0, dip2px(context, 5), 0);
		mobiletext.setLayoutParams(mobiletextparams);
		mobiletext.setTextSize(9);
		mobiletext.setTextColor(Color.parseColor("#b7b7b7"));
		
		bind_mobile_layout.addView(bind_mobile);
		bind_mobile_layout.addView(mobiletext);
		scrollLinear.addView(bind_mobile_layout);
		
		// The password and email rows never get listeners; their grey hint text is fixed here.
		LinearLayout modify_pass_layout = new LinearLayout(context);
		LayoutParams params_modify_pass_layout = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 42));
		modify_pass_layout.setLayoutParams(params_modify_pass_layout);
		modify_pass_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView modify_pass = new TextView(context);
		LayoutParams params_modify_pass = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_modify_pass.gravity = Gravity.CENTER_VERTICAL;
		params_modify_pass.setMargins(dip2px(context, 12), 0, 0, 0);
		modify_pass.setLayoutParams(params_modify_pass);
		modify_pass.setText("修改密码");
		modify_pass.setTextSize(14);
		modify_pass.setTextColor(Color.parseColor("#494949"));
		
		TextView passtext = new TextView(context);
		LayoutParams passtextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		passtextparams.gravity = Gravity.CENTER_VERTICAL;
		passtextparams.setMargins(dip2px(context, 12), 0, dip2px(context, 5), 0);
		passtext.setLayoutParams(passtextparams);
		passtext.setText("此功能暂时不开放");
		passtext.setTextSize(9);
		passtext.setTextColor(Color.parseColor("#b7b7b7"));
		
		modify_pass_layout.addView(modify_pass);
		modify_pass_layout.addView(passtext);
		scrollLinear.addView(modify_pass_layout);
		
		real_verify_layout = new LinearLayout(context);
		LayoutParams params_real_verify_layout = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 42));
		real_verify_layout.setLayoutParams(params_real_verify_layout);
		real_verify_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView real_verify = new TextView(context);
		LayoutParams params_real_verify = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_real_verify.gravity = Gravity.CENTER_VERTICAL;
		params_real_verify.setMargins(dip2px(context, 12), 0, 0, 0);
		real_verify.setLayoutParams(params_real_verify);
		real_verify.setText("实名认证");
		real_verify.setTextSize(14);
		real_verify.setTextColor(Color.parseColor("#494949"));
		
		// Gets its text only in initData or in the verify callback.
		realtext = new TextView(context);
		LayoutParams realtextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		realtextparams.gravity = Gravity.CENTER_VERTICAL;
		realtextparams.setMargins(dip2px(context, 12), 0, dip2px(context, 5), 0);
		realtext.setLayoutParams(realtextparams);
		realtext.setTextColor(Color.parseColor("#b7b7b7"));
		realtext.setTextSize(9);
		
		real_verify_layout.addView(real_verify);
		real_verify_layout.addView(realtext);
		scrollLinear.addView(real_verify_layout);
		
		LinearLayout bind_email_layout = new LinearLayout(context);
		LayoutParams params_bind_email_layout = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 42));
		bind_email_layout.setLayoutParams(params_bind_email_layout);
		bind_email_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView bind_email = new TextView(context);
		LayoutParams params_bind_email = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_bind_email.gravity = Gravity.CENTER_VERTICAL;
		params_bind_email.setMargins(dip2px(context, 12), 0, 0, 0);
		bind_email.setLayoutParams(params_bind_email);
		bind_email.setText("绑定邮箱");
		bind_email.setTextSize(14);
		bind_email.setTextColor(Color.parseColor("#494949"));
		
		TextView emailtext = new TextView(context);
		LayoutParams emailtextparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		emailtextparams.gravity = Gravity.CENTER_VERTICAL;
		emailtextparams.setMargins(dip2px(context, 12), 0, dip2px(context, 5), 0);
		emailtext.setLayoutParams(emailtextparams);
		emailtext.setText("此功能暂时不开放");
		emailtext.setTextSize(9);
		emailtext.setTextColor(Color.parseColor("#b7b7b7"));
		
		bind_email_layout.addView(bind_email);
		bind_email_layout.addView(emailtext);
		scrollLinear.addView(bind_email_layout);
		
		View middle_line = new View(context);
		LayoutParams params_middle_line = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 15));
		middle_line.setLayoutParams(params_middle_line);
		middle_line.setBackgroundColor(Color.parseColor("#f3f3f3"));
		scrollLinear.addView(middle_line);
		
		but_switch = new Button(context);
		LayoutParams params_but_switch = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 30));
		but_switch.setLayoutParams(params_but_switch);
		but_switch.setPadding(0, 0, 0, 0);
		but_switch.setGravity(Gravity.CENTER);
		but_switch.setText("切换账号");
		but_switch.setTextSize(13);
		but_switch.setBackgroundColor(Color.parseColor("#ffffff"));
		but_switch.setTextColor(Color.parseColor("#494949"));
		scrollLinear.addView(but_switch);
		
		View bottom_line = new View(context);
		LayoutParams params_bottom_line = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 15));
		bottom_line.setLayoutParams(params_bottom_line);
		bottom_line.setBackground(getFilletDrawable("#f3f3f3"));
		scrollLinear.addView(bottom_line);
		
		return layout_view;
	}

	/**
	 * Reads the bean from DataCenter, wires the close and switch buttons, then sets each row from
	 * the bean's string flags, where "0" means not yet done.
	 */
	private void initData(){
		bean = DataCenter.getInstance().getUserDataBean();
		
		but_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		but_switch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// switchLogin is called before dismiss, so the dialog closes only after the switch
				// has been started.
				XianyuUser.getInstance().switchLogin();
				dismiss();
			}
		});
		
		// When the bean has no account, falls back to the login record kept in shared preferences.
		if (TextUtils.isEmpty(bean.account)) {
			String username = XHHDSharedPreferencess.getSharedPreferences(XhhdFuseSDK.getInstance().getContext(), "login_account_curve", "");
			if (TextUtils.isEmpty(username)) {
				accounttext.setText("账号 ： 服务器出错！拿不到账号");
			}
			else {
				// The stored value is split on "&" and its second piece is shown, so "a&b"
				// displays "b".
				String[] user = username.split("&", -1);
				accounttext.setText("账号 ： "+user[1]);
			}
		}
		else {
			accounttext.setText("账号 ： "+bean.account);
		}
		
		// A regSource of "2" disables the phone row; this happens before the phone listener below
		// may be attached.
		if (TextUtils.equals(bean.regSource, "2")) {
			bind_mobile_layout.setEnabled(false);
		}
		
		// Only a verified flag of exactly "0" gets a click listener; any other value, including
		// null, shows the verified text and leaves the row without a listener.
		if (TextUtils.equals(bean.verified, "0")) {
			real_verify_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is built on the SDK's stored context rather than on this dialog's
					// own context.
					new RealVerifyView(XhhdFuseSDK.getInstance().getContext(), new RealVerifyView.IRealVerifyListener() {
						
						@Override
						public void onSuccess() {	
							// On success the label, the row state and the bean flag are all
							// updated, so a reopened check of the bean matches what is shown.
							realtext.setText("已实名");
							real_verify_layout.setEnabled(false);
							bean.verified = "1";
						}
					}).show();
				}
			});
		}
		else {
			realtext.setText("已实名");
		}
		
		// Same scheme as real-name: a "0" flag attaches the bind dialog, anything else shows the
		// stored mobile number, which may be null.
		if (TextUtils.equals(bean.bindMobile, "0")) {
			bind_mobile_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new BindMobileView(XhhdFuseSDK.getInstance().getContext(), new BindMobileView.IBindMobileListener() {
						
						@Override
						public void onSuccess(String mobile) {
							// The row shows the number returned by the bind dialog and the flag
							// becomes "1".
							bind_mobile_layout.setEnabled(false);
							mobiletext.setText(mobile);
							bean.bindMobile = "1";
						}
					}).show();
				}
			});
		}
		else {
			mobiletext.setText(bean.mobile);
		}
			
	}	
}
