/*
 * Second step of the phone flow: shows the number step one sent a code to and checks the code the
 * user enters. A 60-second countdown keeps the resend button disabled; it starts when the screen
 * is created and starts again after each successful resend. The check request and the next screen
 * depend on the static Register_1_Activity.currentType. Register and bind go to
 * Register_3_Activity with the number and mode. Password recovery goes to
 * Reinput_password_Activity with the number only. The countdown runs on a Timer thread and posts
 * every view change through a Handler.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.Timer;
import java.util.TimerTask;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

/**
 * 注册流程第二步：输入验证码</br>
 * 逻辑处理过程如下</br>
 * <p>
 * 1、校验验证码，如果验证码错误，提示错误信息</br>
 * 2、如果验证码正确，注册或绑定手机跳转到下一步，如果是找回密码逻辑，则跳转到设置新密码的页面
 * <p>
 */
@ContentView(R.layout.activity_register_2)
public class Register_2_Activity extends BaseActivity {
	/**
	 * 验证码输入框
	 */
	@Widget(id = R.id.et_verify_code)
	private EditText et_verify_code;
	/**
	 * 验证码校验按钮
	 */
	@Widget(id = R.id.bt_myinfo_register_auth_code_check)
	private Button bt_myinfo_register_auth_code_check;
	/**
	 * 验证码发送提示（显示文字 已发送至+手机号）
	 */
	@Widget(id = R.id.tv_myinfo_auth_code_sent_info)
	private TextView tv_myinfo_auth_code_sent_info;
	/**
	 * 重新获取验证码按钮
	 */
	@Widget(id = R.id.bt_myinfo_register_auth_code)
	private Button bt_myinfo_register_auth_code;
	/**
	 * 重新获取验证码的倒计时显示
	 */
	@Widget(id = R.id.tv_myinfo_auth_code_sent_time)
	private TextView tv_myinfo_auth_code_sent_time;

	/**
	 * Kept as a field so the countdown can attach it to the resend button again after setTimer has
	 * removed it.
	 */
	private OnViewClickListener onViewClickListener;

