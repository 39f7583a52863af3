/*
 * Runs the account cancellation screen. The user confirms a bound phone number and password,
 * agrees to the protocol, requests an SMS or voice verification code, ticks at least one reason
 * and submits. One click listener checks the input and, through the inherited payInfo, AddHashMap
 * and startAction, sends either a "GetMobileMac" or an "OutAcountInfo" request. handleResult tells
 * the two replies apart by the action name stored on payInfo before sending. A code reply starts a
 * 120-tick countdown, in which a one-second worker thread and myMessageHandler take turns until
 * both code buttons are restored.
 */
package com.vallanor.impay.ui.roc1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.fx.yjqb.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * 账户注销
 * 
 */
public class AccountLogoutActivity extends BaseActivity{

    private Button btn_getCode , btn_commit, btn_agree , btn_protocol , btn_pre ;
    private CheckBox checkBox1,checkBox2,checkBox3;
    private ButtonOnClickListener btn_clickListener = null;
    private EditText et_password , et_password_confirm , et_validateCode;
    private TextView et_phoneNumber , tv_agree;
    private Thread waitThread = null;
    /**
     * Countdown tick counter, reset to 0 when a countdown starts; the seconds shown are 120 minus
     * this value.
     */
    private int   mCount = 0;
    /**
     * Tracks the password display mode so each press of the visibility button flips both password
     * fields together.
     */
    private boolean isVisible = false;
    /**
     * Toggled by btn_agree and tv_agree; both the code request and the submit are refused while it
     * is false.
     */
    private boolean isAgree = false;
    /**
     * Read by myMessageHandler on every tick; once it is false a tick neither updates the buttons
     * nor schedules another tick, which ends the countdown chain.
     */
    private boolean isRunningWait = false;
    /**
     * Set only by a successful code reply and cleared after a successful cancellation, so each
     * submit needs a code obtained in this screen.
     */
    private boolean haveGetValidate = false;
    /**
     * 0 for SMS and 1 for voice; the handler uses it to choose which button shows the remaining
     * seconds.
     */
    private int codeType;//接收语音校验码
    private Button btn_getCode_voice;//语音校验码获取

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_logout);
        initTitle(R.string.account_logout);
        initNetwork();
        initNotice(Constants.INTRO_CODE_ACCOUNT_LOGOUT);

        btn_clickListener = new ButtonOnClickListener();
        
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        checkBox3 = (CheckBox) findViewById(R.id.checkBox3);

        et_phoneNumber = (TextView)findViewById(R.id.et_phoneNumber);
        // Prefills the phone number saved by an earlier code request; a non-blank "phone" extra
        // below replaces it.
        et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
        et_password    = (EditText)findViewById(R.id.et_password);
        et_password_confirm = (EditText)findViewById(R.id.et_password_confirm);
        et_validateCode     = (EditText)findViewById(R.id.et_validate_code);
        btn_getCode    = (Button)findViewById(R.id.btn_get_validate_code);
        btn_commit     = (Button)findViewById(R.id.btn_commit);
        btn_agree      = (Button)findViewById(R.id.btn_agree);
        btn_protocol   = (Button)findViewById(R.id.btn_protocol);
        btn_pre        = (Button)findViewById(R.id.btn_pre);
        btn_pre.setOnClickListener(btn_clickListener);
        tv_agree       = (TextView)findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(btn_clickListener);
        btn_getCode.setOnClickListener(btn_clickListener);
        btn_commit.setOnClickListener(btn_clickListener);
        btn_agree.setOnClickListener(btn_clickListener);
        btn_protocol.setOnClickListener(btn_clickListener);
        
        // Extras from the caller take priority, but blank strings are ignored so they cannot wipe
        // the saved number.
        if(!StringUtil.isBlank(getIntent().getStringExtra("phone"))){
            et_phoneNumber.setText(getIntent().getStringExtra("phone"));
        }
        if(!StringUtil.isBlank(getIntent().getStringExtra("password"))){
            et_password.setText(getIntent().getStringExtra("password"));
        }
        btn_getCode_voice = (Button)findViewById(R.id.btn_get_validate_code_voice);
        btn_getCode_voice.setOnClickListener(btn_clickListener);
    }
    
    @Override
    public void onError(String errorCode, String errorMsg){
        System.out.println("--->errorCode:"+errorCode);
        System.out.println("--->errorMsg:"+errorMsg);
        super.onError(errorCode, errorMsg);
    }

    @Override
    protected void onDestroy(){
        clear();
        // A tick still queued after destruction then takes no branch in the handler, so no thread
        // is started and no views are touched.
        isRunningWait = false;
        btn_clickListener = null;        
        super.onDestroy();
    }
    /* (non-Javadoc)
     * @see com.vallanor.impay.base.BaseActivity#handleResult(com.vallanor.impay.xml.EpaymentXMLData)
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // The action name was set on payInfo just before startAction, so it identifies which of
        // the two requests this reply answers.
        if(payInfo.getDoAction().equals("GetMobileMac")){
            haveGetValidate = true;
            new AlertDialog.Builder(AccountLogoutActivity.this)
            .setTitle(R.string.hint_info)
            .setMessage(R.string.msg_success_get_code)
            .setIcon(R.drawable.icon_success)
            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The buttons are disabled and the countdown begins only when the user presses
                    // OK, not when the reply arrives.
                    btn_getCode.setEnabled(false);
                    btn_getCode.setBackgroundResource(R.drawable.graybutton);
                    btn_getCode_voice.setEnabled(false);
                    btn_getCode_voice.setBackgroundResource(R.drawable.graybutton);
                    // Restarting from 0 gives a full 120 ticks even if an earlier countdown had
                    // run.
                    mCount = 0;
                    isRunningWait = true;
                    waitThread = new Thread(new waitThread());
                    waitThread.start();        
                }})
            .show();
        }else if(payInfo.getDoAction().equals("OutAcountInfo")){
            new AlertDialog.Builder(AccountLogoutActivity.this)
                    .setTitle(R.string.text_prompt)
                    .setIcon(R.drawable.icon_success)
                    .setMessage(R.string.logout_success)
                    .setPositiveButton(R.string.button_ok,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // The caller receives result code 128 as the signal that the
                                    // account was cancelled.
                                    AccountLogoutActivity.this.setResult(128);
                                    AccountLogoutActivity.this.finish();
                                        
                                }
                            }).show();
            // Cleared so that any further submit needs a new code.
            haveGetValidate = false;
        }
    }
    
    class ButtonOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            //隐藏软键盘
            View view = getWindow().peekDecorView();
            // peekDecorView can return null before the window exists, and with no token the
            // keyboard cannot be hidden, so both are checked.
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            
            if((v.getId() == R.id.et_password) || (v.getId() == R.id.et_password_confirm)){//密码
                
            }else if(v.getId() == R.id.btn_pre){//返回
                AccountLogoutActivity.this.finish();
            }else if((v.getId() == R.id.btn_get_validate_code) || (v.getId() == R.id.btn_get_validate_code_voice)){//获取校验码
                // The checks run in order and only the first failure is shown as a toast. For
                // example, a 10-digit number fails the length check, and nothing after it is
                // examined.
                if(et_phoneNumber.getText().toString().length() == 0){
                    showToastInfo(AccountLogoutActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
                } else if (et_phoneNumber.getText().toString().length() < 11) {
                        showToastInfo(
                                AccountLogoutActivity.this,
                                getResources().getString(
                                        R.string.hint_phone_number_length_error),
                                Toast.LENGTH_SHORT);
                } else if (et_password.getText().toString().length() == 0) {
                    showToastInfo(AccountLogoutActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_password)), Toast.LENGTH_SHORT);
                } else if (et_password.getText().toString().length() < 6) {
                        showToastInfo(
                                AccountLogoutActivity.this,
                                getResources()
                                        .getString(
                                                R.string.msg_error_password_length_less_than_six),
                                Toast.LENGTH_SHORT);
                } else if (et_password_confirm.getText().toString().length() == 0) {
                    showToastInfo(AccountLogoutActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_password_confirm)), Toast.LENGTH_SHORT);
                } else if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())) {
                    showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.msg_error_password_not_match), Toast.LENGTH_SHORT);
                } else if(!isAgree){
                    showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.msg_error_agree_protocol_first), Toast.LENGTH_SHORT);
                }else{
                    // Saves the number under BINDPHONENUM so the next time this screen opens it is
                    // prefilled at the top of onCreate.
                    mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
                    mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
                    // handleResult matches this action name when the reply arrives.
                    payInfo.setDoAction("GetMobileMac");
                    payInfo.setPhoneNum(et_phoneNumber.getText().toString());
                    payInfo.setPwd(et_password.getText().toString());
                    AddHashMap("mobileNo",et_phoneNumber.getText().toString());
                    AddHashMap("appType", "UserRegister");
                    payInfo.setSysType("UserRegister");
                    AddHashMap("orderId","");//订单号
                  //选择的是语音还是短信
                    if(v.getId() == R.id.btn_get_validate_code){
                        // The SMS request adds no content_type entry; only the voice branch adds
                        // one.
                        codeType = 0;
                      //短信
                    } else if(v.getId() == R.id.btn_get_validate_code_voice){
                        codeType = 1;
                        AddHashMap("content_type", "01");//内容类型 01：语音校验码
                    }
                    startAction(getResources().getString(R.string.msg_wait_to_get_code), false);
                }
                
            }else if(v.getId() == R.id.btn_password_visible){//密码可见
                // Each press flips both fields between plain text and masked input, and swaps the
                // button image to match.
                if(!isVisible){
                    isVisible = true;
                    v.setBackgroundResource(R.drawable.on);
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    isVisible = false;
                    v.setBackgroundResource(R.drawable.off);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }else if((v.getId() == R.id.btn_agree)||(v.getId() == R.id.tv_agree)){//同意
                if(!isAgree){
                    isAgree = true;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
                }else{
                    isAgree = false;
                    btn_agree.setBackgroundResource(R.drawable.select_btn_normal);
                }
            }else if(v.getId() == R.id.btn_commit){//注销
                // The submit checks differ from the code request: the password length is not
                // checked again, but a code, a prior code reply and at least one ticked reason are
                // all required.
                if(et_phoneNumber.getText().toString().length() == 0){
                    showToastInfo(AccountLogoutActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_phone_number)), Toast.LENGTH_SHORT);
                }else if(et_phoneNumber.getText().toString().length() < 11){
                    showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.hint_phone_number_length_error), Toast.LENGTH_SHORT);
                }else if(et_password.getText().toString().length() == 0){
                    showToastInfo(AccountLogoutActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_password)), Toast.LENGTH_SHORT);
                }else if(et_validateCode.getText().toString().length() == 0){
                    showToastInfo(AccountLogoutActivity.this, MessageFormat.format(
                            getResources().getString(R.string.hint_sth_is_null),
                            getResources().getString(R.string.hint_validate_code)), Toast.LENGTH_SHORT);
                }else if(!isAgree){
                    showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.msg_error_agree_protocol_first), Toast.LENGTH_SHORT);
                }else if(!haveGetValidate){
                    showToastInfo(AccountLogoutActivity.this, getResources().getString(R.string.hint_get_validate_code_first), Toast.LENGTH_SHORT);
                }else if(!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
                    showToast(getString(R.string.hint_password_not_match));
                } else if(!checkBox1.isChecked() && !checkBox2.isChecked()
                        && !checkBox3.isChecked()){
                    showToast(getString(R.string.plz_check_logout_reason));
                }else{
                    // The action name is changed so that handleResult shows the cancellation
                    // dialog for this reply.
                    payInfo.setDoAction("OutAcountInfo");
                    payInfo.setPwd(et_password.getText().toString());
                    // The password is read back from payInfo after being set, so the request
                    // carries the current field value.
                    AddHashMap("password", payInfo.getPwd());
                    AddHashMap("merchantId","0014000006");
                    AddHashMap("productId","0000000000");
                    AddHashMap("mobileNo",et_phoneNumber.getText().toString());
                                        
                    // Reasons are joined with ";" in checkbox order. At least one box is checked
                    // here, so the reason is never empty.
                    String reason ="";
                    if(checkBox1.isChecked()){
                        reason += checkBox1.getText().toString();
                    }
                    if(checkBox2.isChecked()){
                        reason += (reason.length() > 0 ? ";" : "")+ checkBox2.getText().toString();
                    }
                    if(checkBox3.isChecked()){
                        reason += (reason.length() > 0 ? ";" : "")+ checkBox3.getText().toString();
                    }
                    // All spaces are removed and the result is URL-encoded as UTF-8. For example,
                    // ticking boxes with texts "A B" and "C" gives "A B;C", then "AB;C", then
                    // "AB%3BC".
                    try {
                        //移除掉空格
                        AddHashMap("orderDesc",
                                URLEncoder.encode(
                                        reason.replaceAll(" ", ""), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        // If encoding fails, the request still goes out with an empty reason.
                        AddHashMap("orderDesc", "");
                        e.printStackTrace();
                    }
                    // The code typed by the user goes in as noticeCode; it is not compared with
                    // anything locally.
                    AddHashMap("noticeCode", et_validateCode.getText().toString());//校验码
                    startAction(getResources().getString(R.string.msg_wait_to_logout), false);
                }
            }else if(v.getId() == R.id.btn_protocol){//注销协议
                // The title is passed as a string resource id (an int extra), not as text.
                Intent it = new Intent(AccountLogoutActivity.this,RegisterProtocolActivity.class);
                it.putExtra("title", R.string.title_logout_protocol);
                startActivity(it);
            }
        }
    }
    
    /**
     * Produces one tick: it sleeps one second and posts message 262. A new thread is created for
     * every tick rather than looping inside one thread.
     */
    class waitThread implements Runnable {
        @Override
        public void run(){
            try{
                Thread.sleep(1000L);
            }catch(InterruptedException e){
                // If the thread is interrupted, the tick is still posted, just earlier than one
                // second.
                e.printStackTrace();
            }
            myMessageHandler.sendEmptyMessage(262);    
        }
    }
    
    /**
     * Created without an explicit Looper while the activity is being built, so handleMessage runs
     * on the thread that owns the views and can update the buttons directly.
     */
    Handler myMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
                case 262:
                    // The counter advances even when isRunningWait is false; it is reset to 0 when
                    // the next countdown starts.
                    mCount++;
                    if(isRunningWait){
                        if(mCount < 120){
                            // The remaining seconds are padded to two digits. For example, mCount
                            // 1 shows "119", mCount 111 gives 9, shown as "09", and the last tick
                            // shown is mCount 119, displayed as "01".
                            String sCount = Integer.toString(120 - mCount);
                            if(sCount.length() == 1){
                                sCount = "0" + sCount;
                            }
                            if(codeType == 1){//语音验证码
                                btn_getCode_voice.setText("请等待语音," + sCount + getResources().getString(R.string.msg_second));
                            }else{//短信验证码
                                btn_getCode.setText(getResources().getString(R.string.msg_please_waitfor_retry)+sCount+getResources().getString(R.string.msg_second));
                            }
                            // Schedules the next tick; the chain lasts only as long as each tick
                            // schedules the one after it.
                            waitThread = new Thread(new waitThread());
                            waitThread.start();
                        }else{
                            // At mCount 120, about two minutes after OK was pressed, both code
                            // buttons are enabled again with their original text and background,
                            // and the chain stops.
                            btn_getCode.setEnabled(true);
                            btn_getCode.setText(R.string.button_get_validate_code);
                            btn_getCode.setBackgroundResource(R.drawable.btnsmsbg);
                            btn_getCode_voice.setEnabled(true);//语音获取校验码
                            btn_getCode_voice.setText("获取语音校验码");//语音校验码获取
                            btn_getCode_voice.setBackgroundResource(R.drawable.btnsmsbg);
                            isRunningWait = false;
                        }
                        
                    }
                    break;
                default:
                    break;
            }
            // Every message, including unknown codes, is passed on to the base Handler after the
            // switch.
            super.handleMessage(msg);
        }
    };
    
}
