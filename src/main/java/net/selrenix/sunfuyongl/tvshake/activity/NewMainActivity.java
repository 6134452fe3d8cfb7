/*
 * Runs the app's main screen: eight fragments in a ViewPager kept in step with eight action-bar
 * tabs, so a swipe selects the matching tab and a tap on a tab moves the pager. The static
 * firstRun flag opens AdActivity once per process with request code 0, and onActivityResult then
 * may open the guide and starts an update check. initData restores a saved session and refreshes
 * user info; gold and nickname are cached in string fields and shown in the popup opened from the
 * user menu item. The page listener's current index sends home and key events to the web-view
 * fragments, and page changes send "pupwind" and "shouMove" broadcasts.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.igexin.sdk.PushManager;
import com.umeng.update.UmengUpdateAgent;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.async.UpdateUserInfoTask;
import net.selrenix.sunfuyongl.tvshake.bean.WeatherInfo;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentFive;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentFour;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentOne;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentSanJia;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentSeven;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentSix;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentThree;
import net.selrenix.sunfuyongl.tvshake.fragment.FragmentTwo;
import net.selrenix.sunfuyongl.tvshake.msg.AttendResult;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.UserInfoResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.LogUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.widget.TipDlg;

@ContentView(R.layout.activity_new_main)
public class NewMainActivity extends BaseActivity implements View.OnClickListener,ISimpleDialogListener{
	/**
	 * Static, so it outlives activity re-creation within one process; only the first initView in a
	 * process opens the ad screen.
	 */
	private static boolean firstRun=true;
	private int mScreenWidth;
	private int item_width;
	/**
	 * Request code given to the login dialog; onPositiveButtonClicked compares against it to open
	 * LoginActivity.
	 */
	private static final int DLG_LOGIN = 0;
	@Widget(id=R.id.pager)
	private ViewPager pager;
	private LayoutInflater mInflater;
	/**
	 * Intent extra key read in onResume; its int value is used as the pager page, defaulting to 0
	 * if unreadable.
	 */
	public static String VIEWPAGER_POSITION_KEY = "VIEWPAGER_POSITION_KEY";
	/**
	 * Tab titles; their order must match list_frament, because tab index and page index are used
	 * interchangeably by the listeners.
	 */
	String[] kinds = { "抢金币", "占便宜","换奖品" ,"三佳专区" ,"节目单","看通知","看直播","微社区"};
	List<Fragment> list_frament;
	PopupWindow mTiShiWindow;
	/**
	 * Checked in onResume before calling showAttendDlg and reset when the DLG_ATTEND positive
	 * button is clicked.
	 */
	private boolean attendDlgShowing = false;
	/**
	 * Matched in onPositiveButtonClicked to send the daily sign-in request.
	 */
	private final int DLG_ATTEND = 1118;
	boolean pupShow =true;
	BaseActivity BaseContext;
	/**
	 * Tab label views in tab order, filled by getTabView; onTabSelected indexes it by tab position
	 * to move the highlight.
	 */
	List<TextView> textList = new ArrayList<TextView>();
	TextView goldCount;
	/**
	 * Cached display strings set in onResume and in the user-info callback; the popup reads them
	 * when it opens, so it shows values from the last refresh.
	 */
	String goldCountText;
	String userNameText="";
	@Override
	protected void setThemeVoid() {
		setTheme(R.style.Themes_Sliders_Actionbar_sign);
	}
	@Override
	protected void setContextVoid(BaseActivity context) {
		BaseContext  = context;
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (app.getUserInfo() != null) {
			TextView tvTopNoti = new TextView(this);
			tvTopNoti.setText(StringUtil.isBlank(app.getUserInfo().getRollingMessage()) ? getString(R.string.top_login_default_msg) : app.getUserInfo().getRollingMessage());
			goldCountText = Integer.toString(app.getUserInfo().getGold());
			userNameText=app.getUserInfo().getNickName(); 
			Log.d("tag", "top跑马灯：" + tvTopNoti.getText().toString());
		}else
		{
			goldCountText="0";
		}
		if (!attendDlgShowing) {
			showAttendDlg();
		}
		// Runs on every resume, so while this launch intent stays current the pager jumps back to
		// its page each time the activity returns.
		if (getIntent() != null && getIntent().hasExtra(VIEWPAGER_POSITION_KEY)) {
			pager.setCurrentItem(getIntent().getIntExtra(VIEWPAGER_POSITION_KEY, 0));
		}
	}

	/**
	 * Protected and empty here, so calls from onResume and the user-info callback do nothing
	 * unless a subclass overrides it.
	 */
	protected void showAttendDlg() {
	}

	@Override
	protected void initView() {
		// Request code 0 marks the ad screen's return, handled in onActivityResult.
		if (firstRun) {
			firstRun=false;
			startActivityForResult(new Intent(this,AdActivity.class), 0);
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		// Quarter of the screen width rounded to nearest pixel: 1080 px gives (int)(270.0 + 0.5) =
		// 270; 1082 gives (int)(270.5 + 0.5) = 271.
		item_width = (int) (mScreenWidth / 4.0 + 0.5); // 一个Item宽度为屏幕的1/4

		InItObj();
	}

	/**
	 * Order matters: mInflater must be set before setTabChange because getTabView inflates with
	 * it, and list index i must be the page for tab kinds[i].
	 */
	public void InItObj() {
		mInflater = getLayoutInflater();
		setTabChange();
		list_frament = new ArrayList<Fragment>();
		list_frament.add(new FragmentOne(app,pupShow));
		list_frament.add(new FragmentTwo(this));
		 list_frament.add(new FragmentThree(this));
		 list_frament.add(new FragmentSanJia());
		 list_frament.add(new FragmentSeven(this));
		 list_frament.add(new FragmentFour(this));
		 list_frament.add(new FragmentSix());
		 list_frament.add(new FragmentFive());
		pager.setAdapter(new mPagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(myOnPageChangeListener);
		pager.getAdapter().notifyDataSetChanged();
	}

	public void setTabChange() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(R.drawable.ic_launcher);
		actionBar.setTitle("经视摇摇乐");
		// Every tab gets the same listener; getTabView appends each label to textList in this loop
		// order.
		for (int i = 0; i < kinds.length; i++) {
			ActionBar.Tab tab = actionBar.newTab();
			tab.setCustomView(this.getTabView(kinds[i]));
			tab.setTabListener(mTabListeren);
			actionBar.addTab(tab);
		}
	}

	private View getTabView(String title) {
		// Inflated with a null parent, so the view is created without a parent and attached later
		// by the tab.
		View view = mInflater.inflate(R.layout.tab_item_layout, null);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textList.add(textView);
		textView.setText(title);
		return view;
	}
	/**
	 * current is read by onOptionsItemSelected and onKeyDown to find the visible fragment; it
	 * starts at 0, the first page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	   public int current=0;

		public void onPageScrolled(int position, float positionOffset,	int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			pager.getAdapter().notifyDataSetChanged();
			// With no session, every page change shows the login prompt.
			if (StringUtil.isEmpty(app.getSessionId())) {
				showRegisterOrLoginDlg();
			}
			// These calls reach the fragment just selected; current still holds the page being
			// left and is updated only afterwards.
			if (list_frament.get(position) instanceof FragmentTwo) {
				((FragmentTwo) list_frament.get(position)).onThisFragmentSelected();
			}
			if (list_frament.get(position) instanceof FragmentThree) {
				((FragmentThree) list_frament.get(position)).onThisFragmentSelected();
			}
			current = position;
			// Moves the tab bar to match a swipe; onTabSelected then highlights the label and sets
			// the pager to the page it is already on.
			getSupportActionBar().setSelectedNavigationItem(position);
			// Page 0 sends pupwind "show", page 1 "hid", page 3 shouMove "stop", page 4 "start";
			// pages 2, 5, 6 and 7 send nothing.
			if (position == 0) {
				Intent intent = new Intent("pupwind");
				intent.putExtra("tag", "show");
				sendBroadcast(intent);
			} else if (position == 1) {
				Intent intent = new Intent("pupwind");
				intent.putExtra("tag", "hid");
				sendBroadcast(intent);
			} else if (position == 3) {// 摇一摇的关闭
				Intent zintent = new Intent("shouMove");
				zintent.putExtra("mtag", "stop");
				sendBroadcast(zintent);
			} else if (position == 4) {// 摇一摇的启动
				Intent zintent = new Intent("shouMove");
				zintent.putExtra("mtag", "start");
				sendBroadcast(zintent);
			}
		}

		public void onPageScrollStateChanged(int state) {
		}
	}

	private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

	public ActionBar.TabListener mTabListeren = new ActionBar.TabListener() {

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Clears every label background before highlighting the selected one, so exactly one
			// label is marked.
			pager.setCurrentItem(tab.getPosition());
			for (int i = 0; i < textList.size(); i++) {
				textList.get(i).setBackgroundResource(R.drawable.transparent);
			}
			textList.get(tab.getPosition()).setBackgroundResource(R.drawable.orgen);
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

	};

	/**
	 * Returns the fragments built in InItObj rather than creating them, so list_frament must be
	 * filled before the adapter is set.
	 */
	public class mPagerAdapter extends FragmentPagerAdapter {

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return list_frament.get(position);
		}

		public int getCount() {
			return list_frament.size();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.new_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.usermassage) {
			// A new popup is built on each tap and stored in mTiShiWindow; onClick dismisses
			// whichever was built last.
			View view = getLayoutInflater().inflate(R.layout.maintopuser_moban, null);
			mTiShiWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mTiShiWindow.setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.maintopuser_bg));
			mTiShiWindow.setOutsideTouchable(true);
			// Anchored to the menu item view at top-right, offset downward by 68dp converted
			// through changeDp.
			mTiShiWindow.showAtLocation(findViewById(R.id.usermassage), Gravity.TOP | Gravity.RIGHT, 0, changeDp(68));
			goldCount = (TextView) view.findViewById(R.id.goldcount);
			goldCount.setText(goldCountText); 
			TextView userName = (TextView) view.findViewById(R.id.username);
			userName.setText(userNameText); 
			// /设置右上角信息
			RelativeLayout userMagLayout = (RelativeLayout) view.findViewById(R.id.usermassagelayout);
			userMagLayout.setOnClickListener(this);
			LinearLayout oneLayout = (LinearLayout) view.findViewById(R.id.onelayout);
			oneLayout.setOnClickListener(this);

			LinearLayout twoLayout = (LinearLayout) view.findViewById(R.id.twolayout);
			twoLayout.setOnClickListener(this);

			LinearLayout threeLayout = (LinearLayout) view.findViewById(R.id.threelayout);
			threeLayout.setOnClickListener(this);

			LinearLayout fourLayout = (LinearLayout) view.findViewById(R.id.fourlayout);
			fourLayout.setOnClickListener(this);

			LinearLayout fiveLayout = (LinearLayout) view.findViewById(R.id.fivelayout);
			fiveLayout.setOnClickListener(this);

			LinearLayout sevenLayout = (LinearLayout) view.findViewById(R.id.sevenlayout);
			sevenLayout.setOnClickListener(this);

			// 判断取消立即登陆
			if (app.getUserInfo() == null) {
				RelativeLayout nouser = (RelativeLayout) view.findViewById(R.id.nouserlayout);
				nouser.setOnClickListener(this);
				userMagLayout.setVisibility(View.GONE);
				nouser.setVisibility(View.VISIBLE);
			}
			// /绑定手机
			LinearLayout bingPhoneLayout = (LinearLayout) view.findViewById(R.id.bindphone);
			bingPhoneLayout.setOnClickListener(this);
			// No user hides all three; status 1 shows the phone icon and sign gold count; any
			// other status shows the bind-phone row.
			if (app.getUserInfo() == null) {
				bingPhoneLayout.setVisibility(View.GONE);
				view.findViewById(R.id.phoneimg).setVisibility(View.GONE);
				view.findViewById(R.id.signgoldnum).setVisibility(View.GONE);
			} else if (app.getUserInfo().getStatus() != 1) {
				bingPhoneLayout.setVisibility(View.VISIBLE);
				view.findViewById(R.id.phoneimg).setVisibility(View.GONE);
				view.findViewById(R.id.signgoldnum).setVisibility(View.GONE);
			} else if (app.getUserInfo().getStatus() == 1) {
				bingPhoneLayout.setVisibility(View.GONE);
				view.findViewById(R.id.phoneimg).setVisibility(View.VISIBLE);
				view.findViewById(R.id.signgoldnum).setVisibility(View.VISIBLE);
			}
		}else if(item.getItemId() == android.R.id.home){
			// Home goes back inside the web view of the current page when it is one of the three
			// web fragments; the call then still reaches super.
			if (list_frament.get(myOnPageChangeListener.current) instanceof FragmentSanJia) {
				((FragmentSanJia) list_frament.get(myOnPageChangeListener.current)).webViewGoBack();
			}else if (list_frament.get(myOnPageChangeListener.current) instanceof FragmentFive) {
				((FragmentFive) list_frament.get(myOnPageChangeListener.current)).webViewGoBack();
			}else if (list_frament.get(myOnPageChangeListener.current) instanceof FragmentSix) {
				((FragmentSix) list_frament.get(myOnPageChangeListener.current)).webViewGoBack();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initViewListener() {
	}

	@Override
	protected void initData() {
		// Push setup runs first; a session is restored only when the preference holds a non-empty
		// one, and only then is user info fetched.
		PushManager.getInstance().initialize(getApplicationContext());
		String sessionId = app.getPref().getSessionId();
		if (!StringUtil.isEmpty(sessionId)) {
			app.setSessionId(sessionId);

			new UpdateUserInfoTask(this) {
				@Override
				protected void onCompleteTask(UserInfoResult result) {
					super.onCompleteTask(result);
					// On success the cached strings are refreshed, so the next popup shows the new
					// gold and nickname.
					if (result.getRescode() == BaseResult.SUCCESS) {
						TextView tvTopNoti = new TextView(NewMainActivity.this);
						tvTopNoti.setText(StringUtil.isBlank(app.getUserInfo().getRollingMessage()) ? getString(R.string.top_login_default_msg) : app.getUserInfo().getRollingMessage());
						goldCountText = Integer.toString(app.getUserInfo().getGold());
						userNameText=app.getUserInfo().getNickName(); 
						Log.d("tag", "userNameText："+userNameText);
						showAttendDlg();
					}
				}
			}.execute();
		}
	}

	public void initWeathInfo() {
		// Runs in the background; the two false flags are passed to BaseAsyncTask as given.
		new BaseAsyncTask<Void, Void, WeatherInfo>(this, false, false) {

			@Override
			protected WeatherInfo run(Void... params) {
				String cityId = app.getPref().currentCityId();
				long lastUpdateTime = app.getPref().getLastUpdateTime();
				long currentTime = System.currentTimeMillis();
				// True only when more than DateUtils.DAY_IN_MILLIS (86,400,000 ms) has passed
				// since the saved time; 25 hours gives true, 23 hours false.
				boolean update = (currentTime - lastUpdateTime) > DateUtils.DAY_IN_MILLIS;
				HttpRequestUtil util = HttpRequestUtil.getInstance();
				// Asks the server for a city ID at most three times, only when a refresh is due
				// and no ID is cached; each failure is kept in throwable.
				for (int i = 0; update && StringUtil.isEmpty(cityId) && i < 3; i++) {
					try {
						cityId = util.getCityId();
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d("获取城市编码失败");
						throwable = e;
					}
				}
				// Still no ID after the loop ends the task with a RuntimeException wrapping the
				// last stored error.
				if (StringUtil.isEmpty(cityId)) {
					throw new RuntimeException(throwable);
				}
				throwable = null;

				// City and time are saved before the weather request, so a failure in getWeathInfo
				// still starts a new one-day window.
				app.getPref().saveCityId(cityId);
				app.getPref().saveLastUpdateTime(System.currentTimeMillis());
				return util.getWeathInfo(cityId);
			}

			@Override
			protected void onCompleteTask(WeatherInfo result) {

			}

			@Override
			protected void finallyRun() {

			}
		}.execute();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		// DLG_LOGIN opens the login screen; DLG_ATTEND clears the showing flag and sends the
		// sign-in request with the current session.
		if (requestCode == DLG_LOGIN) {
			startActivity(LoginActivity.class);
		} else if (requestCode == DLG_ATTEND) {
			attendDlgShowing = false;
			new BaseAsyncTask<Void, Void, AttendResult>(this) {

				@Override
				protected void onCompleteTask(AttendResult result) {
					// The reward dialog appears only while the activity is showing, but the
					// balance decrement and user-info refresh always run.
					if (NewMainActivity.this.isShowing()) {
						SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager()).setMessage("恭喜您，今日签到获取" + result.getRewardGold() + "金币").setCancelable(false).setPositiveButtonText(R.string.ok).show();
					}
					// Lowers the local sign-in balance by one and starts a fresh user-info fetch
					// so the gold count can follow the reward.
					app.setAttendBalance(app.getAttendBalance() - 1);
					new UpdateUserInfoTask(mActivity).execute();
				}

				@Override
				protected AttendResult run(Void... params) {
					return HttpRequestUtil.getInstance().attend(app.getSessionId());
				}
			}.execute();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	private void sendSMS(String smsBody) {
		// An smsto: URI with no recipient leaves the number for the user to pick.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

		// Checks that some app can handle the intent before starting it; otherwise a tip dialog
		// explains that no SMS app was found.
		if (intent.resolveActivity(getPackageManager()) != null) {
			intent.putExtra("sms_body", smsBody);
			startActivity(intent);
		} else {
			TipDlg.show(this, getString(R.string.sms_not_found));
		}
	}

	@Override
	public void onClick(View view) {
		// Every case closes the popup after acting, so mTiShiWindow must be the popup that held
		// the tapped view.
		switch (view.getId()) {
		case R.id.usermassagelayout:
			if (StringUtil.isEmpty(app.getSessionId())) {
				startActivity(LoginActivity.class);
			} else {
				startActivity(UserInfoActivity.class);
			}
			mTiShiWindow.dismiss();
			break;
		case R.id.nouserlayout:
			startActivity(new Intent(this, LoginActivity.class));
			mTiShiWindow.dismiss();
			break;
		case R.id.onelayout:
			// Sign-in needs both a session and loaded user info; a session without user info only
			// shows a toast.
			if (StringUtil.isEmpty(app.getSessionId())) {
				showRegisterOrLoginDlg();
			} else if(app.getUserInfo()==null)
			{
				Toast.makeText(NewMainActivity.this, "获取用户信息失败不能进入签到页面", Toast.LENGTH_SHORT).show();
			}else{
				Intent i = new Intent(NewMainActivity.this, SignInActivity.class);
				startActivity(i);
			}
			mTiShiWindow.dismiss();
			break;
		case R.id.bindphone:
			Intent intentbindphone = new Intent(this, Register_1_Activity.class);
			intentbindphone.putExtra(Register_1_Activity.INTENT_KEY_TYPE, Register_1_Activity.TYPE_BIND_PHONE);
			startActivity(intentbindphone);
			mTiShiWindow.dismiss();
			break;
		case R.id.twolayout:
			if (StringUtil.isEmpty(app.getSessionId())) {
				showRegisterOrLoginDlg();
			} else {
				Intent pIntent = new Intent(this, OrderHistoryActivity.class);
				startActivity(pIntent);
			}
			mTiShiWindow.dismiss();
			break;
		case R.id.threelayout:
			if (StringUtil.isEmpty(app.getSessionId())) {
				showRegisterOrLoginDlg();
			} else {
				Intent sIntent = new Intent(this, GoldHistoryActivity.class);
				startActivity(sIntent);
			}
			mTiShiWindow.dismiss();
			break;
		case R.id.fivelayout:
			// Unlike the other cases, this reads the session stored in preferences rather than the
			// one set on app.
			if (!StringUtil.isEmpty(app.getPref().getSessionId())) {
				sendSMS(String.format(getString(R.string.invite_msg), app.getPref().getInvitationCode()));
			} else {
				showRegisterOrLoginDlg();
			}
			mTiShiWindow.dismiss();
			break;
		case R.id.fourlayout:
			Intent intent = new Intent(this, Html5VideoActivity.class);
			intent.putExtra("url", "http://app.example/help.php");
			intent.putExtra("title", getString(R.string.user_guid));
			startActivity(intent);
			mTiShiWindow.dismiss();
			break;
		case R.id.sevenlayout:
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			mTiShiWindow.dismiss();
			break;
		}
	}

	private void showRegisterOrLoginDlg() 
	{
		// Shown only while the activity is showing; request code DLG_LOGIN makes a positive click
		// open LoginActivity.
		if (isShowing()) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.dlg_registerorlogin_msg).setPositiveButtonText(R.string.login).setNegativeButtonText(R.string.cancel).setCancelable(false).setRequestCode(DLG_LOGIN).show();
		}
	}

	private int changeDp(int dp) {
		// Converts dp to pixels with the display density: 68dp is 136 px at density 2.0 and 102 px
		// at 1.5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Code 0 is the ad screen returning: the guide flag is cleared before opening GuidActivity
		// so it appears once, then an update check runs on any network.
		if (requestCode == 0) {
			if (app.getPref().isShowGuid()) {
				app.getPref().setShowGuid(false);
				startActivity(GuidActivity.class);
			}
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		}else if(requestCode==131182)
		{
			// Any other request code other than 0 or 131182 only reaches super.
			Log.d("tz", "sdfsdfsdf="+requestCode);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current web fragment gets the key first; true consumes it, otherwise default
		// handling such as back closing the activity applies.
		if (list_frament.get(myOnPageChangeListener.current) instanceof FragmentSanJia) {
			if(((FragmentSanJia)list_frament.get(myOnPageChangeListener.current)).onKeyDown(keyCode, event)){
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else if (list_frament.get(myOnPageChangeListener.current) instanceof FragmentFive) {
			if(((FragmentFive)list_frament.get(myOnPageChangeListener.current)).onKeyDown(keyCode, event)){
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else if (list_frament.get(myOnPageChangeListener.current) instanceof FragmentSix) {
			if(((FragmentSix)list_frament.get(myOnPageChangeListener.current)).onKeyDown(keyCode, event)){
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

}