	/**
	 * 手机号码
	 */
	private String phoneNum;
	/**
	 * The latest countdown's timer, cancelled when the screen is destroyed.
	 */
	private Timer timer;
	/**
	 * Set back to 60 at the start of every countdown.
	 */
	private int WAIT_TIME = 60;
	/**
	 * Seconds left in the countdown; -1 before any countdown. Only the posted Runnable reads it
	 * and counts it down.
	 */
	private int currentTime = -1;
	@Override
	protected void initView() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setIcon(null);
		// The title and every request below depend on the static type set by step one. Its intent
		// carries the type too, which sets it again when the process was restarted on this screen.
		Register_1_Activity.currentType = getIntent().getIntExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.currentType);
		switch (Register_1_Activity.currentType) {
		case Register_1_Activity.TYPE_REGIST_ACCOUNT:
			ab.setTitle(R.string.myinfo_user_register);
			break;
		case Register_1_Activity.TYPE_FIND_PASSWORD:
			ab.setTitle(R.string.myinfo_user_find_password);
			break;
		case Register_1_Activity.TYPE_BIND_PHONE:
			ab.setTitle(R.string.myinfo_user_phone_bind);
			break;
		default:
			break;
		}
		// A missing or empty number shows a toast and requests finish(), but the label and button
		// setup below still run.
		if (getIntent() != null) {
			phoneNum = getIntent().getStringExtra(Register_1_Activity.PHONE_NUM_KEY);
		}
		
		if(phoneNum == null || TextUtils.isEmpty(phoneNum)){
			showToastMsg(R.string.request_valid_phonenumber);
			finish();
		}
		tv_myinfo_auth_code_sent_info.setText(getResources().getString(R.string.register_verifycod_to) + " " + phoneNum);
		// Blue marks the resend button as usable; setTimer turns it gray while counting and back
		// to blue when the count ends.
		bt_myinfo_register_auth_code.setTextColor(getResources().getColor(R.color.tv_myinfo_auth_code_sent_time_blue));
		tv_myinfo_auth_code_sent_time.setText("");
		
	}

	@Override
	protected void initViewListener() {
		onViewClickListener=new OnViewClickListener();
		// Both buttons share one listener, which tells them apart by view id.
		bt_myinfo_register_auth_code.setOnClickListener(onViewClickListener);
		bt_myinfo_register_auth_code_check.setOnClickListener(onViewClickListener);
	}

	/**
	 * 校验验证码，成功后进行流程跳转
	 */
	private void checkVerifyCode(final String verify_code) {
		new BaseAsyncTask<Void, Void, BaseResult>(this) {

			@Override
			protected BaseResult run(Void... params) {
				BaseResult  result=null;
				// Register and password recovery both send "1" as the third argument and bind
				// sends null; an unknown type sends no request and returns null, which ends in the
				// invalid-code toast.
				switch (Register_1_Activity.currentType) {
				case Register_1_Activity.TYPE_REGIST_ACCOUNT:
					result=HttpRequestUtil.getInstance().requestVertifyNomal(phoneNum, verify_code, "1");
					break;
				case Register_1_Activity.TYPE_FIND_PASSWORD:		
					result=HttpRequestUtil.getInstance().requestVertifyNomal(phoneNum, verify_code, "1");
					break;
				case Register_1_Activity.TYPE_BIND_PHONE:		
					result=HttpRequestUtil.getInstance().requestVertifyNomal(phoneNum, verify_code, null);
					break;
				default:
					break;
				}
				return result;
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result != null && result.getRescode()==BaseResult.SUCCESS) {
					showToastMsg(R.string.authcode_right);
					// Only a successful check leaves this screen; every failure keeps the user
					// here to retry.
					switch (Register_1_Activity.currentType) {
					case Register_1_Activity.TYPE_REGIST_ACCOUNT:
						Intent intent = new Intent(Register_2_Activity.this, Register_3_Activity.class);
						intent.putExtra(Register_1_Activity.PHONE_NUM_KEY, phoneNum);
						intent.putExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.currentType);
						startActivity(intent);
						finish();
						break;
					case Register_1_Activity.TYPE_FIND_PASSWORD:
						// This intent carries no type, unlike the Register_3_Activity intents.
						intent = new Intent(Register_2_Activity.this, Reinput_password_Activity.class);
						intent.putExtra(Register_1_Activity.PHONE_NUM_KEY, phoneNum);
						startActivity(intent);
						finish();
						break;
					case Register_1_Activity.TYPE_BIND_PHONE:
						intent = new Intent(Register_2_Activity.this, Register_3_Activity.class);
						intent.putExtra(Register_1_Activity.PHONE_NUM_KEY, phoneNum);
						intent.putExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.currentType);
						startActivity(intent);
						finish();
						break;
					default:
						break;
					} 
				} else if(result != null && result.getRescode()==1){
					showToastMsg(R.string.authcode_invalid);
				} else if(result != null && result.getRescode()==2){//更新用户状态码错误
					showToastMsg("更新用户状态码错误");
				}else {
					showToastMsg(R.string.authcode_invalid);
				}
			}
		}.execute();
	}

	/**
	 * 重新获取验证码
	 * 
	 * @param account
	 */
	private void getVerifyCode(final String account) {
		// phoneNum was already checked for being non-empty in initView; this also checks that it
		// is a phone number.
		if (StringUtil.isPhoneNumber(account)) {
			new BaseAsyncTask<Void, Void, BaseResult>(this) {
				@Override
				protected BaseResult run(Void... params) {
					BaseResult baseResult = null;
					// Same request mapping as step one, except that an unknown type sends nothing
					// here and returns null, which leads to the generic failure toast.
					switch (Register_1_Activity.currentType) {
					case Register_1_Activity.TYPE_REGIST_ACCOUNT:
						baseResult = HttpRequestUtil.getInstance().requestVertifyCodeNomal(account, null);
						break;
					case Register_1_Activity.TYPE_FIND_PASSWORD:
						baseResult = HttpRequestUtil.getInstance().requestVertifyCodeNomal(account, "1");
						break;
					case Register_1_Activity.TYPE_BIND_PHONE:
						baseResult = HttpRequestUtil.getInstance().requestVertifyCodeWeibo(account, app.getSessionId());
						break;
					default:
						break;
					}
					return baseResult;
				}

				@Override
				protected void onCompleteTask(BaseResult result) {
					if (result != null && result.getRescode() == BaseResult.SUCCESS) {// 验证码发送成功
						showToastMsg(R.string.get_authcode_success);
						// A successful resend starts a new countdown, which disables the resend
						// button again.
						setTimer();
					} else if (result != null && result.getRescode() == BaseResult.REQUEST_AUTHCODE_TOO_OFTEN) {// 同一号码，请求验证码太频繁
						showToastMsg(R.string.request_authcode_too_offen);
					} else if (result != null && result.getRescode() == 2) {// 手机号码已经注册了（找回密码时为未注册）
						// As in step one, code 2 means "not registered" for password recovery and
						// "already registered" otherwise.
						showToastMsg(Register_1_Activity.currentType == Register_1_Activity.TYPE_FIND_PASSWORD
								? R.string.phone_not_registered : R.string.reg_phone_exist);
					} else if(result != null && result.getRescode()==3){//手机号为老用户手机号不允许绑定微博
						showToastMsg("手机号为老用户手机号不允许绑定微博");
					} else if (result != null && result.getRescode() == 4) {// 提示验证码发送失败，请重新发送
						showToastMsg(R.string.get_authcode_fail);
					}else if(result != null && result.getRescode()==5){
						showToastMsg("验证码300秒内还没结束,不允许更换手机号");
					} else {
						showToastMsg(R.string.get_authcode_fail);
					}
				}
			}.execute();
		} else {
			showToastMsg(R.string.request_valid_phonenumber);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		// The countdown starts as soon as the screen is set up, because step one has just sent a
		// code.
		setTimer();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the latest timer is held here; earlier ones have either run out and cancelled
		// themselves or are still running.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void setTimer() {
		// new Handler() binds to the calling thread's looper, so each tick from the Timer thread
		// updates the views on that thread.
		final Handler handler = new Handler();
		// Each call makes a new Timer that its own task cancels when the count runs out; the field
		// keeps the latest for onDestroy.
		final Timer timer = new Timer();
		this.timer = timer;
		WAIT_TIME = 60;
		currentTime=WAIT_TIME;
		bt_myinfo_register_auth_code.setTextColor(getResources().getColor(R.color.tv_myinfo_auth_code_sent_time_gray));
		// Removing the listener disables resend during the count; the check button keeps its own
		// listener.
		bt_myinfo_register_auth_code.setOnClickListener(null);
		tv_myinfo_auth_code_sent_time.setVisibility(View.VISIBLE);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// The first tick runs at once and shows "60 s", then 59 and so on down to
						// "0 s" about 60 s later. The next tick finds -1, stops the timer and
						// enables resend again. The decrement still runs after that, leaving -2
						// until the next setTimer resets it.
						if(currentTime>-1){
							tv_myinfo_auth_code_sent_time.setText(currentTime+ " s");			
						}else{
							// 倒计时结束，停止计时器
							timer.cancel();
							bt_myinfo_register_auth_code.setTextColor(getResources().getColor(R.color.tv_myinfo_auth_code_sent_time_blue));
							bt_myinfo_register_auth_code.setOnClickListener(onViewClickListener);
							tv_myinfo_auth_code_sent_time.setVisibility(View.INVISIBLE);
						}
						currentTime -- ;
					}
				});
			}
		};
		// No initial delay, then one tick every 1000 ms.
		timer.schedule(task, 0,1000);
	}

	private class OnViewClickListener implements View.OnClickListener {

		/**
		 * Overwritten on every check click; it only passes the text on to checkVerifyCode.
		 */
		String verify_code = null;
		@Override
		public void onClick(View v) {
			if (v.getId() == bt_myinfo_register_auth_code_check.getId()) {
				verify_code = et_verify_code.getText().toString();
				// An empty field shows a toast and sends no request.
				if(!TextUtils.isEmpty(verify_code)){
					checkVerifyCode(verify_code);
				}else{
					showToastMsg(R.string.authcode_required);
				}
			} else if (v.getId() == bt_myinfo_register_auth_code.getId()) {
				// Can only fire once a countdown has ended, because setTimer removes this listener
				// from the resend button while counting.
				getVerifyCode(phoneNum);
			}
		}
	}

}
