/*
 * Confirms a finished account registration or phone binding and shows the phone number involved.
 * initView reads the phone number and a result type from the Intent, and picks the action bar
 * title and message for the two Register_1_Activity type constants. Any other value keeps the
 * layout's default text. The return button and the action bar's home item both just close the
 * screen.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;

@ContentView(R.layout.activity_regist_or_bind_success)
public class RegistBindSuccess_Activity extends BaseActivity {
	@Widget(id = R.id.user_info_result)
	private TextView user_info_result;
	@Widget(id = R.id.user_info_phone)
	private TextView user_info_phone;
	@Widget(id = R.id.bt_return_to_home)
	private TextView bt_return_to_home;
	private String phoneNum = "";
	/**
	 * Static and public, so the last type shown stays readable from other classes after this
	 * screen closes; -1 means no type was given.
	 */
	public static int currentType = -1;

	@Override
	protected void initView() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setIcon(null);
		if (getIntent() != null) {
			phoneNum = getIntent().getStringExtra("PHONE_NUM_KEY");//手机号
			// Falls back to -1 when the extra is missing, which matches neither case below.
			currentType = getIntent().getIntExtra(Register_1_Activity.INTENT_KEY_TYPE, -1); //结果类型
		}
		// With an unknown type neither branch runs, and the layout's own title and message stay in
		// place.
		switch (currentType) {
		case Register_1_Activity.TYPE_REGIST_ACCOUNT:
			actionBar.setTitle(R.string.myinfo_user_register);
			user_info_result.setText(R.string.myinfo_user_register_complete_0);
			break;
		case Register_1_Activity.TYPE_BIND_PHONE:
			actionBar.setTitle(R.string.myinfo_user_phone_bind);
			user_info_result.setText(R.string.myinfo_user_bind_success);
			break;
		default:
			break;
		}

		user_info_phone.setText(getString(R.string.myinfo_user_bind_phonenum_is) + phoneNum);
		bt_return_to_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initViewListener() {

	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen but still falls through to the superclass handler, whose return
		// value is used.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class OnViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

}
