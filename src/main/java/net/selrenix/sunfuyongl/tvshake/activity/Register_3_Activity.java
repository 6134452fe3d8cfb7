/*
 * Final step of the phone-number flow: it takes the phone number from the previous screen and
 * collects a password, a nickname and an invitation code. Depending on the shared static
 * Register_1_Activity.currentType, it either creates an account or binds the phone to the account
 * of the current session. Both paths validate the fields in the same order, fill the shared
 * RegisterInfo and send it from a BaseAsyncTask. On success they refresh the app's user info
 * through readUserInfo, then open RegistBindSuccess_Activity with the phone number and the type.
 * If no phone number arrives, the screen closes itself at startup.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.RegisterInfo;
import net.selrenix.sunfuyongl.tvshake.bean.UserInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.LoginResult;
import net.selrenix.sunfuyongl.tvshake.msg.UserInfoResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.util.Util;

/**
 * 注册页面
 */
@ContentView(R.layout.activity_register_3)
public class Register_3_Activity extends BaseActivity {
	/**
	 * One listener shared by clickable views that dispatches by view id; only the submit button is
	 * attached to it.
	 */
	private OnViewClickListener onViewClickListener = new OnViewClickListener();
	/** 昵称 */
	private EditText et_myinfo_register_account_rename;
	/** 密码 */
	private EditText et_myinfo_register_password;
	/** 邀请码 */
	private EditText et_myinfo_register_invite_code;
	/** 密码显示 */
	private Button bt_myinfo_register_password_show;
	/** 注册 */
	private Button bt_myinfo_register;

	/**
	 * Phone number received under the intent key "PHONE_NUM_KEY"; it goes into the request and is
	 * forwarded to the success screen.
	 */
	private String phoneNum;
	/**
	 * A single request object reused across submissions; each valid submit overwrites all four of
	 * its fields before sending.
	 */
	private RegisterInfo info = new RegisterInfo();

	@Override
	protected void initView() {
		ActionBar actionBar = getSupportActionBar();
		// Shows the up arrow without an app icon; selecting it reaches onOptionsItemSelected,
		// which finishes this screen.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(null);

		// The intent's type sets the static type again when the process was restarted on this screen.
		Register_1_Activity.currentType = getIntent().getIntExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.currentType);
		// 0: 注册, 1: 找回密码, 2: 绑定手机
		switch (Register_1_Activity.currentType) {
		case Register_1_Activity.TYPE_REGIST_ACCOUNT:
			actionBar.setTitle(R.string.myinfo_user_register);
			break;
		case Register_1_Activity.TYPE_FIND_PASSWORD:
			actionBar.setTitle(R.string.myinfo_user_find_password);
			break;
		case Register_1_Activity.TYPE_BIND_PHONE:
			actionBar.setTitle(R.string.myinfo_user_phone_bind);
			break;
		}
		et_myinfo_register_account_rename = (EditText) findViewById(R.id.et_myinfo_register_account_rename);
		et_myinfo_register_password = (EditText) findViewById(R.id.et_myinfo_register_password);
		et_myinfo_register_invite_code = (EditText) findViewById(R.id.et_myinfo_register_invite_code);
		bt_myinfo_register_password_show = (Button) findViewById(R.id.bt_myinfo_register_password_show);
		bt_myinfo_register = (Button) findViewById(R.id.bt_myinfo_register);

