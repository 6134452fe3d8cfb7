/*
 * Keeps a local cache of ads in two database tables, a request log and an ad list, and decides
 * whether to serve a cached ad or fetch a new list from the server. getADAndShow looks for a log
 * row stamped with the current hour. If one exists and a cached ad is found, it hands the
 * least-shown ad to the listener at once. Otherwise an async task sends the cached ids and show
 * counts to the server, wipes the tables and image folder, stores the reply, and reports the
 * picked ad, which may be null. The caller then passes that ad to showAD, which binds one shared
 * click listener and one shared image-load listener. A finished image load raises the ad's show
 * count and sends an analytics event.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.advertisement.db.AdRequestLog;
import net.selrenix.sunfuyongl.tvshake.advertisement.db.AdRequestLogDao;
import net.selrenix.sunfuyongl.tvshake.advertisement.db.Advertisement;
import net.selrenix.sunfuyongl.tvshake.advertisement.db.AdvertisementDao;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.AdvertisementModel;
import net.selrenix.sunfuyongl.tvshake.bean.AdvertisementRequestModel;
import net.selrenix.sunfuyongl.tvshake.bean.AdvertisementResponseModel;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

import org.apache.commons.io.FileUtils;
import org.joda.time.DateTime;

/**
 * 广告列表请求管理类
 * 
 * 使用时，调用getADAndShow()获取广告，再通过showAD(Advertisement, ImageView)进行填充。
 * 
 * */
public class AdvertisementManager {

	private ImageView adIV = null;

	private BaseActivity baseActivity;

	private TVShakeApplication tvShakeApplication;

	/**
	 * All instances get their DAOs from the application's one DB manager, so they read and write
	 * the same tables.
	 */
	private ADDBManager dbManagerDefault;
	private AdRequestLogDao adRequestLogDao;
	private AdvertisementDao advertisementDao;
	/**
	 * One instance serves every showAD call; its advertisement field is overwritten each time.
	 */
	private ADImageLoadingListener adImageLoadingListener;
	private OnADImageClickListener onADImageClickListener;

	/**
	 * May be null; every callback through it is guarded.
	 */
	private CusADEventListener cusADEventListener;

	public AdvertisementManager(BaseActivity baseActivity,
			CusADEventListener cusADEventListener) {
		super();
		this.baseActivity = baseActivity;
		this.tvShakeApplication = TVShakeApplication.getInstance();
		this.dbManagerDefault = tvShakeApplication.getADDBManagerDefault();
		this.adRequestLogDao = dbManagerDefault.getDaoSession()
				.getAdRequestLogDao();
		this.advertisementDao = dbManagerDefault.getDaoSession()
				.getAdvertisementDao();

		adImageLoadingListener = new ADImageLoadingListener();
		this.cusADEventListener = cusADEventListener;

		this.onADImageClickListener = new OnADImageClickListener();
	}

