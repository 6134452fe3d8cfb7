/*
 * Shows a sign-in calendar with the total sign-in days and gold, and lets the user sign in for the
 * day and claim the 7-day and 30-day rewards. initData sets up the calendar adapter, starts
 * getAllSignInDays and draws the buttons with updateViewStatus. OnViewsClickListener checks local
 * state before calling getSign or getReward: the app's attend balance, signInAllDays, the
 * adapter's per-month claimed flags and its getDayInMonth value. Each request runs in a
 * BaseAsyncTask and, on success, updates these fields and calls updateViewStatus again. Gold gains
 * are animated by runnable, which moves one unit from getGold to nowGold on each tick.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.SignInActivityCalendarAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.msg.AttendResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.RegistrationAwardResult;
import net.selrenix.sunfuyongl.tvshake.msg.RegistrationResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

/**
 * 签到主页
 */

@ContentView(R.layout.activity_san_jia_sign_in)
public class SanJiaSignInActivity extends BaseActivity {

	/**
	 * One listener for all five clickable views; onClick branches on the view id.
	 */
	private OnViewsClickListener onViewsClickListener = new OnViewsClickListener();
	// ============================ 控件及布局变量 ==============================//
	@Widget(id = R.id.signin_tv_sanjia)
	private View signin_tv_sanjia;// 签到返回箭头
	/**
	 * These views are assigned in initView with findViewById; signin_tv_sanjia is not assigned
	 * there.
	 */
	private TextView signin_tv_explain;// 签到显示规则
	private TextView signin_tv_alldays;// 总签到天数
	private Button signin_bt_do_signin;// 签到按钮
	private TextView signin_allgolds;// 总金币数
	private TextView signin_tv_calendar;// 显示年月
	private GridView signin_gv_calendar;// 日期
	private Button signin_bt_reward_seven;// 签到满7天的奖励区域
	private Button signin_bt_reward_thirty;// 签到满30天的奖励区域
	/**
	 * Starts at 0 until getAllSignInDays returns, then grows by one after each successful sign-in;
	 * it gates both reward buttons.
	 */
	private int signInAllDays;// 总签到天数

	private SignInActivityCalendarAdapter signInActivityCalendarAdapter;// 日历适配器

	@Override
	protected void initView() {
		super.initView();
		signin_tv_explain = (TextView) findViewById(R.id.signin_tv_explain);
		signin_tv_alldays = (TextView) findViewById(R.id.signin_tv_alldays);
		signin_bt_do_signin = (Button) findViewById(R.id.signin_bt_do_signin);
		signin_allgolds = (TextView) findViewById(R.id.signin_allgolds);
		signin_tv_calendar = (TextView) findViewById(R.id.signin_tv_calendar);
		signin_gv_calendar = (GridView) findViewById(R.id.signin_gv_calendar);
		signin_bt_reward_seven = (Button) findViewById(R.id.signin_bt_reward_seven);
		signin_bt_reward_thirty = (Button) findViewById(R.id.signin_bt_reward_thirty);

	}

	@Override
	protected void initViewListener() {
		super.initViewListener();
		// 签到界面返回箭头
		signin_tv_sanjia.setOnClickListener(onViewsClickListener);
		// 签到规则点击
		signin_tv_explain.setOnClickListener(onViewsClickListener);
		// 签到按钮点击事件
		signin_bt_do_signin.setOnClickListener(onViewsClickListener);
		// 7天奖励
		signin_bt_reward_seven.setOnClickListener(onViewsClickListener);
		// 30天奖励
		signin_bt_reward_thirty.setOnClickListener(onViewsClickListener);

	}

