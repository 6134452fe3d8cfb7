/*
 * Lets the user set a new password for the phone number passed in the "PHONE_NUM_KEY" intent
 * extra. initView finds the views and reads that number, and initViewListener attaches a
 * press-to-reveal handler and the completion click. A click on the completion button leads to
 * submitForm. It refuses an empty field; otherwise it sends the MD5 of the text through
 * updateUserPassword on a BaseAsyncTask, maps the result code to a toast and closes the screen on
 * success.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.RegisterInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.util.Util;

/**
 * 重新输入密码
 * 
 */
@ContentView(R.layout.activity_reinput_password)
public class Reinput_password_Activity extends BaseActivity {

	/**
	 * One shared listener whose onClick checks the view id, so only the completion button reaches
	 * submitForm.
	 */
	private OnViewClickListener onViewClickListener = new OnViewClickListener();

	private EditText et_myinfo_register_password;// 密码编辑框

	private Button bt_myinfo_register_password_show;// 显示密码

	private Button bt_myinfo_reinput_password_ok;// 完成按钮

	private RegisterInfo info = new RegisterInfo();

	/**
	 * Stays null if the launching intent lacks the extra, and is then passed to updateUserPassword
	 * as null.
	 */
	private String phoneNum;

	@Override
	protected void initView() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(null);
		actionBar.setTitle(R.string.myinfo_user_register);
		et_myinfo_register_password = (EditText) findViewById(R.id.et_myinfo_register_password);
		bt_myinfo_register_password_show = (Button) findViewById(R.id.bt_myinfo_register_password_show);
		bt_myinfo_reinput_password_ok = (Button) findViewById(R.id.bt_myinfo_reinput_password_ok);

		// getStringExtra returns null when "PHONE_NUM_KEY" is missing; no other check follows.
		if (getIntent() != null) {
			phoneNum = getIntent().getStringExtra("PHONE_NUM_KEY");
		}
	}

	@Override
	protected void initViewListener() {

		// 显示密码：按下时显示明文，松开时恢复隐藏
		bt_myinfo_register_password_show
				.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Pressing shows the text as a visible password and releasing masks it
						// again; other actions, such as moves, leave the current input type in
						// place.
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
						default:
							break;
						}

						// Returning false leaves the event unconsumed, so the button's own touch
						// handling still runs.
						return false;
					}
				});

		// 完成
		bt_myinfo_reinput_password_ok.setOnClickListener(onViewClickListener);

	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes the screen, and the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	// 提交
	private void submitForm() {

		// An empty field only shows a toast and no request is made.
		if (StringUtil.isEmpty(et_myinfo_register_password.getText().toString())) {
			showToastMsg(R.string.password_required);
		} else {
			new BaseAsyncTask<Void, Void, BaseResult>(this) {

				@Override
				protected BaseResult run(Void... params) {
					// Runs in the task's background step; the server receives the MD5 of the typed
					// text, not the text itself.
					return HttpRequestUtil.getInstance()
							.updateUserPassword(
									phoneNum,
									Util.MD5(et_myinfo_register_password
											.getText().toString()));
				}

				@Override
				protected void onCompleteTask(BaseResult result) {
					// SUCCESS shows a message and closes the screen, the two reset-password codes
					// get their own messages, and any other code falls back to the register_fail
					// text.
					if (result.getRescode() == BaseResult.SUCCESS) {
						showToastMsg(R.string.update_success);
						finish();
					} else if (result.getRescode() == BaseResult.RESETPWD_PHONE_AUTHCODE_ERROR) {
						showToastMsg(R.string.find_password_return_1);
					} else if (result.getRescode() == BaseResult.RESETPWD_PHONE_NOT_REG) {
						showToastMsg(R.string.find_password_return_2);
					} else {
						showToastMsg(R.string.register_fail);
					}

				}
			}.execute();
		}

	}

	/**
	 * 视图单击事件监听器
	 */
	private class OnViewClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Compares ids, so a view sharing the completion button's id would also submit.
			if (v.getId() == bt_myinfo_reinput_password_ok.getId()) {
				submitForm();
			} 
		}
	}
}
