/*
 * Profile-completion screen: the user picks an age range, an education level and a sex from three
 * radio dialogs, and the choices are saved to the server. Each dialog is built on first use and
 * kept. Every pick writes a numeric code into a clone of the app's user info and remembers the
 * chosen radio id, so reopening a dialog shows the last choice. The save button sends that clone
 * on the current session. Only after the server accepts it does a further clone replace the app's
 * user info.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.UserInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

@ContentView(R.layout.activity_register_4)
public class Register_4_Activity extends BaseActivity {
	@Widget(id = R.id.et_myinfo_register_info_age)
	private TextView tvAge;
	@Widget(id = R.id.et_myinfo_register_info_education)
	private TextView tvEducation;
	@Widget(id = R.id.et_myinfo_register_account_sex)
	private TextView tvSex;
	@Widget(id = R.id.bt_myinfo_register)
	private Button bt_myinfo_register;

	/**
	 * Shared listener that dispatches by view id among the three picker fields and the save
	 * button.
	 */
	private OnViewClickListener onViewClickListener = new OnViewClickListener();
	/**
	 * Working copy that the pickers write into and updateUserInfo sends; it is cloned from the
	 * app's user info in initData.
	 */
	private UserInfo info;

	/**
	 * Radio ids last chosen in each dialog; -1 means nothing has been picked yet, so the dialog
	 * opens in its layout's default state.
	 */
	private int ageRbId = -1;
	private int eduRbId = -1;
	private int sexRbId = -1;

	/** 年龄范围选择 */
	private Dialog ageDialog;
	/** 教育程度 */
	private Dialog eduDialog;
	/** 性别选择 */
	private Dialog sexDialog;
	/**
	 * These radio groups live inside the dialogs and are looked up only once, when each dialog is
	 * first built.
	 */
	private RadioGroup rgAge, rgEdu, rgSex;

	@Override
	protected void initView() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(null);

		actionBar.setTitle(R.string.myinfo_user_register);
	}

	@Override
	protected void initViewListener() {
		tvAge.setOnClickListener(onViewClickListener);
		tvEducation.setOnClickListener(onViewClickListener);
		tvSex.setOnClickListener(onViewClickListener);
		bt_myinfo_register.setOnClickListener(onViewClickListener);
	}

	@Override
	protected void initData() {
		super.initData();
		// Cloning keeps picker edits away from the app's user info until the server accepts them;
		// the app must already hold user info here.
		info = app.getUserInfo().clone();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both buttons act the same way: they close the dialog, open NewMainActivity and finish this
	 * screen.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("注册完成，恭喜获得新用户大礼包！");
		builder.setPositiveButton("领取",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Register_4_Activity.this,
								NewMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		builder.setNegativeButton("去首页",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Register_4_Activity.this,
								NewMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * 年龄范围选择
	 */
	private void showAgeDialog() {
		// The dialog and its listener are created once and reused, so the stored selection carries
		// over between openings.
		if (ageDialog == null) {
			ageDialog = new Dialog(this, R.style.MyDialog);
			ageDialog.setContentView(R.layout.dialog_register_age_select);
			rgAge = (RadioGroup) ageDialog.findViewById(R.id.rg_age_dialog);
			rgAge.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// Options map to the codes sent to the server: a→0, b→1, c→2, d→3. The dismiss
					// after the switch closes the dialog for every option, including d.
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
					}
					ageDialog.dismiss();
				}
			});
		}

		// Restores the last choice in the radio group before the dialog is shown again.
		if (ageRbId != -1) {
			rgAge.check(ageRbId);
		}

		ageDialog.show();
	}

	/**
	 * 教育程度选择
	 */
	private void showEduDialog() {
		if (eduDialog == null) {
			eduDialog = new Dialog(this, R.style.MyDialog);
			eduDialog.setContentView(R.layout.dialog_register_edu_select);
			rgEdu = (RadioGroup) eduDialog.findViewById(R.id.rg_edu_dialog);
			rgEdu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// Education options map to the codes z→0, a→1, b→2, c→3, d→4.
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
					}
					eduDialog.dismiss();
				}
			});
		}

		if (eduRbId != -1) {
			rgEdu.check(eduRbId);
		}

		eduDialog.show();
	}

	/**
	 * 性别选择
	 */
	private void showSexDialog() {
		if (sexDialog == null) {
			sexDialog = new Dialog(this, R.style.MyDialog);
			sexDialog.setContentView(R.layout.dialog_register_sex_select);
			rgSex = (RadioGroup) sexDialog.findViewById(R.id.rg_sex_dialog);
			rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int id) {
					// Sex is stored as 1 for male and 0 for female.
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
					}
					sexDialog.dismiss();
				}
			});
		}

		if (sexRbId != -1) {
			rgSex.check(sexRbId);
		}

		sexDialog.show();
	}

	/**
	 * 修改用户信息
	 */
	private void updateUserInfo() {
		new BaseAsyncTask<Void, Void, BaseResult>(this) {

			@Override
			protected BaseResult run(Void... params) {
				// Sends the whole working copy, including fields not edited on this screen, under
				// the current session id.
				return HttpRequestUtil.getInstance().updateUserInfo(app.getSessionId(),
						info);
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				// On success, another clone replaces the app's user info, so later picker edits
				// don't reach it. On failure, the working copy keeps the picks and can be sent
				// again.
				if (result != null && result.getRescode() == BaseResult.SUCCESS) {
					app.setUserInfo(info.clone());
					showToastMsg(R.string.update_success);
				} else {
					showToastMsg(R.string.update_failed);
				}
			}

		}.execute();
	}

	private class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Picks the action by comparing the clicked view's id with each bound view's id.
			if (v.getId() == tvAge.getId()) {
				showAgeDialog();
			} else if (v.getId() == tvEducation.getId()) {
				showEduDialog();
			} else if (v.getId() == tvSex.getId()) {
				showSexDialog();
			} else if (v.getId() == bt_myinfo_register.getId()) {
				updateUserInfo();
			}
		}

	}
}