	@Override
	protected void initData() {
		super.initData();

		signInActivityCalendarAdapter = new SignInActivityCalendarAdapter(this);
		signin_gv_calendar.setAdapter(signInActivityCalendarAdapter);
		signin_tv_calendar.setText(signInActivityCalendarAdapter
				.getYearAndMonth());

		// The request is asynchronous, so the updateViewStatus call just after it draws with
		// signInAllDays still 0. The reward buttons look disabled until the task's own
		// updateViewStatus call.
		getAllSignInDays();
		updateViewStatus();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(" 签到");
		// 设置总金币数 标题栏上
		signin_allgolds.setText(String.valueOf(app.getUserInfo().getGold()));

	}

	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
	}

	/** 更新界面状态 **/
	private void updateViewStatus() {
		// 显示总签到天数
		signin_tv_alldays.setText(String.valueOf(signInAllDays));
		// A positive attend balance means a sign-in is still available; the click handler checks
		// the balance again.
		if (app.getAttendBalance() > 0) { // 签到按钮状态
			signin_bt_do_signin.setBackgroundResource(R.drawable.signbtn); // 可签到显示按钮
			signin_bt_do_signin.setText("签到");
		} else {
			signin_bt_do_signin.setBackgroundResource(R.drawable.signbtn_unable); // 已签到显示不可签到
			signin_bt_do_signin.setText("已签到");
		}

		// Enabled only when the 7-day reward is not yet marked for this month, the total is at
		// least 7 and getDayInMonth() is at least 7. With 10 total days and getDayInMonth() at 5,
		// it stays disabled.
		if (signInActivityCalendarAdapter.thisMonth7DayHasGet() == false
				&& signInAllDays >= 7
				&& signInActivityCalendarAdapter.getDayInMonth() >= 7) { // 检查7天奖励按钮状态
			signin_bt_reward_seven.setBackgroundResource(R.drawable.signbtn); // 可领取显示按钮
		} else {
			signin_bt_reward_seven.setBackgroundResource(R.drawable.signbtn_unable);
		}

		// Same three conditions with the threshold raised to 30 and the 30-day flag.
		if (signInActivityCalendarAdapter.thisMonth30DayHasGet() == false
				&& signInAllDays >= 30
				&& signInActivityCalendarAdapter.getDayInMonth() >= 30) { // 检查30天奖励按钮状态
			signin_bt_reward_thirty.setBackgroundResource(R.drawable.signbtn); // 可领取显示按钮
		} else {
			signin_bt_reward_thirty.setBackgroundResource(R.drawable.signbtn_unable);
		}
	}

	/**
	 * 获得签到总天数
	 */
	private void getAllSignInDays() {
		new BaseAsyncTask<Void, Void, RegistrationResult>(SanJiaSignInActivity.this) {
			String errorMsg = null;

			@Override
			protected void onCompleteTask(RegistrationResult result) {
				// A null result gives a parse-error toast, SUCCESS stores kr as the total and
				// redraws, and code 1 reports a user error. Other codes show nothing.
				if (result == null) {
					errorMsg = "返回数据解析失败";
				} else if (result.getRescode() == BaseResult.SUCCESS) {
					signInAllDays = result.getKr();
					updateViewStatus();

				} else if (result.getRescode() == 1) {
					errorMsg = "用户信息错误";
				}
				if (!TextUtils.isEmpty(errorMsg)) {
					showToastMsg(errorMsg);
				}
			}

			@Override
			protected RegistrationResult run(Void... params) {
				return HttpRequestUtil.getInstance().registration(app.getSessionId());
			}
		}.execute();
	}

	/**
	 * 获得日签到
	 */
	public void getSign() {
		new BaseAsyncTask<Void, Void, AttendResult>(SanJiaSignInActivity.this) {
			String errorMsg = null;

			@Override
			protected void onCompleteTask(AttendResult result) {
				if (result == null) {
					errorMsg = "返回数据解析失败";
				} else if (result.getRescode() == BaseResult.SUCCESS) { // 成功
					// Order matters: nowGold is read before setGold so the animation starts from
					// the old total. With gold 100 and a reward of 5, the label ticks 101 to 105
					// while the stored value is already 105.
					signInActivityCalendarAdapter.signInToday(); // 签到
					app.setAttendBalance(app.getAttendBalance() - 1);
					signInAllDays++;
					updateViewStatus();
					nowGold = app.getUserInfo().getGold();
					app.getUserInfo().setGold(app.getUserInfo().getGold() + result.getRewardGold());
					getGold = result.getRewardGold();
					// Starts the count-up after 10 ms; runnable then reschedules itself every 100
					// ms.
					handler.postDelayed(runnable, 10);
					Toast.makeText(SanJiaSignInActivity.this, "恭喜您，今日签到获取" + result.getRewardGold() + "金币", Toast.LENGTH_SHORT).show();

				} else if (result.getRescode() == 1) {// 错误id
					errorMsg = "用户ID错误";

				} else if (result.getRescode() == 2) {
					// Code 2 means the daily sign-in limit is already used.
					errorMsg = "超过每日签到数"; // 已签到

				}
				if (!TextUtils.isEmpty(errorMsg)) {
					showToastMsg(errorMsg);
				}
			}

			@Override
			protected AttendResult run(Void... params) {
				return HttpRequestUtil.getInstance().attend(app.getSessionId());
			}
		}.execute();
	}

	/**
	 * 获得连续签到奖励
	 * 
	 * @param krStatus 连续签到天数（7 或 30）
	 */
	private void getReward(final int krStatus) {
		// krStatus goes to the server and also selects which monthly flag to save.
		new BaseAsyncTask<Void, Void, RegistrationAwardResult>(SanJiaSignInActivity.this) {
			String errorMsg = null;

			@Override
			protected void onCompleteTask(RegistrationAwardResult result) {
				if (result == null) {
					errorMsg = "返回数据解析失败";
				} else if (result.getRescode() == BaseResult.SUCCESS) { // 已领取
					// Same pattern as getSign: capture the displayed base, then add the reward to
					// the stored gold.
					nowGold = app.getUserInfo().getGold();
					app.getUserInfo().setGold(app.getUserInfo().getGold() + result.getGold());

					getGold = result.getGold();
					handler.postDelayed(runnable, 10);

					showToastMsg("恭喜您，获取连续签到" + result.getGold() + "的金币奖励");
					// Only 7 and 30 save a flag; any other value updates no flag.
					if (krStatus == 7) {
						signInActivityCalendarAdapter.saveThisMonth7Day();

					} else if (krStatus == 30) {
						signInActivityCalendarAdapter.saveThisMonth30Day();
					}
					updateViewStatus();

				} else if (result.getRescode() == BaseResult.DATE_NOT_ENOUGH) {
					errorMsg = "签到天数不足 " + krStatus + " 天，暂无法领取";

				} else if (result.getRescode() == BaseResult.ALREDY_GET) {
					errorMsg = "本月已经领取过奖励了";

				} else if (result.getRescode() == BaseResult.NO_CAN_GET) {
					errorMsg = "没有可以被领取的奖品";

				}
				if (!TextUtils.isEmpty(errorMsg)) {
					showToastMsg(errorMsg);
				}
			}

			@Override
			protected RegistrationAwardResult run(Void... params) {
				return HttpRequestUtil.getInstance().registrationAward(app.getSessionId(), krStatus);
			}
		}.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * nowGold is the value shown during the animation; getGold is what remains to add. A new
	 * reward overwrites both.
	 */
	private int nowGold;
	private int getGold;
	/**
	 * Created with the activity, so posted runnables run on the thread that built it, which is the
	 * UI thread here.
	 */
	private Handler handler = new Handler();
	// 每 100 毫秒把获得的金币逐个累加到显示的总金币数上
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// One unit per 100 ms, so a reward of 20 takes about two seconds to count up.
			if (getGold > 0) {
				nowGold = nowGold + 1;
				getGold = getGold - 1;

				signin_allgolds.setText(String.valueOf(nowGold));
				handler.postDelayed(this, 100);
			} else {
				// Drops any pending post of this runnable once the count reaches zero.
				handler.removeCallbacks(runnable);
				// 移除
			}

		}

	};

	/**
	 * views 监听事件
	 */
	private class OnViewsClickListener implements OnClickListener {
		private Intent intent;// 通用意图
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.signin_tv_sanjia: // 返回箭头
				// The back arrow uses the base class's left-button handling.
				onLeftButtonClick();
				break;
			// 签到规则跳转
			case R.id.signin_tv_explain:
				intent = new Intent(SanJiaSignInActivity.this, SignExplainActivity.class);
				startActivity(intent);
				break;
			case R.id.signin_bt_do_signin: // 每日签到
				// Avoids a request when the balance is zero and shows a toast instead.
				if (app.getAttendBalance() > 0) { // 判断
					getSign();
				} else {
					showToastMsg("今天已签到");
				}
				break;

			case R.id.signin_bt_reward_seven: // 7天领取
				// Repeats the checks in updateViewStatus, so a button drawn as disabled still
				// answers a tap with the reason.
				if (signInActivityCalendarAdapter.thisMonth7DayHasGet()) { // 判断本月是否已经获取了7天的奖励
					showToastMsg("本月已经领取过奖励了");
				} else {
					if (signInAllDays >= 7 && signInActivityCalendarAdapter.getDayInMonth() >= 7) {
						getReward(7);
					} else {
						showToastMsg("签到天数不足 " + 7 + " 天，暂无法领取");
					}
				}
				break;

			case R.id.signin_bt_reward_thirty:
				if (signInActivityCalendarAdapter.thisMonth30DayHasGet()) { // 判断本月是否已经获取了30天的奖励
					showToastMsg("本月已经领取过奖励了");
				} else {
					if (signInAllDays >= 30 && signInActivityCalendarAdapter.getDayInMonth() >= 30) {
						getReward(30);
					} else {
						showToastMsg("签到天数不足 " + 30 + " 天，暂无法领取");
					}
				}
				break;

			}
		}
	}
	
}
