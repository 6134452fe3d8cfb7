/*
 * Daily sign-in screen that talks to the server through three background requests. One loads the
 * total signed-in days, one records today's sign-in, and one claims the 7-day or 30-day monthly
 * bonus. Each successful request changes shared state: signInAllDays, the app's attend balance,
 * the user's gold, or the calendar adapter's monthly claim flags. It then calls updateViewStatus
 * so the buttons reflect that state. Awarded gold is counted up on screen one unit at a time by a
 * Handler-posted runnable. A banner pager fed by a separate ad task runs beside all of this.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.SignInActivityCalendarAdapter;
import net.selrenix.sunfuyongl.tvshake.adportal.AdPortalAsynTask;
import net.selrenix.sunfuyongl.tvshake.adportal.AdPortalAsynTaskListener;
import net.selrenix.sunfuyongl.tvshake.adportal.BannerAdVPAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.AdPortalResponseModel;
import net.selrenix.sunfuyongl.tvshake.config.HttpParamConfig;
import net.selrenix.sunfuyongl.tvshake.msg.AttendResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.RegistrationAwardResult;
import net.selrenix.sunfuyongl.tvshake.msg.RegistrationResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.widget.AutoScrollViewPager;

@ContentView(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity {
	private ScrollView root;

	private AutoScrollViewPager vp_banner_ad;
	private BannerAdVPAdapter bannerAdVPAdapter;

	private TextView signin_tv_explain;
	private TextView signin_tv_alldays;
	private Button signin_bt_do_signin;
	private TextView signin_allgolds;
	private TextView signin_tv_calendar;
	private GridView signin_gv_calendar;
	private Button signin_bt_reward_seven;
	private Button signin_bt_reward_thirty;
	private SignInActivityCalendarAdapter signInActivityCalendarAdapter;

	private AdPortalAsynTask adPortalAsynTask;
	private List<AdPortalResponseModel.AdPortal> portalList;
	private AdPortalAsynTaskListenerSub adPortalAsynTaskListenerSub;
	private OnViewsClickListener onViewsClickListener = new OnViewsClickListener();

	/**
	 * nowGold is the number currently shown and getGold is how much is still to be added. Each
	 * runnable tick moves one unit from getGold to nowGold.
	 */
	private int nowGold;
	private int getGold;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick adds one and re-posts itself 100 ms later. For example, nowGold 50 and
			// getGold 3 show 51, 52, 53 over about 300 ms. On the next tick getGold is 0, so the
			// runnable stops posting.
			if (getGold > 0) {
				nowGold += 1;
				getGold -= 1;
				signin_allgolds.setText(String.valueOf(nowGold));
				handler.postDelayed(this, 100);
			} else {
				handler.removeCallbacks(runnable);
			}
		}
	};

	/**
	 * Starts at 0 and stays 0 until the registration request succeeds. Until then updateViewStatus
	 * treats both bonuses as not reached.
	 */
	private int signInAllDays;


	/**
	 * The list and listener are built here, before initData runs. That way the banner adapter and
	 * the ad task both receive the same list instance.
	 */
	public SignInActivity() {
		portalList = new ArrayList<AdPortalResponseModel.AdPortal>();
		adPortalAsynTaskListenerSub = new AdPortalAsynTaskListenerSub();
	}


	@Override
	protected void initView() {
		super.initView();

		root = (ScrollView) findViewById(R.id.root);
		vp_banner_ad = (AutoScrollViewPager) findViewById(R.id.vp_banner_ad);
		signin_tv_explain = (TextView) findViewById(R.id.signin_tv_explain);
		signin_tv_alldays = (TextView) findViewById(R.id.signin_tv_alldays);
		signin_bt_do_signin = (Button) findViewById(R.id.signin_bt_do_signin);
		signin_allgolds = (TextView) findViewById(R.id.signin_allgolds);
		signin_tv_calendar = (TextView) findViewById(R.id.signin_tv_calendar);
		signin_gv_calendar = (GridView) findViewById(R.id.signin_gv_calendar);
		signin_bt_reward_seven = (Button) findViewById(R.id.signin_bt_reward_seven);
		signin_bt_reward_thirty = (Button) findViewById(R.id.signin_bt_reward_thirty);

		// The banner's close button is hidden on this screen, so the banner cannot be dismissed
		// here.
		findViewById(R.id.bt_banner_ad_close).setVisibility(View.GONE);
	}


	@Override
	protected void initViewListener() {
		super.initViewListener();

		signin_tv_explain.setOnClickListener(onViewsClickListener);
		signin_bt_do_signin.setOnClickListener(onViewsClickListener);
		signin_bt_reward_seven.setOnClickListener(onViewsClickListener);
		signin_bt_reward_thirty.setOnClickListener(onViewsClickListener);
	}


	@Override
	protected void initData() {
		super.initData();

		signInActivityCalendarAdapter = new SignInActivityCalendarAdapter(this);
		signin_gv_calendar.setAdapter(signInActivityCalendarAdapter);
		signin_tv_calendar
				.setText(signInActivityCalendarAdapter.getYearAndMonth());

		// The request is asynchronous, so updateViewStatus runs right away with signInAllDays
		// still 0. The task calls it again once the real count arrives.
		getAllSignInDays();
		updateViewStatus();

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(" 签到");

		//显示当前金币数量
		signin_allgolds.setText(String.valueOf(app.getUserInfo().getGold()));

		//设置banner参数
		bannerAdVPAdapter = new BannerAdVPAdapter(this, portalList, vp_banner_ad);
		vp_banner_ad.setInterval(3000);
		vp_banner_ad.setAdapter(bannerAdVPAdapter);//设置适配器
		vp_banner_ad.startAutoScroll();//开始自动轮播
		vp_banner_ad.setAutoScrollDurationFactor(5.0d);//设置限速器延迟因子

		// This must come after bannerAdVPAdapter is created, because the ad task is handed that
		// adapter and the pager.
		getAdPortalFromWeb();
	}


	@Override
	protected void onLeftButtonClick() {
		super.onLeftButtonClick();
	}


	/**
	 * Refreshes every status view from current state. The sign-in button looks active only while
	 * the app's attend balance is above 0. A bonus button looks active only when three things
	 * hold: its bonus is not yet claimed this month, the total days reach the threshold, and the
	 * day of the month reaches it too. For example, 8 signed days on day 5 still leaves the 7-day
	 * button disabled.
	 */
	private void updateViewStatus() {
		signin_tv_alldays.setText(String.valueOf(signInAllDays));

		if (app.getAttendBalance() > 0) {
			signin_bt_do_signin.setBackgroundResource(R.drawable.signbtn);
			signin_bt_do_signin.setText("签到");
		} else {
			signin_bt_do_signin.setBackgroundResource(R.drawable.signbtn_unable);
			signin_bt_do_signin.setText("已签到");
		}

		if (signInActivityCalendarAdapter.thisMonth7DayHasGet() != true
				&& signInAllDays >= 7
				&& signInActivityCalendarAdapter.getDayInMonth() >= 7) {
			signin_bt_reward_seven.setBackgroundResource(R.drawable.signbtn);
		} else {
			signin_bt_reward_seven.setBackgroundResource(R.drawable.signbtn_unable);
		}

		if (signInActivityCalendarAdapter.thisMonth30DayHasGet() != true
				&& signInAllDays >= 30
				&& signInActivityCalendarAdapter.getDayInMonth() >= 30) {
			signin_bt_reward_thirty.setBackgroundResource(R.drawable.signbtn);
		} else {
			signin_bt_reward_thirty.setBackgroundResource(R.drawable.signbtn_unable);
		}
	}


	/**
	 * On success the server's kr value replaces the local day count. Rescode 1 shows an error. Any
	 * other unsuccessful code is ignored silently.
	 */
	private void getAllSignInDays() {
		new BaseAsyncTask<Void, Void, RegistrationResult>(this) {
			String errorMsg = null;

			@Override
			protected RegistrationResult run(Void... params) {
				return HttpRequestUtil.getInstance().registration(app.getSessionId());
			}

			@Override
			protected void onCompleteTask(RegistrationResult result) {
				if (result == null) {
					errorMsg = "返回数据解析失败";
				} else if (result.getRescode() == BaseResult.SUCCESS) {
					signInAllDays = result.getKr();
					updateViewStatus();
				} else if (result.getRescode() == 1) {
					errorMsg = "用户信息错误";
				}
				if (!TextUtils.isEmpty(errorMsg)) {
					SignInActivity.this.showToastMsg(errorMsg);
				}
			}
		}.execute();
	}


	/**
	 * On success it marks today in the calendar, uses up one unit of attend balance, adds one to
	 * the local day count and refreshes the buttons. The stored gold jumps straight to the final
	 * total while the label counts up from the old value. For example, gold 100 and reward 5 store
	 * 105 at once while the label shows 101 through 105.
	 */
	public void getSign() {
		new BaseAsyncTask<Void, Void, AttendResult>(this) {
			String errorMsg = null;

			@Override
			protected AttendResult run(Void... params) {
				return HttpRequestUtil.getInstance().attend(app.getSessionId());
			}

			@Override
			protected void onCompleteTask(AttendResult result) {
				if (result == null) {
					errorMsg = "返回数据解析失败";
				} else if (result.getRescode() == BaseResult.SUCCESS) {
					signInActivityCalendarAdapter.signInToday();
					app.setAttendBalance(app.getAttendBalance() - 1);
					signInAllDays += 1;
					updateViewStatus();

					nowGold = app.getUserInfo().getGold();
					app.getUserInfo().setGold(app.getUserInfo().getGold() + result.getRewardGold());
					getGold = result.getRewardGold();
					handler.postDelayed(runnable, 10);

					Toast.makeText(SignInActivity.this,
							"恭喜您，今日签到获取" + result.getRewardGold() + "金币",
							Toast.LENGTH_SHORT).show();
				} else if (result.getRescode() == 1) {
					errorMsg = "用户ID错误";
				} else if (result.getRescode() == 2) {
					errorMsg = "超过每日签到数";
				}
				if (!TextUtils.isEmpty(errorMsg)) {
					SignInActivity.this.showToastMsg(errorMsg);
				}
			}
		}.execute();
	}


	/**
	 * krStatus (7 or 30) is sent to the server. On success it also picks which monthly claim flag
	 * the calendar adapter saves, so the button turns disabled after refreshing.
	 */
	private void getReward(final int krStatus) {
		new BaseAsyncTask<Void, Void, RegistrationAwardResult>(this) {
			String errorMsg = null;

			@Override
			protected RegistrationAwardResult run(Void... params) {
				return HttpRequestUtil.getInstance().registrationAward(app.getSessionId(), krStatus);
			}

			@Override
			protected void onCompleteTask(RegistrationAwardResult result) {
				if (result == null) {
					errorMsg = "返回数据解析失败";
				} else if (result.getRescode() == BaseResult.SUCCESS) {
					nowGold = app.getUserInfo().getGold();
					app.getUserInfo().setGold(app.getUserInfo().getGold() + result.getGold());
					getGold = result.getGold();
					handler.postDelayed(runnable, 10);
					SignInActivity.this.showToastMsg("恭喜您，获取连续签到" + result.getGold() + "的金币奖励");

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
					SignInActivity.this.showToastMsg(errorMsg);
				}
			}
		}.execute();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// 使用finish()来关闭, ActionBar的默认效果.
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The null check lets only one ad task exist at a time. finallyRun clears the field so a later
	 * call can start a new one.
	 */
	private synchronized void getAdPortalFromWeb() {
		if (adPortalAsynTask == null) {
			adPortalAsynTask = new AdPortalAsynTask(this, false, portalList, vp_banner_ad, bannerAdVPAdapter,
					adPortalAsynTaskListenerSub, HttpParamConfig.AdPortalRequest.portalCate_3);
			adPortalAsynTask.execute();
		}
	}


	//=================================================================================================


	/**
	 * 广告页面加载(AdPortal)异步任务结束的监听器
	 */
	private class AdPortalAsynTaskListenerSub implements AdPortalAsynTaskListener {

		@Override
		public void preRun() {
		}

		@Override
		public void finallyRun() {
			// The field is cleared even if the load failed, so another fetch can be started. The
			// ScrollView is then moved back to its top.
			adPortalAsynTask = null;
			root.fullScroll(ScrollView.FOCUS_UP);
		}
	}


	/**
	 * 对TextView控件的点击事件设置的监听类
	 */
	private class OnViewsClickListener implements View.OnClickListener {
		/**
		 * One Intent field is reused. It is reassigned on each click of the explanation text.
		 */
		private Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.signin_tv_explain:
					intent = new Intent(SignInActivity.this, SignExplainActivity.class);
					startActivity(intent);
					break;


				case R.id.signin_bt_do_signin:
					// The button stays clickable even when it looks disabled, so the balance is
					// checked again here before any request is sent.
					if (app.getAttendBalance() > 0) {
						getSign();
					} else {
						showToastMsg("今天已签到");
					}
					break;


				case R.id.signin_bt_reward_seven:
					// The claimed check comes first, so an already-claimed bonus shows that
					// message even when the days are also insufficient. The later checks repeat
					// updateViewStatus's rule for the 7-day button.
					if (signInActivityCalendarAdapter.thisMonth7DayHasGet()) {
						showToastMsg("当月 已经领取过奖励了");
					} else
					if (signInAllDays >= 7
							&& signInActivityCalendarAdapter.getDayInMonth() >= 7) {
						getReward(7);
					} else {
						showToastMsg("当月 签到天数不足 7 天，暂无法领取");
					}
					break;


				case R.id.signin_bt_reward_thirty:
					// The same order of checks as the 7-day case, with 30 as the threshold for
					// both total days and day of the month.
					if (signInActivityCalendarAdapter.thisMonth30DayHasGet()) {
						showToastMsg("当月 已经领取过奖励了");
					} else
					if (signInAllDays >= 30
							&& signInActivityCalendarAdapter.getDayInMonth() >= 30) {
						getReward(30);
					} else {
						showToastMsg("当月 签到天数不足 30 天，暂无法领取");
					}
					break;
			}
		}
	}
}