	/** 当前小时内是否请求过广告 */
	private boolean todayHasRequestAD() {
		// Matches a log row whose RequestDate equals the current yyyyMMddHH key, so the check is
		// per hour. A query exception is logged and counts as not requested.
		boolean boolResult = false;
		AdRequestLog requestLog = null;
		try {
			requestLog = adRequestLogDao
					.queryBuilder()
					.where(AdRequestLogDao.Properties.RequestDate
							.eq(getNowYMDH())).offset(0).limit(1).build()
					.unique();
		} catch (Exception e) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad todayHasRequestAD error");
			e.printStackTrace();
		}
		if (requestLog != null) {
			boolResult = true;
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad todayHasRequestAD true");
		} else {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad todayHasRequestAD false");
		}
		return boolResult;
	}

	/** 当前小时内是否请求过广告 */
	private boolean hasRequestAD() {
		// Same query as todayHasRequestAD. A false result, including one caused by an exception,
		// makes getADAndShow fetch from the web.
		boolean boolResult = false;
		AdRequestLog requestLog = null;
		try {
			requestLog = adRequestLogDao
					.queryBuilder()
					.where(AdRequestLogDao.Properties.RequestDate
							.eq(getNowYMDH())).offset(0).limit(1).build()
					.unique();
		} catch (Exception e) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad todayHasRequestAD error");
			e.printStackTrace();
		}
		if (requestLog != null) {
			boolResult = true;
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad todayHasRequestAD true");
		} else {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad todayHasRequestAD false");
		}
		return boolResult;
	}

	public AdvertisementRequestModel getADRequestModel() {
		// Returns null unless exactly one log row and at least one cached ad exist. Otherwise it
		// holds the log's ad date plus one id/show-count pair per cached ad, both as strings.
		AdvertisementRequestModel requestModel = null;

		AdRequestLog requestLog = null;

		List<Advertisement> adList = null;

		// The count check guarantees that the unfiltered unique() below sees a single row.
		if (adRequestLogDao.count() == 1) {

			requestLog = adRequestLogDao.queryBuilder()
					.unique();

			adList = advertisementDao.loadAll();
		}

		if (requestLog != null && adList != null && adList.size() > 0) {
			requestModel = new AdvertisementRequestModel();
			requestModel.setDate(requestLog.getAdDate());

			for (Advertisement advertisement : adList) {
				// The list is created on the first ad, so a returned model always has a non-empty
				// list.
				if (requestModel.getStatisticsList() == null) {
					requestModel
							.setStatisticsList(new ArrayList<AdvertisementRequestModel.Advertisement>());
				}
				AdvertisementRequestModel.Advertisement advertisementRQ = new AdvertisementRequestModel.Advertisement();
				requestModel.getStatisticsList().add(advertisementRQ);
				advertisementRQ.setAdId(advertisement.getAdId() + "");
				advertisementRQ.setShowCnt(advertisement.getShowCnt() + "");
			}
		}
		return requestModel;
	}

	/** 根据当前DB中广告，组装成请求参数字符串 */
	public String getADRequestString() {
		// Example: log ad date D (8+ chars), ads with ids 5 and 7 and show counts 3 and 0 give
		// "date=D&adId=5,7&showCnt=3,0&count=2". With no log row or no ads the result is "".
		String adRequestStr = "";

		StringBuilder sbRequest = new StringBuilder();
		StringBuilder sbADId = new StringBuilder();
		StringBuilder sbADShowCnt = new StringBuilder();

		AdRequestLog requestLog = null;

		List<Advertisement> adList = null;

		// Unfiltered, so it relies on the log holding at most one row. In this class a log row is
		// only inserted right after clearOldAD empties the table.
		requestLog = adRequestLogDao.queryBuilder().unique();

		adList = advertisementDao.loadAll();

		if (requestLog != null && adList != null && adList.size() > 0) {
			// An empty ad date, or one shorter than 8 chars, sends "date=" with no value. Longer
			// dates are cut to their first 8 chars.
			if (TextUtils.isEmpty(requestLog.getAdDate())
					|| requestLog.getAdDate().length() < 8) {
				sbRequest.append("date=");
			} else {
				sbRequest.append("date="
						+ requestLog.getAdDate().substring(0, 8));
			}

			if (adList.size() > 0) {
				for (int i = 0; i < adList.size(); i++) {
					// The first id and count carry their key; later ones are appended
					// comma-separated in loadAll order, so the two lists line up by position.
					if (i == 0) {
						sbADId.append("&" + "adId=" + adList.get(i).getAdId());
						sbADShowCnt.append("&" + "showCnt="
								+ adList.get(i).getShowCnt());
					} else {
						sbADId.append("," + adList.get(i).getAdId());
						sbADShowCnt.append("," + adList.get(i).getShowCnt());
					}
				}
				sbRequest.append(sbADId.toString()).append(sbADShowCnt.toString())
						.append("&" + "count=" + adList.size());
			} else {
				sbRequest = new StringBuilder();
			}
		}
		adRequestStr = sbRequest.toString();

		if (TextUtils.isEmpty(adRequestStr)) {
			adRequestStr = "";
		}

		return adRequestStr;
	}

	/** 将广告数据写入到DB中 */
	private void putAdvertisementToDB(
			AdvertisementResponseModel advertisementResponseModel) {
		// Stores one log row (server date plus current hour key), then one Advertisement per reply
		// entry.
		Log.i("net.selrenix.sunfuyongl.tvshake", " ad start putAdvertisementToDB");

		// A reply without a date stores nothing, so hasRequestAD stays false and the next
		// getADAndShow asks the server again.
		if (advertisementResponseModel != null
				&& !TextUtils.isEmpty(advertisementResponseModel.getDate())) {

			AdRequestLog requestLog = new AdRequestLog();
			requestLog.setAdDate(advertisementResponseModel.getDate());
			// This hour key is what hasRequestAD and todayHasRequestAD match on.
			requestLog.setRequestDate(getNowYMDH());
			// The log is written even when the ad list is empty. For the rest of that hour
			// hasRequestAD is true but getOneAD finds nothing, so getADAndShow takes its last
			// branch and fetches again.
			adRequestLogDao.insert(requestLog);

			if (advertisementResponseModel.getAdList() != null
					&& advertisementResponseModel.getAdList().size() > 0) {
				Advertisement advertisementDB;
				for (AdvertisementModel advertisementRP : advertisementResponseModel
						.getAdList()) {
					advertisementDB = new Advertisement();
					advertisementDB.setAdDate(advertisementResponseModel.getDate());
					// A null server id becomes the string "null", which getOneAD filters out.
					advertisementDB.setAdId(advertisementRP.getAdId() + "");
					advertisementDB.setHttpPath(advertisementRP.getHttpPath());
					advertisementDB.setImgPath(advertisementRP.getImgPath());
					// Counts restart at zero for every newly fetched list.
					advertisementDB.setShowCnt(0);
					advertisementDB.setClickCnt(0);

					advertisementDB.setAdCategory(advertisementRP
							.getAdCategory());
					advertisementDB.setAdPosition(advertisementRP
							.getAdPosition());
					advertisementDB.setAdSummary(advertisementRP.getAdSummary());

					advertisementDB.setAdInfoId(advertisementRP.getAdInfoId());
					advertisementDB
							.setAdInfoCate(advertisementRP.getAdInfoCate());

					// A failed insert drops only that ad; the loop carries on.
					try {
						advertisementDao.insert(advertisementDB);
					} catch (Exception e) {
						Log.i("net.selrenix.sunfuyongl.tvshake",
								" ad advertisementDao.insert(advertisementDB) error");
						e.printStackTrace();
					}
				}
			} else {
				if (advertisementResponseModel.getAdList() == null) {
					Log.i("net.selrenix.sunfuyongl.tvshake",
							" ad  advertisementResponseModel.getAdList() is null");
				} else if (advertisementResponseModel.getAdList().size() < 1) {
					Log.i("net.selrenix.sunfuyongl.tvshake",
							" ad  advertisementResponseModel.getAdList().size() <1 ");
				}
			}
		} else {
			if (advertisementResponseModel == null) {
				Log.i("net.selrenix.sunfuyongl.tvshake",
						" ad advertisementResponseModel is null");
			} else if (TextUtils.isEmpty(advertisementResponseModel.getDate())) {
				Log.i("net.selrenix.sunfuyongl.tvshake",
						" ad advertisementResponseModel.getDate() is null");
			}
		}
	}

	public void updateADShowNumber(Advertisement advertisement) {
		/*友盟广告数据统计*/
		HashMap<String, String> adStatisticsMap = new HashMap<String, String>();
	    // Sends the analytics event "shake_gold_ad" with the ad's id, date, info id and info
	    // category before the count is stored.
	    adStatisticsMap.put("adId", advertisement.getAdId());
	    adStatisticsMap.put("adDate", advertisement.getAdDate());
	    adStatisticsMap.put("adInfoId", advertisement.getAdInfoId());
	    adStatisticsMap.put("adInfoCate", advertisement.getAdInfoCate());
	    MobclickAgent.onEvent(baseActivity, "shake_gold_ad", adStatisticsMap);
	    
	    /*-------更新数据库中广告显示次数------*/
		advertisement.setShowCnt(advertisement.getShowCnt() + 1);
		try {
			advertisementDao.update(advertisement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateADClickNumber(Advertisement advertisement) {
		// Same update path as the show count, but with no analytics event.
		advertisement.setClickCnt(advertisement.getClickCnt() + 1);
		try {
			advertisementDao.update(advertisement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getTodayDate() {
		// Returns "" if formatting throws.
		String todayDate = "";
		try {
			DateTime dt = DateTime.now();
			todayDate = dt.toString("yyyyMMdd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return todayDate;
	}

	private String getNowYMDH() {
		// Hour-granular key: any time in the 3 pm hour ends in "15". Returns "" if formatting
		// throws.
		String todayDate = "";
		try {
			DateTime dt = DateTime.now();
			todayDate = dt.toString("yyyyMMddHH");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return todayDate;
	}

	public void getADAndShow() {
		Log.i("net.selrenix.sunfuyongl.tvshake", "start show ad ");

		// Loaded before the log check so that a cached ad can be delivered without any network
		// call.
		Advertisement advertisement = getOneAD();

		// Three cases: logged this hour with an ad gives the cached ad synchronously; no log row
		// fetches from the web; logged but no usable ad also fetches. hasRequestAD can run twice,
		// and each run is a separate query.
		if (hasRequestAD() && advertisement != null) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad list today has requested");
			getADComplete(advertisement);
		} else if (!hasRequestAD()) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad list today has not requested");
			getADFromWeb();
		} else {
			Log.i("net.selrenix.sunfuyongl.tvshake",
					" ad list today has requested but advertisement is null");
			getADFromWeb();
		}

		return;
	}

	private void getADComplete(Advertisement advertisement) {
		// The ad may be null after a failed or empty web fetch.
		if (cusADEventListener != null) {
			cusADEventListener.onADComplete(advertisement);
		}
	}

	public void showAD(Advertisement advertisement, ImageView imageView) {
		// A null ad or empty image path does nothing: no listener is bound, no image is loaded and
		// no count changes.
		if (advertisement != null
				&& !TextUtils.isEmpty(advertisement.getImgPath())) {
			// The shared listeners take this ad. Calling showAD again before the load finishes
			// credits the show to the newer ad.
			imageView.setOnClickListener(onADImageClickListener);

			onADImageClickListener.setAdvertisement(advertisement);

			adImageLoadingListener.setAdvertisement(advertisement);

			Log.i("net.selrenix.sunfuyongl.tvshake", " ad show with "
					+ advertisement.getImgPath());
			// Loaded through the application's image loader with optionsNomalPic;
			// adImageLoadingListener raises the show count once the load completes.
			tvShakeApplication
					.getImageLoader()
					.displayImage(
							advertisement.getImgPath(),
							imageView,
							tvShakeApplication.getUniversalImageLoaderConfig().optionsNomalPic,
							adImageLoadingListener);
		}
	}

	private Advertisement getOneAD() {
		Log.i("net.selrenix.sunfuyongl.tvshake", " ad getOneAD");

		Advertisement advertisement = null;
		try {
			// Picks the ad with the smallest ShowCnt, skipping ids that are null, empty or the
			// literal "null". This rotates display toward the least-shown ad; ties fall to
			// database order.
			advertisement = advertisementDao
					.queryBuilder()
					.where(AdvertisementDao.Properties.AdId.isNotNull(),
							AdvertisementDao.Properties.AdId.notEq("null"),
							AdvertisementDao.Properties.AdId.notEq("")).orderAsc(
							AdvertisementDao.Properties.ShowCnt).offset(0)
					.limit(1).build().unique();
		} catch (Exception e) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad getOneAD error");
			e.printStackTrace();
		}

		if (advertisement != null) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad getOneAD "
					+ advertisement.getAdId() + " "
					+ advertisement.getAdDate());
		} else {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad getOneAD is null");
		}

		return advertisement;
	}

	private void clearOldAD() {
		Log.i("net.selrenix.sunfuyongl.tvshake", " ad clearOldAD clear db");
		// Emptying both tables keeps the log at most one row once putAdvertisementToDB runs.
		adRequestLogDao.deleteAll();

		advertisementDao.deleteAll();

		Log.i("net.selrenix.sunfuyongl.tvshake", " ad clearOldAD clear file"
				+ getCatchDir(baseActivity));
		try {
			// The image folder is deleted and recreated; each getCatchDir call may create the
			// folder itself. An IOException is only logged, so the database wipe above still
			// stands.
			FileUtils.forceDelete(getCatchDir(baseActivity));
			FileUtils.forceMkdir(getCatchDir(baseActivity));
		} catch (IOException e) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad clearOldAD clear file"
					+ getCatchDir(baseActivity) + " error");
			e.printStackTrace();
		}
	}

	private void getADFromWeb() {
		Log.i("net.selrenix.sunfuyongl.tvshake", " ad list request from web");

		// run executes off the UI thread; onCompleteTask handles the result afterwards.
		new BaseAsyncTask<Void, Void, AdvertisementResponseModel>(baseActivity,
				false) {
			@Override
			protected void preRun() {

			}

			@Override
			protected AdvertisementResponseModel run(Void... params) {
				// The request string is built from the old cache before it is cleared, so the
				// server receives the previous list's show counts.
				return HttpRequestUtil.getInstance().getADList(
						app.getSessionId(), getADRequestString());
			}

			@Override
			protected void onCompleteTask(AdvertisementResponseModel result) {
				Log.i("net.selrenix.sunfuyongl.tvshake",
						" ad list request from web Completed");
				Advertisement advertisement = null;
				// A null reply leaves the old cache and log untouched and reports null to the
				// listener.
				if (result != null) {
					// Clearing before storing keeps exactly one log row per fetched list.
					clearOldAD();
					putAdvertisementToDB(result);

					advertisement = getOneAD();
				} else {
					Log.i("net.selrenix.sunfuyongl.tvshake",
							" ad list request from web is null");
				}

				getADComplete(advertisement);
			}

			@Override
			protected void finallyRun() {
			}
		}.execute();
	}

	public static File getCatchDir(Context context) {
		File dir = null;
		// Prefers a TVShakeAD folder on mounted external storage and falls back to TVShakeAD under
		// the app cache dir. Returns null if neither can be created.
		String sdState = android.os.Environment.getExternalStorageState();
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(),
					"TVShakeAD");
			if (!dir.exists()) {
				try {
					FileUtils.forceMkdir(dir);
				} catch (IOException e) {
					e.printStackTrace();
					dir = null;
				}
			}
		}
		if (null == dir || !dir.exists()) {
			dir = new File(context.getCacheDir(), "TVShakeAD");
		}
		if (!dir.exists()) {
			try {
				FileUtils.forceMkdir(dir);
			} catch (IOException e) {
				e.printStackTrace();
				dir = null;
			}
		}
		return dir;
	}

	/**
	 * Bridges image-loader callbacks to the show counter for whichever ad showAD bound last.
	 */
	public class ADImageLoadingListener implements ImageLoadingListener {

		private Advertisement advertisement;

		public Advertisement getAdvertisement() {
			return advertisement;
		}

		public void setAdvertisement(Advertisement advertisement) {
			this.advertisement = advertisement;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad show onLoadingStarted "
					+ imageUri);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad show onLoadingFailed "
					+ imageUri);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Only a successful load counts as a show; failures and cancels are just logged.
			updateADShowNumber(advertisement);
			Log.i("net.selrenix.sunfuyongl.tvshake", " ad show onLoadingComplete "
					+ imageUri);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			Log.i("net.selrenix.sunfuyongl.tvshake",
					" ad show onLoadingComplete onLoadingCancelled " + imageUri);
		}
	}

	public ImageView getAdIV() {
		return adIV;
	}

	public void setAdIV(ImageView imageView) {
		this.adIV = imageView;
	}

	/**
	 * onADComplete may receive null. onClick receives the ad last bound by showAD.
	 */
	public interface CusADEventListener {
		public void onADComplete(Advertisement advertisement);

		public void onClick(View v, Advertisement advertisement);
	}

	/**
	 * Forwards clicks on the bound ImageView to cusADEventListener, along with the ad set by the
	 * latest showAD call.
	 */
	private class OnADImageClickListener implements View.OnClickListener {
		private Advertisement advertisement;

		@Override
		public void onClick(View v) {
			if (cusADEventListener != null) {
				cusADEventListener.onClick(v, advertisement);
			}

		}

		public Advertisement getAdvertisement() {
			return advertisement;
		}

		public void setAdvertisement(Advertisement advertisement) {
			this.advertisement = advertisement;
		}

	}
}
