/*
 * Shows a dialog that asks the player for an activation code, sends it to ActivationCodeTask for
 * checking and reacts to the result, or lets the player switch accounts instead. The constructor
 * builds the views, wires the button listeners, then creates the BaseFunction used for the
 * progress spinner; that helper is only touched inside click handlers and the result callback,
 * which cannot fire before the constructor returns. A confirm click shows the spinner and starts
 * the task with the typed code, and the task reports back through activationCallback, which
 * hides the spinner again for every outcome.
 */
package com.talvirio.gamesdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvirio.gamesdk.XhhdFuseSDK;
import com.talvirio.gamesdk.inter.IActivationCodeCallback;
import com.talvirio.gamesdk.inter.IActivationDialogListener;
import com.talvirio.gamesdk.inter.IXianYuFuseListener;
import com.talvirio.gamesdk.plugin.DataCenter;
import com.talvirio.gamesdk.plugin.XianyuUser;
import com.talvirio.gamesdk.utils.StringUtil;
import com.talvirio.gamesdk.utils.XHHDLogger;
import com.talvirio.gamesdk.verify.ActivationCodeTask;

import java.util.concurrent.Executors;

public class ActivationCodeDialog extends BaseDialog {
    private EditText editTextCode;
    private Button butActivation;
    private Button changeBtn;
    /**
     * Every result first clears the input and hides the progress spinner, so any attempt leaves an
     * empty field for retyping. Status "1" means success: the fuse listener from DataCenter, if
     * one is registered, gets onVerifyResultCP and the dialog closes. "403" shows nothing further,
     * while "401", "-1" and any other status show msg as a long toast and keep the dialog open.
     */
    private IActivationCodeCallback activationCallback=new IActivationCodeCallback() {
        @Override
        public void onAuthResult(String status, String msg) {
            editTextCode.setText("");
            baseFunction.hideProgressDialog(XhhdFuseSDK.getInstance().getContext());
            switch (status){
                case "403":
                    break;
                case "401":
                    Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
                    break;
                case "1"://激活成功
                    IXianYuFuseListener listener= DataCenter.getInstance().getXianYuFuse();
                    if(listener!=null){
                        listener.onVerifyResultCP();
                    }
                    ActivationCodeDialog.this.dismiss();
                    break;
                case"-1":
                    Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(getContext(),msg,Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
    /**
     * Compares the inserted text to a single space with equals, so only an insertion equal to
     * exactly " " is dropped; a pasted string such as "ab cd" is not equal and is kept whole.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (" ".contentEquals(source))
            {
                return "";  //表示不接收这次输入
            }
            return null;   //源字符串不做修改，直接接受
        }
    };
    private BaseFunction baseFunction;
    public ActivationCodeDialog(Context context, boolean isHalfScreen) {
        super(context, isHalfScreen);
        // Views must exist before initData, which sets click listeners on butActivation and
        // changeBtn; called the other way round those fields would be null.
        setContentView(createContentViews(context));
        initData();
        baseFunction=new BaseFunction();
    }
   /**
    * API 16 is required because setBackground is called on the layout and on both buttons.
    */
   @RequiresApi(api=Build.VERSION_CODES.JELLY_BEAN)
    public View createContentViews(Context context){
       LinearLayout layout_view=new LinearLayout(context);
       LinearLayout.LayoutParams params_view=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
       layout_view.setOrientation(LinearLayout.VERTICAL);
       layout_view.setLayoutParams(params_view);
        layout_view.setBackground(getFilletDrawable("#ffffff"));
       TextView titleText=new TextView(context);
        LinearLayout.LayoutParams titleparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(context,50));
       titleText.setText("激活码");
       titleText.setGravity(Gravity.CENTER);
       titleText.setTextColor(Color.parseColor("#3c3c3c"));
       titleText.setTextSize(18);
       titleText.setLayoutParams(titleparams);
       layout_view.addView(titleText);

       View horizontal_line=new View(context);
       LinearLayout.LayoutParams horlineparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
       horizontal_line.setBackgroundColor(Color.parseColor("#666666"));
       horizontal_line.setLayoutParams(horlineparams);
       layout_view.addView(horizontal_line);

       TextView contentText=new TextView(context);
       LinearLayout.LayoutParams contentparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(context,40));
        String contentTxt="请输入激活码以激活游戏！！！";
        // Tips configured in DataCenter replace the default prompt whenever they are not empty.
        String activationTips = DataCenter.getInstance().getActivationTips();
        if(!StringUtil.isStringEmpty(activationTips)){
            contentTxt = activationTips;
        }
       contentText.setText(contentTxt);
       contentText.setTextSize(16);
       contentText.setTextColor(Color.parseColor("#3c3c3c"));
       contentText.setGravity(Gravity.CENTER);
       contentText.setLayoutParams(contentparams);
       layout_view.addView(contentText);

       editTextCode=new EditText(context);
       LinearLayout.LayoutParams editTextCodeparams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(context,45));
       // These margins are raw pixels, not dp, and match the underline's margins so the line sits
       // exactly under the field.
       editTextCodeparams.setMargins(40,5,40,0);
       editTextCode.setHint("输入您的激活码");
       editTextCode.setTextColor(Color.parseColor("#666666"));
       editTextCode.setTextSize(14);
       // A fully transparent background (alpha 00) removes the default field look, leaving the
       // orange 3 px line below as the visible underline.
       editTextCode.setBackgroundColor(Color.parseColor("#00ffffff"));
       editTextCode.setHintTextColor(Color.parseColor("#BBBBBB"));
       editTextCode.setPadding(10,0,0,0);
       editTextCode.setFilters(new InputFilter[]{filter});
       editTextCode.setLayoutParams(editTextCodeparams);
       layout_view.addView(editTextCode);

       View underline=new View(context);
       LinearLayout.LayoutParams underlineParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);
       underlineParams.setMargins(40,0,40,0);
       underline.setBackgroundColor(Color.parseColor("#ff7915"));
       underline.setLayoutParams(underlineParams);
       layout_view.addView(underline);

       LinearLayout linearbut=new LinearLayout(context);
       LinearLayout.LayoutParams linearbutparam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context,40));
       linearbutparam.topMargin = dip2px(context, 20);
       linearbutparam.bottomMargin = dip2px(context, 20);
       linearbut.setGravity(Gravity.CENTER);
       linearbut.setLayoutParams(linearbutparam);
       changeBtn=new Button(context);
       LinearLayout.LayoutParams changeBtnParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        changeBtnParam.rightMargin = dip2px(context, 10);
        changeBtn.setText("切换账号");
        changeBtn.setTextColor(Color.parseColor("#ffffff"));
        changeBtn.setBackground(getFilletDrawable("#996BABF0"));
        changeBtn.setLayoutParams(changeBtnParam);
        linearbut.addView(changeBtn);
        butActivation=new Button(context);
       LinearLayout.LayoutParams butActivationparam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        butActivationparam.leftMargin = dip2px(context, 10);
        butActivation.setText("确认激活");
        butActivation.setTextColor(Color.parseColor("#ffffff"));
        butActivation.setBackground(getFilletDrawable("#6BABF7"));
        butActivation.setLayoutParams(butActivationparam);
        linearbut.addView(butActivation);
       layout_view.addView(linearbut);
        return layout_view;
    }
    private void initData(){
        butActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           String code=editTextCode.getText().toString();
                // The code itself never reaches the log; only "***" when something was typed, or
                // an empty string otherwise.
                XHHDLogger.getInstance().d("激活码 : " + (TextUtils.isEmpty(code) ? "" : "***"));
           //激活码验证
                if(TextUtils.isEmpty(code))
                {
                    Toast.makeText(getContext(),"请输入激活码!", Toast.LENGTH_LONG).show();
                }else{
                    baseFunction.showProgressDialog(XhhdFuseSDK.getInstance().getContext(),"正在登录中，请稍后...");
                    ActivationCodeTask task = new ActivationCodeTask(code,activationCallback);
                    // Each confirm click creates a new cached thread pool to run the task.
                    task.executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        });
        //切换账号
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the login first, closes this dialog, then notifies the activation
                // dialog listener through changeClose if one is set.
                XianyuUser.getInstance().switchLogin();
                dismiss();
                IActivationDialogListener activationDialogListener = XhhdFuseSDK.getInstance().getActivationDialogListener();
                if(activationDialogListener != null){
                    activationDialogListener.changeClose();
                }
            }
        });
    }
    /**
     * Inverse of dip2px, rounding to the nearest value: 760 px at density 2.0 gives 380+0.5 =
     * 380.5, cast down to 380 dp.
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 46dp at density 1.5 is
     * 69.0+0.5, giving 69, while 45dp at 1.5 is 67.5+0.5, giving 68.
     */
    @Override
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
