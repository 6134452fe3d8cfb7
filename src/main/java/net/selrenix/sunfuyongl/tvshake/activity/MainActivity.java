/*
 * Builds the home screen: a grid of feature tiles, a header with the gold count and a rolling
 * notice, and a weather panel. On the first creation in the process it opens an ad screen for
 * result request 0. When that screen returns, the one-time guide and an update check run. initData
 * loads the weather and, when a saved session exists, refreshes the user info. Both onResume and
 * that refresh may offer the daily check-in dialog, and attendDlgShowing keeps it from being
 * offered twice. Dialog buttons come back through DLG_LOGIN or DLG_ATTEND; accepting the check-in
 * calls the server, lowers the local balance and refreshes the user info.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.MainGridAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.bean.GridItem;
import net.selrenix.sunfuyongl.tvshake.bean.WeatherInfo;
import net.selrenix.sunfuyongl.tvshake.listener.GridItemClickListener;
import net.selrenix.sunfuyongl.tvshake.msg.AttendResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.UserInfoResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.LogUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoginTipDlg;
import net.selrenix.sunfuyongl.tvshake.widget.TipDlg;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements
		OnClickListener, ISimpleDialogListener {
	/**
	 * Request codes that tell the two dialogs apart in the button callbacks; they are separate
	 * from the activity request code 0 used for the ad screen.
	 */
	private static final int DLG_LOGIN = 0;
	private final int DLG_ATTEND = 1118;
	/**
	 * Static, so it lasts as long as the process and not the activity: a recreated MainActivity
	 * does not open the ad screen again.
	 */
	private static boolean firstRun = true;

	@Widget(id = R.id.btn_exchange_prize)
	private Button btnExchangePrize;
	@Widget(id = R.id.gridview)
	private GridView gridView;
	@Widget(id = R.id.tv_label_gold)
	private TextView tvLogin;
	@Widget(id = R.id.tv_gold_count)
	private TextView tvGoldCount;
	@Widget(id = R.id.tv_notification)
	private TextView tvTopNoti;
	@Widget(id = R.id.iv_logo)
	private ImageView ivLogo;

	@Widget(id = R.id.image)
	private ImageView ivWeather;
	@Widget(id = R.id.tv_temp)
	private TextView tvTemp;
	@Widget(id = R.id.tv_weather)
	private TextView tvWeather;
	@Widget(id = R.id.tv_aqi)
	private TextView tvAqi;
	@Widget(id = R.id.v_panel)
	private View vWeatherPanel;
	/**
	 * Set true when the check-in dialog is shown and false only when its positive button is
	 * pressed, so repeated onResume calls or user-info refreshes do not stack dialogs.
	 */
	private boolean attendDlgShowing = false;

	@Override
	protected void initView() {
		// The flag is cleared before launching, so a later initView in the same process skips the
		// ad; its result arrives in onActivityResult with request code 0.
		if (firstRun) {
			firstRun = false;
			Intent intent = new Intent(this, AdActivity.class);
			startActivityForResult(intent, 0);
		}
		// Tiles appear in the grid in list order. Each tile's Runnable runs when onItemClick in
		// initViewListener calls item.onClick().
		List<GridItem> data = new ArrayList<GridItem>();
		data.add(new GridItem(R.drawable.btn_shakegold_selector,
				R.drawable.ic_golds, R.string.shake_gold,
				new GridItemClickListener(this, ShakeGoldActivity.class)));
		data.add(new GridItem(R.drawable.btn_scratch_selector,
				R.drawable.ic_scratch_fun, R.string.scratch_fun,
				new GridItemClickListener(this, ScratchListActivity.class)));
		data.add(new GridItem(R.drawable.btn_surprise_selector,
				R.drawable.ic_bulb, R.string.have_suprise,
				new GridItemClickListener(this, SurpriseListActivity.class)));
		data.add(new GridItem(R.drawable.btn_watchlive_selector,
				R.drawable.ic_video, R.string.watch_live, new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(MainActivity.this,
								Html5VideoActivity.class);
						intent.putExtra("url", "http://www.tvstation.example/jingshi");
						startActivity(intent);
					}
				}));
		data.add(new GridItem(R.drawable.btn_actinteraction_selector,
				R.drawable.ic_tiger, R.string.slot_machine, new Runnable() {

					@Override
					public void run() {
						// An empty session id means nobody is logged in, so a login tip is shown
						// instead of opening the game.
						if (StringUtil.isEmpty(app.getSessionId())) {
							LoginTipDlg.show(MainActivity.this);
						} else {
							startActivity(SlotMachineActivity.class);
						}
					}
				}));
		data.add(new GridItem(R.drawable.btn_wheel_selector,
				R.drawable.ic_piechart, R.string.wheel, new Runnable() {

					@Override
					public void run() {
						if (StringUtil.isEmpty(app.getSessionId())) {
							LoginTipDlg.show(MainActivity.this);
						} else {
							startActivity(TurntableActivity.class);
						}
					}
				}));
		data.add(new GridItem(R.drawable.btn_readnews_selector,
				R.drawable.ic_news, R.string.read_news,
				new GridItemClickListener(this, NewsListActivity.class)));

		data.add(new GridItem(R.drawable.btn_gossip_selector,
				R.drawable.ic_heart, R.string.gossip,
				new GridItemClickListener(this, GossipActivity.class)));
		data.add(new GridItem(R.drawable.btn_invite_selector, R.drawable.ic_gift, R.string.invite_for_prize,
				new Runnable() {

					@Override
					public void run() {
						// The stored session decides this case. A logged-in user gets the invite
						// text with their invitation code filled into the format string; others
						// get the register-or-login dialog.
						if (!StringUtil.isEmpty(app.getPref().getSessionId())) {
							sendSMS(String
									.format(getString(R.string.invite_msg),
											app.getPref().getInvitationCode()));
						} else {
							showRegisterOrLoginDlg();
						}
					}

				}));
		data.add(new GridItem(R.drawable.btn_watchlive_selector,
				R.drawable.ic_guid, R.string.user_guid, new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(MainActivity.this,
								Html5VideoActivity.class);
						intent.putExtra("url",
								"http://help.example/help.php");
						intent.putExtra("title", getString(R.string.user_guid));
						startActivity(intent);
					}
				}));
		gridView.setAdapter(new MainGridAdapter(this, data));
		// A transparent selector hides the GridView's default highlight behind the tiles.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		tvTopNoti.setText(R.string.top_default_msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user info may be null before any login or refresh; the gold count then shows 0 and
		// the notice keeps its earlier text.
		if (app.getUserInfo() != null) {
			tvGoldCount.setText(Integer.toString(app.getUserInfo().getGold()));
			tvTopNoti
					.setText(StringUtil.isBlank(app.getUserInfo()
							.getRollingMessage()) ? getString(R.string.top_login_default_msg) : app.getUserInfo()
							.getRollingMessage());
		} else {
			tvGoldCount.setText("0");
		}

		if (!attendDlgShowing) {
			showAttendDlg();
		}
	}

	@Override
	protected void initData() {
		initWeathInfo();
		// The saved session is copied into app first, so the login checks elsewhere in this class
		// see the user as logged in while the refresh is still running.
		String sessionId = app.getPref().getSessionId();
		if (!StringUtil.isEmpty(sessionId)) {
			app.setSessionId(sessionId);
			UpdateUserInfoTask updateTask = new UpdateUserInfoTask(this) {

				@Override
				protected void onCompleteTask(UserInfoResult result) {
					super.onCompleteTask(result);
					if (result.getRescode() == BaseResult.SUCCESS) {
						tvGoldCount.setText(Integer.toString(result.getGold()));
						tvTopNoti.setText(StringUtil.isBlank(result
								.getRollingMessage()) ? getString(R.string.top_login_default_msg) : result
								.getRollingMessage());
						// The refreshed user info may change the check-in balance, so the dialog
						// is offered again here, unless onResume already shows it.
						if (!attendDlgShowing) {
							showAttendDlg();
						}
					}
				}

			};
			updateTask.execute();
		} 
		
	}

	protected void showAttendDlg() {
		// The dialog is only built while the activity is showing and the app still holds at least
		// one unused check-in, for example a balance of 1.
		if (isShowing() && app.getAttendBalance() > 0) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.attend_tip)
					.setCancelable(true).setPositiveButtonText(R.string.get_gold).setRequestCode(DLG_ATTEND).show();
			attendDlgShowing = true;
		}
	}

	@Override
	protected void initViewListener() {
		tvLogin.setOnClickListener(this);
		ivLogo.setOnClickListener(this);
		btnExchangePrize.setOnClickListener(this);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainGridAdapter adapter = (MainGridAdapter) parent.getAdapter();
				GridItem item = (GridItem) adapter.getItem(position);
				// A tile with no listener is only logged, and clicking it does nothing.
				if (item.getListener() == null) {
					LogUtil.d("not register listener");
				} else {
					item.onClick();
				}
			}
		});
	}

	private void sendSMS(String smsBody) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		// resolveActivity returns null when no installed app handles smsto:, and in that case a
		// tip is shown instead of starting the intent.
		if (intent.resolveActivity(getPackageManager()) != null) {
			intent.putExtra("sms_body", smsBody);
			startActivity(intent);
		} else {
			TipDlg.show(this, getString(R.string.sms_not_found));
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by id, and each branch returns so only one screen is started.
		if (v.getId() == btnExchangePrize.getId()) {
			startActivity(PrizeListActivity.class);
			return;
		}

		if (v.getId() == tvLogin.getId()) {
			if (StringUtil.isEmpty(app.getSessionId())) {
				startActivity(LoginActivity.class);
			} else {
				startActivity(UserInfoActivity.class);
			}
			return;
		}

		if (v.getId() == ivLogo.getId()) {
			startActivity(AboutActivity.class);
			return;
		}

	}

	public void initWeathInfo() {
		BaseAsyncTask<Void, Void, WeatherInfo> task = new BaseAsyncTask<Void, Void, WeatherInfo>(
				this, false, false) {

			@Override
			protected WeatherInfo run(Void... params) {
				// This runs off the main thread. The city lookup is retried only when more than a
				// day has passed since the last update and no city id is cached. For example, with
				// a last update 25 hours ago and an empty id, the loop makes up to 3 attempts and
				// keeps the last error in throwable.
				String cityId = app.getPref().currentCityId();
				long lastUpdateTime = app.getPref().getLastUpdateTime();
				long currentTime = System.currentTimeMillis();
				boolean needRefresh = currentTime - lastUpdateTime > DateUtils.DAY_IN_MILLIS;
				HttpRequestUtil httpUtil = HttpRequestUtil.getInstance();
				for (int i = 0; needRefresh && StringUtil.isEmpty(cityId)
						&& i < 3; i++) {
					try {
						cityId = httpUtil.getCityId();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("获取城市编码失败");
						throwable = e;
					}
				}
				// With no city id left, the task fails, wrapping the last lookup error.
				if (StringUtil.isEmpty(cityId)) {
					throw new RuntimeException(throwable);
				}
				// Clearing the error here means an earlier failed attempt does not make finallyRun
				// hide the panel once the lookup has succeeded.
				throwable = null;
				app.getPref().saveCityId(cityId);
				// The update time is saved before the weather request, so the next lookup waits
				// another day even if this request fails.
				app.getPref().saveLastUpdateTime(System.currentTimeMillis());
				return httpUtil.getWeathInfo(cityId);
			}

			@Override
			protected void onCompleteTask(WeatherInfo result) {
				if (result != null) {
					try {
						String temp = result.getTemp();
						String weather = result.getWeather();
						tvTemp.setText(temp);
						tvWeather.setText(weather);
						// The AQI field is always hidden; only temperature and weather text are
						// filled before the panel is revealed.
						tvAqi.setVisibility(View.GONE);
						vWeatherPanel.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
						throwable = e;
					}
				}
			}

			@Override
			protected void finallyRun() {
				// Any error recorded during lookup or display hides the weather panel.
				if (throwable != null) {
					vWeatherPanel.setVisibility(View.GONE);
				}
			}

		};
		task.execute();

	}

	private void showRegisterOrLoginDlg() {
		if (isShowing()) {
			// This dialog cannot be cancelled, so the user must pick one of its buttons. Positive
			// opens registration, and negative sends an invite text that has no invitation code.
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.dlg_registerorlogin_msg)
					.setPositiveButtonText(R.string.login)
					.setNegativeButtonText(R.string.cancel).setCancelable(false)
					.setRequestCode(DLG_LOGIN).show();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);

		if (requestCode == DLG_LOGIN) {
			startActivity(RegisterActivity.class);
			return;
		}

		if (requestCode == DLG_ATTEND) {
			// The flag is reset before the request so that the dialog can be offered again later.
			attendDlgShowing = false;
			BaseAsyncTask<Void, Void, AttendResult> task = new BaseAsyncTask<Void, Void, AttendResult>(
					this) {

				@Override
				protected void onCompleteTask(AttendResult result) {
					if (MainActivity.this.isShowing()) {
						// The congratulation dialog is skipped if the activity is no longer
						// showing. The balance update and refresh below still run.
						SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager()).setMessage("恭喜您，今日签到获取"
								+ result.getRewardGold() + "金币").setCancelable(false)
								.setPositiveButtonText(R.string.ok).show();
					}
					// The local balance drops by one without checking the result code. The
					// user-info refresh then updates the gold shown elsewhere.
					app.setAttendBalance(app.getAttendBalance() - 1);
					new UpdateUserInfoTask(mActivity).execute();
				}

				@Override
				protected AttendResult run(Void... params) {
					return HttpRequestUtil.getInstance().attend(
							app.getSessionId());
				}

			};
			task.execute();
			return;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == DLG_LOGIN) {
			sendSMS(getString(R.string.invite_msg_not_login));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the ad screen started in initView. The guide flag is cleared before
		// GuidActivity starts, so the guide appears only once.
		if (requestCode == 0) {
			if (app.getPref().isShowGuid()) {
				app.getPref().setShowGuid(false);
				startActivity(GuidActivity.class);
			}
			
			// The update check is allowed on any network, not only Wi-Fi.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
