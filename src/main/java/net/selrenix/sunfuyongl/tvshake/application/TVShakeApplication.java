/*
 * Process-wide application object. onCreate stores itself in a static field that getInstance
 * returns, initialises Frontia, creates SharePref, configures and starts a Baidu LocationClient,
 * builds the image loader config and opens the ad database. It also holds in-memory session state,
 * such as the session id, the user info and the balances and prices for wheel, scratch, slot and
 * attend, which tasks like UpdateUserInfoTask fill in. The inner listener writes the first fix
 * with a latitude of at least 1 into HttpRequestUtil.locationStr as "longitude,latitude" and then
 * stops the client.
 */
package net.selrenix.sunfuyongl.tvshake.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.selrenix.sunfuyongl.tvshake.advertisement.ADDBManager;
import net.selrenix.sunfuyongl.tvshake.advertisement.AdvertisementManager;
import net.selrenix.sunfuyongl.tvshake.bean.UserInfo;
import net.selrenix.sunfuyongl.tvshake.config.UniversalImageLoaderConfig;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

public class TVShakeApplication extends Application {

	public static final String TAG = "MyPushApplication";
	   
	/**
	 * Assigned in onCreate; until then getInstance returns null.
	 */
	private static TVShakeApplication tVShakeApplication;
	private String sessionId;
	private UserInfo userInfo;
	private SharePref pref;
	public LocationClient mLocationClient = null;
	/**
	 * Created at field initialisation and registered with the client in onCreate.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	private int date;
	
	/**
	 * The balances and prices live only in memory: SharePref has no keys for them, so they are
	 * lost with the process and must be fetched again.
	 */
	private int wheelBalance;
	private int scratchBalance;
	private int slotBalance;
	private int wheelPrice;
	private int slotPrice;
	private int attendBalance;
	
	private UniversalImageLoaderConfig universalImageLoaderConfig;//imageload
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    private ADDBManager adDBManagerAD;
    
    public int getSlotBalance() {
		return slotBalance;
	}

	public void setSlotBalance(int slotBalance) {
		this.slotBalance = slotBalance;
	}

	public int getSlotPrice() {
		return slotPrice;
	}

	public void setSlotPrice(int slotPrice) {
		this.slotPrice = slotPrice;
	}

	public int getWheelPrice() {
		return wheelPrice;
	}

	public void setWheelPrice(int wheelPrice) {
		this.wheelPrice = wheelPrice;
	}

	public int getScratchBalance() {
		return scratchBalance;
	}

	public void setScratchBalance(int scratchBalance) {
		this.scratchBalance = scratchBalance;
	}

	public int getWheelBalance() {
		return wheelBalance;
	}

	public void setWheelBalance(int wheelBalance) {
		this.wheelBalance = wheelBalance;
	}

	public int getAttendBalance() {
		return attendBalance;
	}

	public void setAttendBalance(int attendBalance) {
		this.attendBalance = attendBalance;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public SharePref getPref() {
		return pref;
	}

	public void setPref(SharePref pref) {
		this.pref = pref;
	}

	@Override
	public void onCreate() {
		/**
		 * 初始Frontia
		 */
		super.onCreate();
		// Assigned before anything else in onCreate, so code called during the rest of startup can
		// already reach the instance.
		tVShakeApplication = this ;
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		pref = new SharePref(getApplicationContext());
		//定位配置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setPriority(1);
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		// Asks for a new fix every 60000 ms, that is every minute, while the client stays started.
		option.setScanSpan(60000);//设置发起定位请求的间隔
		option.disableCache(true);//禁止启用缓存定位
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);
		mLocationClient.start();
		// One immediate request is made right after start; the isStarted check keeps it from going
		// to a client that failed to start.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.requestLocation();
		
		//imageload
		universalImageLoaderConfig = UniversalImageLoaderConfig.getInstance(this, AdvertisementManager.getCatchDir(this));
		
		//db
		adDBManagerAD = new ADDBManager(this,"TVShakeAD.db");
		
	}
	
	/**
	 * Returns false when there is no active network, otherwise whether that network is available.
	 * BaseAsyncTask calls this before every task and cancels the task on false.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void onTerminate() {
		// Stops only if still running, since the listener may already have stopped the client
		// after a good fix.
		if (mLocationClient != null && mLocationClient.isStarted())
			mLocationClient.stop();
		super.onTerminate();
	}
	
	

	public static synchronized TVShakeApplication getInstance() {
		return tVShakeApplication;
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// These location type codes are treated as failures and ignored; the client keeps
				// its periodic requests running and tries again.
				switch (location.getLocType()) {
				case 0:
				case 63:
				case 67:
				case 68:
				case 167:
					break;// 定位失败
				default:// 定位成功
					// The int cast truncates, so a latitude of 0.7 becomes 0 and is skipped; only
					// latitudes of 1.0 or more count. A fix of longitude 116.4 and latitude 39.9
					// is stored as "116.4,39.9", and stopping the client means only this first
					// good fix is recorded.
					if ((int)location.getLatitude()>0) {
						HttpRequestUtil.locationStr = new StringBuilder(String.valueOf(location.getLongitude())).append(",").append(location.getLatitude()).toString();
						mLocationClient.stop();
					}
					break;
				}

			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	/**
	 * Returns the ad database manager opened on "TVShakeAD.db" in onCreate.
	 */
	public ADDBManager getADDBManagerDefault() {
		return adDBManagerAD;
	}

	public UniversalImageLoaderConfig getUniversalImageLoaderConfig() {
		return universalImageLoaderConfig;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
	
	
}
