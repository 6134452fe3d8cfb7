/*
 * First step of a phone-number flow that serves three modes: registering an account, recovering a
 * password, or binding a phone to a Weibo account. The mode comes from the intent and is stored in
 * a static field that the later steps also read. When the button is pressed, the entered number is
 * checked and a verification code is requested in a BaseAsyncTask, with the request chosen by
 * mode. On success the screen opens Register_2_Activity with the number and mode, then closes.
 * Other result codes only show a toast.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

/**
 * 注册第一步：根据手机号获取验证码
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_register_1)
public class Register_1_Activity extends BaseActivity {
	/**
	 * 意图中传递类型的KEY
	 */
	public static final String INTENT_KEY_TYPE = "INTENT_KEY_TYPE";
	/**
	 * 手机号码传递KEY
	 */
	public static final String PHONE_NUM_KEY = "PHONE_NUM_KEY";
	/**
	 * 正常用户注册
	 */
	public static final int TYPE_REGIST_ACCOUNT=0;
	/**
	 * 用户找回密码
	 */
	public static final int TYPE_FIND_PASSWORD=1;
	/**
	 * 用户绑定手机号和微博
	 */
	public static final int TYPE_BIND_PHONE=2;
	/**
	 * 账户输入框
	 */
	@Widget(id = R.id.et_myinfo_register_account)
	private EditText etAccount;
	/**
	 * 获取验证码按钮
	 */
	@Widget(id = R.id.bt_myinfo_register_auth_code)
	private Button bt_myinfo_register_auth_code;
	/**
	 * 上下文
	 */
	private Context activityContext;
	/**
	 * Taken from getApplication() in initData; only the bind-phone request uses it, to supply the
	 * session id.
	 */
	protected TVShakeApplication app;
	private OnViewClickListener onViewClickListener ;
	/**
	 * 当前Activity处于什么状态0--正常注册  1--找回密码  2--为微博绑定手机
	 */
	public static int currentType=-1;
	@Override
	protected void initData() {
		super.initData();
		app = (TVShakeApplication) getApplication();
	}
	@Override
	protected void initView() {
		// A launch without the type extra keeps whatever type an earlier launch set, since the
		// fallback is the static field itself. Steps two and three read this same static field,
		// and each also gets the type in its intent to set it again after the process restarts.
		currentType=getIntent().getIntExtra(INTENT_KEY_TYPE, currentType);
		// finish() only asks the system to close the screen, so the rest of initView still runs;
		// with -1 the title switch falls to default and no title is set.
		if(currentType==-1){
			finish();
		}
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(false);
		ab.setIcon(null);
		switch (currentType) {
		case TYPE_REGIST_ACCOUNT:
			ab.setTitle(R.string.myinfo_user_register);
			break;
		case TYPE_FIND_PASSWORD:
			ab.setTitle(R.string.myinfo_user_find_password);
			break;
		case TYPE_BIND_PHONE:
			ab.setTitle(R.string.myinfo_user_phone_bind);
			break;
		default:
			break;
		}

		// Kept for building the intent inside the anonymous task, where this would refer to the
		// task rather than the activity.
		activityContext = this;
	}

	@Override
	protected void initViewListener() {
		onViewClickListener=new OnViewClickListener() ;
		bt_myinfo_register_auth_code.setOnClickListener(onViewClickListener);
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
		// Home is closed here but still passed to super, whose return value is used.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 根据用户账号获取验证码
	 * @param account
	 */
	private void getVerifyCode(final String account) {
		// Repeats the check done in onClick, so any other caller is also limited to valid phone
		// numbers.
		if (StringUtil.isPhoneNumber(account)) {
			new BaseAsyncTask<Void, Void, BaseResult>(this) {
				@Override
				protected BaseResult run(Void... params) {
					// Register sends a null second argument and password recovery sends "1", e.g.
					// currentType 1 gives requestVertifyCodeNomal(account, "1"); binding uses the
					// Weibo request with the session id; any other type falls back to the register
					// request.
					BaseResult baseResult=null;
					switch (currentType) {
					case TYPE_REGIST_ACCOUNT:
						baseResult= HttpRequestUtil.getInstance().requestVertifyCodeNomal(account, null);
						break;
					case TYPE_FIND_PASSWORD:
						baseResult= HttpRequestUtil.getInstance().requestVertifyCodeNomal(account, "1");
						break;
					case TYPE_BIND_PHONE:
						baseResult= HttpRequestUtil.getInstance().requestVertifyCodeWeibo(account,app.getSessionId());
						break;
					default:
						baseResult= HttpRequestUtil.getInstance().requestVertifyCodeNomal(account, null);
						break;
					}
					return baseResult;
				}

				@Override
				protected void onCompleteTask(BaseResult result) {
					// A null result matches none of the branches and reaches the final else, which
					// shows the generic failure toast.
					if (result != null && result.getRescode()==BaseResult.SUCCESS) {
						showToastMsg(R.string.get_authcode_success);
						Intent intent = new Intent(activityContext,Register_2_Activity.class);
						intent.putExtra(PHONE_NUM_KEY, account);
						// The mode travels with the intent so step two can set the static field
						// again if the process was restarted.
						intent.putExtra(INTENT_KEY_TYPE, currentType);
						startActivity(intent);
						// Closing this screen means Back from step two does not return to the
						// number entry.
						finish();
					}else if(result != null && result.getRescode()==BaseResult.REQUEST_AUTHCODE_TOO_OFTEN){//同一号码，请求验证码太频繁
						showToastMsg(R.string.request_authcode_too_offen);
					}else if(result != null && result.getRescode()==2){//手机号码已经注册了（找回密码时为未注册）
						switch (currentType) {
						case TYPE_REGIST_ACCOUNT:
							showToastMsg(R.string.reg_phone_exist);
							break;
						case TYPE_FIND_PASSWORD:
							showToastMsg(R.string.phone_not_registered);
							break;
						case TYPE_BIND_PHONE:
							showToastMsg(R.string.reg_phone_exist);
							break;
						default:
							showToastMsg(R.string.reg_phone_exist);
							break;
						}
						
					}else if(result != null && result.getRescode()==3){
						showToastMsg("该手机号已注册，请使用其他手机号码进行认证，或使用手机号登录");
					}else if(result != null && result.getRescode()==4){//提示验证码发送失败，请重新发送
						showToastMsg(R.string.get_authcode_fail);
					}else if(result != null && result.getRescode()==5){
						showToastMsg("验证码300秒内还没结束,不允许更换手机号");
					}else{
						showToastMsg(R.string.get_authcode_fail);
					}
				}
			}.execute();
		} else {
			showToastMsg(R.string.request_valid_phonenumber);
		}
	}

	private class OnViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only the code button is given this listener, so this is the only id handled.
			if (v.getId() == bt_myinfo_register_auth_code.getId()) {// 获取验证码
				String phoneNumber=etAccount.getText().toString();
				if(StringUtil.isPhoneNumber(phoneNumber)){
					getVerifyCode(phoneNumber);
				}else{
					showToastMsg(R.string.request_valid_phonenumber);
				}
				
			} 
		}
	}

}