		// Only the register and bind types relabel the button; the find-password type keeps the
		// label from the layout.
		switch (Register_1_Activity.currentType) {
		case Register_1_Activity.TYPE_REGIST_ACCOUNT:
			bt_myinfo_register.setText(R.string.myinfo_user_register_complete);
			break;
		case Register_1_Activity.TYPE_BIND_PHONE:
			bt_myinfo_register.setText(R.string.myinfo_user_bind_complete);
			// Binding prefills the nickname from the logged-in user's profile when one is loaded,
			// so the user can keep it unchanged.
			if (app != null && app.getUserInfo() != null) {
				et_myinfo_register_account_rename.setText(app.getUserInfo()
						.getNickName());
			}
			break;
		}
	}

	@Override
	protected void initViewListener() {
		bt_myinfo_register_password_show
				.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The password is visible only while the button is held: DOWN switches to
						// visible-password input and UP restores the masked type. Returning false
						// lets the button's own touch handling continue.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							et_myinfo_register_password
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							break;
						case MotionEvent.ACTION_UP:
							et_myinfo_register_password
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							break;
						}
						return false;
					}
				});
		bt_myinfo_register.setOnClickListener(onViewClickListener);
	}

	@Override
	protected void initData() {
		super.initData();
		if (getIntent() != null) {
			phoneNum = getIntent().getStringExtra("PHONE_NUM_KEY");
		}
		// Neither request can be built without a phone number, so the screen shows a message and
		// closes instead of continuing.
		if (phoneNum == null || TextUtils.isEmpty(phoneNum)) {
			showToastMsg(R.string.request_valid_phonenumber);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void submitForm() {
		String password = et_myinfo_register_password.getText().toString();
		String nickName = et_myinfo_register_account_rename.getText()
				.toString();
		String inviteCode = et_myinfo_register_invite_code.getText().toString();

		// The checks run in order and stop at the first failure: empty password, fewer than 6
		// characters, then a blank nickname. For example, "abc12" (5 characters) shows
		// password_invalid even when the nickname is also blank.
		if (StringUtil.isEmpty(password)) {
			showToastMsg(R.string.password_required);
		} else if (password.length() < 6) {
			showToastMsg(R.string.password_invalid);
		} else if (StringUtil.isBlank(nickName)) {
			showToastMsg(R.string.nickname_required);
		} else {
			// Only the MD5 of the password is placed in the request; the invitation code is sent
			// exactly as typed, even when empty.
			info.setPassword(Util.MD5(password));
			info.setInvitationCode(inviteCode);
			info.setNickName(nickName);
			info.setPhoneNum(phoneNum);

			// run does the network work, and its return value is handed to onCompleteTask, which
			// decides where the screen goes next.
			new BaseAsyncTask<Void, Void, LoginResult>(this) {

				@Override
				protected LoginResult run(Void... params) {
					HttpRequestUtil util = HttpRequestUtil.getInstance();
					LoginResult result = util.registerNew(info);
					if (result != null && result.getRescode() == BaseResult.SUCCESS) {
						// The new session id is kept in memory for later requests and also saved
						// in preferences.
						app.setSessionId(result.getSessionId());
						app.getPref().saveSessionId(result.getSessionId());
						// The account is made, so a profile that cannot be read now
						// leaves the user info unset instead of failing the registration.
						readUserInfo(util, result.getSessionId());
					}
					return result;
				}

				@Override
				protected void onCompleteTask(LoginResult result) {
					// On success, the phone number and the flow type go to the success screen and
					// this screen closes. The two known registration error codes each get their
					// own message; a null result or any other code shows the generic failure.
					if (result != null && result.getRescode() == BaseResult.SUCCESS) {
						Intent intent = new Intent(app,
								RegistBindSuccess_Activity.class);
						intent.putExtra("PHONE_NUM_KEY", phoneNum);
						intent.putExtra(Register_1_Activity.INTENT_KEY_TYPE,
								Register_1_Activity.currentType);
						startActivity(intent);
						finish();
					} else if (result != null && result.getRescode() == BaseResult.REG_AUTHCODE_INVALID) {
						showToastMsg(R.string.authcode_invalid);
					} else if (result != null && result.getRescode() == BaseResult.REG_PHONE_EXIST) {
						showToastMsg(R.string.reg_phone_exist);
					} else {
						showToastMsg(R.string.register_fail);
					}
				}

			}.execute();
		}
	}

	private void submitFormBindPhone() {
		String password = et_myinfo_register_password.getText().toString();
		String nickName = et_myinfo_register_account_rename.getText()
				.toString();
		String inviteCode = et_myinfo_register_invite_code.getText().toString();

		if (StringUtil.isEmpty(password)) {
			showToastMsg(R.string.password_required);
		} else if (password.length() < 6) {
			showToastMsg(R.string.password_invalid);
		} else if (StringUtil.isBlank(nickName)) {
			showToastMsg(R.string.nickname_required);
		} else {
			info.setPassword(Util.MD5(password));
			info.setInvitationCode(inviteCode);
			info.setNickName(nickName);
			info.setPhoneNum(phoneNum);

			// Binding sends the same RegisterInfo as a profile update on the existing session
			// instead of creating an account, so no new session id is stored.
			new BaseAsyncTask<Void, Void, BaseResult>(this) {

				@Override
				protected BaseResult run(Void... params) {
					HttpRequestUtil util = HttpRequestUtil.getInstance();
					BaseResult result = util.updateUserInfo(app.getSessionId(),
							info);
					if (result != null && result.getRescode() == BaseResult.SUCCESS) {
						// The phone is bound, so a profile that cannot be read now
						// keeps the old user info instead of failing the bind.
						readUserInfo(util, app.getSessionId());
					}
					return result;
				}

				@Override
				protected void onCompleteTask(BaseResult result) {
					// Every non-success outcome, including a null result, shows the same bind
					// error message.
					if (result != null && result.getRescode() == BaseResult.SUCCESS) {
						Intent intent = new Intent(app,
								RegistBindSuccess_Activity.class);
						intent.putExtra("PHONE_NUM_KEY", phoneNum);
						intent.putExtra(Register_1_Activity.INTENT_KEY_TYPE,
								Register_1_Activity.currentType);
						startActivity(intent);
						finish();
					} else {
						showToastMsg(R.string.myinfo_user_phone_bind_user_info_error);
					}
				}

			}.execute();
		}
	}

	/**
	 * Reads the profile after registering or binding and keeps it as the app's user info. A
	 * profile that cannot be read leaves the user info as it was.
	 */
	private void readUserInfo(HttpRequestUtil util, String sessionId) {
		// Stays null when the request throws; the copy below is then skipped and the app keeps its
		// previous user info.
		UserInfoResult rst = null;
		try {
			rst = util.getUserInfo(sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (rst != null) {
			// Replaces the app's user info with a new object built from the response, rather than
			// editing the old one.
			UserInfo info = new UserInfo();
			info.setAge(rst.getAge());
			info.setEducation(rst.getEducation());
			info.setNickName(rst.getNickName());
			info.setPhoneNum(rst.getPhoneNum());
			info.setSex(rst.getSex());
			info.setGold(rst.getGold());
			info.setStatus(rst.getStatus());
			app.setUserInfo(info);
		}
	}

	private class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the register and bind types trigger a submission; the choice uses the type set
			// in initView.
			if (v.getId() == bt_myinfo_register.getId()) {
				switch (Register_1_Activity.currentType) {
				case Register_1_Activity.TYPE_REGIST_ACCOUNT:
					submitForm();
					break;
				case Register_1_Activity.TYPE_BIND_PHONE:
					submitFormBindPhone();
					break;
				}
			}
		}

	}

	/**
	 * Both buttons act the same way: they close the dialog, open NewMainActivity and finish this
	 * screen.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("完善个人资料，即可获得60金币奖励！");
		builder.setPositiveButton("完善资料",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Register_3_Activity.this,
								NewMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		builder.setNegativeButton("跳过",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Register_3_Activity.this, NewMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
