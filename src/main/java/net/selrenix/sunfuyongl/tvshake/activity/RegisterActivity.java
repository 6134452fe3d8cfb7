/*
 * Runs quick sign-up: it requests a verification code for a phone number, lets the user choose
 * age, education and sex in dialogs, and submits the form. The three dialogs write coded values
 * into the shared RegisterInfo field as choices are made, and submitForm adds the typed fields to
 * it just before the register request. A successful code request starts a 60-second countdown that
 * locks the code button. A successful registration stores the session id in the app and its
 * preferences, loads the user profile into the app, and opens UserInfoActivity.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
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
 * <p>
 * 类名: RegisterActivity
 * </p>
 * <p>
 * 描述: 快捷注册页面
 * </p>
 * 
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Resource ids of the last picked radio button in each dialog, -1 until a choice is made; each
	 * is used to re-check that button when its dialog is shown again.
	 */
	private int ageRbId = -1, eduRbId = -1, sexRbId = -1;
	/**
	 * Filled bit by bit: the dialogs set the age, education and sex codes, and submitForm sets the
	 * rest just before sending.
	 */
	private RegisterInfo info = new RegisterInfo();
	@Widget(id = R.id.et_myinfo_register_account)
	private EditText etAccount;
	@Widget(id = R.id.et_myinfo_register_auth_code)
	private EditText etAuthCode;
	@Widget(id = R.id.et_myinfo_register_password)
	private EditText etPassword;
	@Widget(id = R.id.et_myinfo_register_account_rename)
	private EditText etNickname;
	@Widget(id = R.id.et_myinfo_register_invite_code)
	private EditText etInviteCode;
	@Widget(id = R.id.bt_myinfo_register_auth_code)
	private Button btnGetAuthCode;
	@Widget(id = R.id.bt_myinfo_register)
	private Button btnSubmit;
	@Widget(id = R.id.et_myinfo_register_account_sex)
	private TextView tvSex;
	@Widget(id = R.id.et_myinfo_register_info_age)
	private TextView tvAge;
	@Widget(id = R.id.et_myinfo_register_info_education)
	private TextView tvEducation;
	/**
	 * Each dialog and its RadioGroup is built on first use and then reused.
	 */
	private Dialog ageDialog, eduDialog, sexDialog;
	private RadioGroup rgAge, rgEdu, rgSex;

	/**
	 * Seconds left before the code button is enabled again; it is decremented on the Timer thread
	 * and read on the UI thread.
	 */
	private int countDown;

	@Override
	protected void initView() {
		setTitle(R.string.myinfo_user_register);
	}

	@Override
	protected void initViewListener() {
		btnGetAuthCode.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		tvAge.setOnClickListener(this);
		tvEducation.setOnClickListener(this);
		tvSex.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String account = etAccount.getText().toString().trim();
		if (v.getId() == btnGetAuthCode.getId()) {
			// The code request is sent only for a number that passes the phone check; otherwise
			// just a toast is shown.
			if (StringUtil.isPhoneNumber(account)) {
				// 发起网络请求，获取验证码
				new BaseAsyncTask<Void, Void, BaseResult>(this) {
					@Override
					protected BaseResult run(Void... params) {
						return HttpRequestUtil.getInstance().requestVertifyCode(account);
					}

					@Override
					protected void onCompleteTask(BaseResult result) {
						// Only a SUCCESS result starts the countdown; a too-frequent or other
						// failure leaves the button usable.
						if (result.getRescode() == BaseResult.SUCCESS) {
							showToastMsg(R.string.get_authcode_success);
							setTimer();
						} else if (result.getRescode() == BaseResult.REQUEST_AUTHCODE_TOO_OFTEN) {
							// 请勿过于频繁地获取验证码
							showToastMsg(R.string.request_authcode_too_offen);
						} else {
							showToastMsg(R.string.get_authcode_fail);
						}
					};
				}.execute();
			} else {
				showToastMsg(R.string.request_valid_phonenumber);
			}
		} else if (v.getId() == btnSubmit.getId()) {
			submitForm();
		} else if (v.getId() == tvAge.getId()) {
			showAgeDialog();
		} else if (v.getId() == tvEducation.getId()) {
			showEduDialog();
		} else if (v.getId() == tvSex.getId()) {
			showSexDialog();
		}
	}

	/**
	 * 设置60秒倒计时
	 */
	private void setTimer() {
		// The Handler is created here on the UI thread, so the Runnables posted from the Timer
		// thread run where views may be changed.
		final Handler handler = new Handler();
		final Timer timer = new Timer();
		countDown = 60;

		// The button stays unclickable until the countdown reaches zero.
		btnGetAuthCode.setClickable(false);
		btnGetAuthCode.setBackgroundColor(Color.TRANSPARENT);
		// The first tick comes one second after scheduling and then one every second: the first
		// tick turns 60 into 59, and the 60th tick, about a minute later, reaches 0 and restores
		// the button.
		timer.schedule(new TimerTask() {
			public void run() {
				countDown--;
				handler.post(new Runnable() {
					public void run() {
						// UI thread
						if (countDown <= 0) {
							// Cancels the Timer so no more ticks arrive, then puts back the
							// clickable state, label, background and text style, with padding of 5
							// by 3 dp converted by Util.dip2px.
							timer.cancel();
							btnGetAuthCode.setClickable(true);
							btnGetAuthCode.setText(R.string.get_auth_code);
							btnGetAuthCode.setBackgroundResource(R.drawable.btn_orange_selector);
							btnGetAuthCode.setTextAppearance(getApplicationContext(), R.style.btn_orange_small);
							btnGetAuthCode.setPadding(Util.dip2px(getApplicationContext(), 5), Util.dip2px(getApplicationContext(), 3),
									Util.dip2px(getApplicationContext(), 5), Util.dip2px(getApplicationContext(), 3));
						} else {
							// Shows the seconds left through the resend_authcode_towait format
							// string, e.g. 59 on the first tick.
							btnGetAuthCode.setText(String.format(getString(R.string.resend_authcode_towait), countDown));
							btnGetAuthCode.setTextColor(0xFF807D7D);
						}
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * 显示年龄段选择Dialog
	 */
	private void showAgeDialog() {
		if (ageDialog == null) {
			ageDialog = new Dialog(this, R.style.MyDialog);
			ageDialog.setContentView(R.layout.dialog_register_age_select);
			rgAge = (RadioGroup) ageDialog.findViewById(R.id.rg_age_dialog);
			rgAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// Each case maps a button to an age code, from 0 for rb_age_a up to 3 for
					// rb_age_d.
					switch (id) {
					case R.id.rb_age_a:
						tvAge.setText(R.string.rb_age_a);
						ageRbId = id;
						ageDialog.dismiss();
						info.setAge(0);
						break;
					case R.id.rb_age_b:
						tvAge.setText(R.string.rb_age_b);
						ageRbId = id;
						ageDialog.dismiss();
						info.setAge(1);
						break;
					case R.id.rb_age_c:
						tvAge.setText(R.string.rb_age_c);
						ageRbId = id;
						ageDialog.dismiss();
						info.setAge(2);
						break;
					case R.id.rb_age_d:
						tvAge.setText(R.string.rb_age_d);
						ageRbId = id;
						info.setAge(3);
						break;
					default:
						break;
					}
					// Dismisses after any change, including rb_age_d, whose case has no dismiss of
					// its own.
					ageDialog.dismiss();
				}
			});
		}
		// ageRbId is only set by the listener above, so a stored id is always one of the four age
		// buttons in this group.
		if (ageRbId != -1) rgAge.check(ageRbId);
		ageDialog.show();
	}

	/**
	 * 显示学历选择Dialog
	 */
	private void showEduDialog() {
		if (eduDialog == null) {
			eduDialog = new Dialog(this, R.style.MyDialog);
			eduDialog.setContentView(R.layout.dialog_register_edu_select);
			rgEdu = (RadioGroup) eduDialog.findViewById(R.id.rg_edu_dialog);
			rgEdu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// Education codes run from 0 for rb_edu_z up to 4 for rb_edu_d.
					switch (id) {
					case R.id.rb_edu_z:
						tvEducation.setText(R.string.rb_edu_z);
						eduRbId = id;
						info.setEducation(0);
						break;
					case R.id.rb_edu_a:
						tvEducation.setText(R.string.rb_edu_a);
						eduRbId = id;
						info.setEducation(1);
						break;
					case R.id.rb_edu_b:
						tvEducation.setText(R.string.rb_edu_b);
						eduRbId = id;
						info.setEducation(2);
						break;
					case R.id.rb_edu_c:
						tvEducation.setText(R.string.rb_edu_c);
						eduRbId = id;
						info.setEducation(3);
						break;
					case R.id.rb_edu_d:
						tvEducation.setText(R.string.rb_edu_d);
						eduRbId = id;
						info.setEducation(4);
						break;
					default:
						break;
					}
					eduDialog.dismiss();
				}
			});
		}
		if (eduRbId != -1) rgEdu.check(eduRbId);
		eduDialog.show();
	}

	/**
	 * 显示性别选择Dialog
	 */
	private void showSexDialog() {
		if (sexDialog == null) {
			sexDialog = new Dialog(this, R.style.MyDialog);
			sexDialog.setContentView(R.layout.dialog_register_sex_select);
			rgSex = (RadioGroup) sexDialog.findViewById(R.id.rg_sex_dialog);
			rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// Sex is stored as 1 for rb_sex_male and 0 for rb_sex_female.
					switch (id) {
					case R.id.rb_sex_male:
						tvSex.setText(R.string.rb_sex_male);
						sexRbId = id;
						info.setSex(1);
						break;
					case R.id.rb_sex_female:
						tvSex.setText(R.string.rb_sex_female);
						sexRbId = id;
						info.setSex(0);
						break;
					default:
						break;
					}
					sexDialog.dismiss();
				}
			});
		}
		if (sexRbId != -1) rgSex.check(sexRbId);
		sexDialog.show();
	}

	/**
	 * 提交注册表单
	 */
	private void submitForm() {
		final String account = etAccount.getText().toString();
		String authCode = etAuthCode.getText().toString();
		String password = etPassword.getText().toString();
		String nickName = etNickname.getText().toString();

		// The checks run in this order and stop at the first failure, so only one toast shows;
		// e.g. a valid number and code with a 5-character password and a blank nickname reports
		// password_invalid.
		if (!StringUtil.isPhoneNumber(account)) {
			showToastMsg(R.string.request_valid_phonenumber);
		} else if (StringUtil.isBlank(authCode)) {
			showToastMsg(R.string.authcode_required);
		} else if (StringUtil.isEmpty(password)) {
			showToastMsg(R.string.password_required);
		} else if (password.length() < 6) {
			showToastMsg(R.string.password_invalid);
		} else if (StringUtil.isBlank(nickName)) {
			showToastMsg(R.string.nickname_required);
		} else {
			info.setPhoneNum(account);
			// The password is stored as the Util.MD5 result, not as typed.
			info.setPassword(Util.MD5(password));
			info.setVerifyCode(authCode);
			// The invite code is optional and is sent as typed, even when empty.
			info.setInvitationCode(etInviteCode.getText().toString());
			info.setNickName(nickName.trim());
			// 发起注册

			new BaseAsyncTask<Void, Void, LoginResult>(this) {
				@Override
				protected LoginResult run(Void... params) {
					// This runs off the UI thread, so the register call and the follow-up profile
					// request both happen in one background step.
					HttpRequestUtil util = HttpRequestUtil.getInstance();
					// RegisterActivity.this.info is needed because the local UserInfo below, also
					// named info, hides the field.
					LoginResult result = util.register(RegisterActivity.this.info);
					if (result.getRescode() == BaseResult.SUCCESS) {
						app.setSessionId(result.getSessionId());
						// The session id is kept both in memory on app and in its preferences
						// store.
						app.getPref().saveSessionId(result.getSessionId());

						// The profile is fetched with the new session and copied field by field
						// into a fresh UserInfo on app before the UI hears of success.
						UserInfoResult rst = util.getUserInfo(result.getSessionId());
						UserInfo info = new UserInfo();
						info.setAge(rst.getAge());
						info.setEducation(rst.getEducation());
						info.setNickName(rst.getNickName());
						info.setPhoneNum(rst.getPhoneNum());
						info.setSex(rst.getSex());
						info.setGold(rst.getGold());
						app.setUserInfo(info);
					}
					return result;
				}

				@Override
				protected void onCompleteTask(LoginResult result) {
					// Only SUCCESS leaves this screen; each failure code keeps the form filled in
					// so the user can correct it and submit again.
					if (result.getRescode() == BaseResult.SUCCESS) {
						showToastMsg(R.string.register_success);
						startActivity(UserInfoActivity.class);
						finish();
					} else if (result.getRescode() == BaseResult.REG_AUTHCODE_INVALID) {
						// 验证码错误
						showToastMsg(R.string.authcode_invalid);
					} else if (result.getRescode() == BaseResult.REG_PHONE_EXIST) {
						// 手机号已存在
						showToastMsg(R.string.reg_phone_exist);
					} else {
						showToastMsg(R.string.register_fail);
					}
				}
			}.execute();
		}
	}
}
