/*
 * Resets an account password by phone. The code button checks the phone number, requests a
 * verification code and, on success, starts a 60-second countdown that keeps the button disabled.
 * Submit checks the fields and sends the account, the code and the password passed through
 * Util.MD5, closing the screen on success. The countdown's Timer is kept in a field so onDestroy
 * can cancel it.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.util.Util;

@ContentView(R.layout.activity_forgetpwd)
@SuppressLint("NewApi")
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	@Widget(id=R.id.et_myinfo_forget_account)
	private EditText etAccount;
	
	@Widget(id=R.id.et_myinfo_forget_auth_code)
	private EditText etAuthCode;
	
	@Widget(id=R.id.bt_myinfo_forget_auth_code)
	private Button btnGetAuthCode;
	
	@Widget(id=R.id.et_myinfo_forget_password)
	private EditText etPassword;
	
	@Widget(id = R.id.bt_myinfo_register)
	private Button btnSubmit;
	
	/**
	 * Seconds left before the code can be requested again; the timer thread decrements it and the
	 * UI thread reads it in the posted runnable.
	 */
	private int countDown;
	
	private Timer timer;
	
	@Override
	protected void initView() {
		setTitle(R.string.forget_password);
		
	}
	@Override
	protected void initViewListener() {
		btnGetAuthCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Read once for both buttons, trimmed, and final so the task can use it.
		final String account = etAccount.getText().toString().trim();
		if(v.getId() == btnGetAuthCode.getId()){
			// The number is checked locally, so an invalid one sends no request.
			if(StringUtil.isPhoneNumber(account)){
				new BaseAsyncTask<Void,Void, BaseResult>(this){

					@Override
					protected BaseResult run(Void... params) {
						return HttpRequestUtil.getInstance().requestVertifyCode(account);
					}
					
					@Override
					protected void onCompleteTask(BaseResult result) {
						if(result.getRescode() == BaseResult.SUCCESS){
							showToastMsg(R.string.get_authcode_success);
							// The countdown starts only on success; "too often" and other failures
							// leave the button usable at once.
							setTimer();
							
						} else if(result.getRescode() == BaseResult.REQUEST_AUTHCODE_TOO_OFTEN){//发送太频繁
							showToastMsg(R.string.request_authcode_too_offen);
						} else{
							showToastMsg(R.string.get_authcode_fail);
						}
					}
				}.execute();
			}else{
				showToastMsg(R.string.request_valid_phonenumber);
			}
		}else if(v.getId() == btnSubmit.getId()){
			updatePassword();
		}
	}
	private void setTimer() {
		// Timer tasks run on the timer's own thread, so button changes are posted through this
		// Handler, bound to the thread that calls setTimer.
		final Handler handler = new Handler();
		final Timer timer = new Timer();
		this.timer = timer;
		countDown = 60;
		
		btnGetAuthCode.setClickable(false);
		btnGetAuthCode.setBackgroundColor(Color.TRANSPARENT);
		
		// First tick after 1 s, then every 1 s: 60 becomes 59 and the button shows 59; on the 60th
		// tick it reaches 0, the timer is cancelled and the button is restored.
		timer.schedule(new TimerTask() {
				 @Override
			    public void run() {
					countDown--;
					handler.post(new Runnable() {
					      @Override
					      public void run() {
					    	  // Restores the clickable state, text, orange background, text style
					    	  // and padding of 5 dp sideways and 3 dp vertically, converted to
					    	  // pixels.
					    	  if(countDown <= 0){
					    		  timer.cancel();
					    		  btnGetAuthCode.setClickable(true);
					    		  btnGetAuthCode.setText(R.string.get_auth_code);
					    		  btnGetAuthCode.setBackgroundResource(R.drawable.btn_orange_selector);
					    		  btnGetAuthCode.setTextAppearance(getApplicationContext(), R.style.btn_orange_small);
					    		  btnGetAuthCode.setPadding(Util.dip2px(getApplicationContext(), 5),Util.dip2px(getApplicationContext(), 3), Util.dip2px(getApplicationContext(), 5),  Util.dip2px(getApplicationContext(), 3));
					    	  }else{
					    		  // Shows the remaining seconds, e.g. 59, in gray text.
					    		  btnGetAuthCode.setText(String.format(getString(R.string.resend_authcode_towait),countDown));
					    		  btnGetAuthCode.setTextColor(0xff807d7d);
					    	  }
					      }
					    });
			    }
			}, 1000, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A countdown still running stops with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * Checks run in order (valid phone, code present, password present, password at least 6
	 * characters); the first failing check shows its toast and no request is sent.
	 */
	private void updatePassword() {
		final String account = etAccount.getText().toString().trim();
		final String authCode = etAuthCode.getText().toString();
		final String password = etPassword.getText().toString();
		
		if(!StringUtil.isPhoneNumber(account)){
			showToastMsg(R.string.request_valid_phonenumber);
		}else if(StringUtil.isEmpty(authCode)){
			showToastMsg(R.string.authcode_required);
		}else if(StringUtil.isEmpty(password)){
			showToastMsg(R.string.password_required);
		}else if(password.length() < 6){
			showToastMsg(R.string.password_invalid);
		}else{
			new BaseAsyncTask<Void, Void, BaseResult>(this){

				@Override
				protected BaseResult run(Void... params) {
					return HttpRequestUtil.getInstance().updateUserPassword(account, authCode,Util.MD5(password));
				}
				
				@Override
				protected void onCompleteTask(BaseResult result) {
					if(result.getRescode() == BaseResult.SUCCESS){
						showToastMsg(R.string.update_success);
						// Only success closes the screen; on any error code the fields stay filled
						// for correction.
						finish();
					} else if(result.getRescode() == BaseResult.RESETPWD_PHONE_AUTHCODE_ERROR){//验证码无效
						showToastMsg(R.string.authcode_invalid);
					} else if(result.getRescode() == BaseResult.RESETPWD_PHONE_NOT_REG){//手机号未注册
						showToastMsg(R.string.phone_not_registered);
					} else{
						showToastMsg(R.string.update_failed);
					}
				}
			}.execute();
			
		}
	}
}
