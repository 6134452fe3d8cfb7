/*
 * Shows one order's detail: it reads the order type and id from the launching Intent, fetches the
 * detail on a background task, then loads the detail page into a WebView and labels up to three
 * action rows from the response. initData checks the extras, sets up the WebView and only then
 * starts the fetch. On success the response is kept in orderDetailModel, and the click listener
 * reads it, so a click made before a successful fetch does nothing. The task field doubles as a
 * busy flag that finallyRun clears. A chrome client draws load progress by splitting layout weight
 * between two image views.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.OrderDetailModel;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

@ContentView(R.layout.activity_order_history_detail_layout)
public class OrderHistoryDetailActivity extends BaseActivity {

	/**
	 * Holds this activity so the inner classes can pass it as the task owner and as the Intent
	 * context.
	 */
	private BaseActivity baseActivity;

	/**
	 * Non-null while a detail request is running; getOrderHistotyDetailFromWeb refuses a second
	 * request while it is set, and finallyRun clears it.
	 */
	private GetOrderHistoryDetailAsynTask getOrderHistoryDetailAsynTask;

	/**
	 * Both are non-empty once the fetch starts; both go into the request, and orderId is also used
	 * to build the page URL.
	 */
	private String orderType, orderId;

	private OnViewClickListener onViewClickListener = new OnViewClickListener();
	private ThisWebViewClient thisWebViewClient = new ThisWebViewClient();
	private ThisWebChromeClient thisWebChromeClient = new ThisWebChromeClient();

	/**
	 * A caller must put non-empty strings under both keys, otherwise the activity shows an error
	 * toast and finishes.
	 */
	public static final String INTENT_KEY_ORDER_TYPE_KEY = "INTENT_KEY_ORDER_TYPE_KEY";
	public static final String INTENT_KEY_ORDER_ID_KEY = "INTENT_KEY_ORDER_ID_KEY";

	/**
	 * Scratch field reused by the progress callback and set back to null after each use.
	 */
	private LinearLayout.LayoutParams layoutParams;

	private ScrollView order_history_detail_sv;
	private RelativeLayout order_history_detail_rl_0, order_history_detail_rl_1, order_history_detail_rl_2;
	private TextView order_history_detail_tv_0, order_history_detail_tv_1, order_history_detail_tv_2;
	private WebView order_history_detail_wv;
	private ImageView webview_progressbar_iv_0, webview_progressbar_iv_1;

	protected TVShakeApplication app;

	/**
	 * Stays null until a response with rescode SUCCESS arrives; every click branch checks it for
	 * null first.
	 */
	private OrderDetailModel orderDetailModel;

	@Override
	protected void initView() {
		btnRight.setVisibility(View.VISIBLE);
		setTitle("订单详情");
		baseActivity = this;
		app = TVShakeApplication.getInstance();
		btnRight.setVisibility(View.GONE);
		order_history_detail_sv = (ScrollView) findViewById(R.id.order_history_detail_sv);
		order_history_detail_rl_0 = (RelativeLayout) findViewById(R.id.order_history_detail_rl_0);
		order_history_detail_rl_1 = (RelativeLayout) findViewById(R.id.order_history_detail_rl_1);
		order_history_detail_rl_2 = (RelativeLayout) findViewById(R.id.order_history_detail_rl_2);
		order_history_detail_tv_0 = (TextView) findViewById(R.id.order_history_detail_tv_0);
		order_history_detail_tv_1 = (TextView) findViewById(R.id.order_history_detail_tv_1);
		order_history_detail_tv_2 = (TextView) findViewById(R.id.order_history_detail_tv_2);
		webview_progressbar_iv_0 = (ImageView) findViewById(R.id.webview_progressbar_iv_0);
		webview_progressbar_iv_1 = (ImageView) findViewById(R.id.webview_progressbar_iv_1);
		order_history_detail_wv = (WebView) findViewById(R.id.order_history_detail_wv);
	}

	@Override
	protected void initData() {

		// A missing Intent or an empty extra ends the activity before the WebView or the network
		// is touched.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_ORDER_TYPE_KEY))
				&& !TextUtils.isEmpty(getIntent().getStringExtra(INTENT_KEY_ORDER_ID_KEY))) {

			orderType = getIntent().getStringExtra(INTENT_KEY_ORDER_TYPE_KEY);
			orderId = getIntent().getStringExtra(INTENT_KEY_ORDER_ID_KEY);

		} else {
			Toast.makeText(getApplicationContext(), "订单信息错误", Toast.LENGTH_SHORT).show();
			finish();
			// finish() does not leave this method, so the return is what stops the WebView setup
			// and the fetch from running with null ids.
			return;
		}

		order_history_detail_wv.setWebViewClient(thisWebViewClient);
		order_history_detail_wv.setWebChromeClient(thisWebChromeClient);
		order_history_detail_wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		order_history_detail_wv.getSettings().setJavaScriptEnabled(true);
		order_history_detail_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// With LOAD_NO_CACHE every load goes to the network, so the detail page is never served
		// from the cache.
		order_history_detail_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		order_history_detail_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		order_history_detail_wv.getSettings().setDomStorageEnabled(true);
		order_history_detail_wv.setHorizontalScrollBarEnabled(true);

		// Pages see the WebView's default user agent followed by the token " Rong/2.0".
		final String USER_AGENT_STRING = order_history_detail_wv.getSettings().getUserAgentString() + " Rong/2.0";
		order_history_detail_wv.getSettings().setUserAgentString(USER_AGENT_STRING);
		order_history_detail_wv.getSettings().setSupportZoom(false);
		order_history_detail_wv.getSettings().setLoadWithOverviewMode(true);

		// Runs last because a successful result loads a URL into the WebView configured above.
		getOrderHistotyDetailFromWeb();
	}

	@Override
	protected void initViewListener() {
		order_history_detail_rl_0.setOnClickListener(onViewClickListener);
		order_history_detail_rl_1.setOnClickListener(onViewClickListener);
		order_history_detail_rl_2.setOnClickListener(onViewClickListener);
	}

	/**
	 * The synchronized method and the null check allow one request at a time; a call made while
	 * one is in flight only shows a "request in progress" toast.
	 */
	private synchronized void getOrderHistotyDetailFromWeb() {
		if (getOrderHistoryDetailAsynTask == null) {
			getOrderHistoryDetailAsynTask = new GetOrderHistoryDetailAsynTask(baseActivity, true);
			getOrderHistoryDetailAsynTask.execute();
		} else
			showToastMsg("数据正在请求中");
	}

	/**
	 * Fetches the detail off the UI thread in run and applies it to the views in onCompleteTask.
	 */
	private class GetOrderHistoryDetailAsynTask extends BaseAsyncTask<Void, Void, OrderDetailModel> {

		public GetOrderHistoryDetailAsynTask(BaseActivity activity, boolean isProgressDialogEnable) {
			super(activity, isProgressDialogEnable);
		}

		@Override
		protected void onCompleteTask(OrderDetailModel result) {

			// A null result, a cancelled task and a finishing activity all count as failures, so
			// the views are not updated in those cases.
			if (result == null || isCancelled() || baseActivity.isFinishing()) {
				showToastMsg(R.string.request_failed);
			} else {
				switch (result.getRescode()) {
				case BaseResult.SUCCESS:
					orderDetailModel = result;

					// The page URL is built from the session id, the URI in the response and
					// orderId, and links on it are then handled by ThisWebViewClient.
					order_history_detail_wv.loadUrl(HttpRequestUtil.getInstance().orderDetailURI(
							app.getSessionId(), orderDetailModel.getOrderDetailURI(), orderId));

					// An empty button text hides the whole row (the TextView's parent) rather than
					// showing a blank row; the same applies to the next two buttons.
					if (TextUtils.isEmpty(orderDetailModel.getOrderDetailButton1())) {
						((View) order_history_detail_tv_0.getParent()).setVisibility(View.GONE);
					} else
						order_history_detail_tv_0.setText(orderDetailModel.getOrderDetailButton1());

					if (TextUtils.isEmpty(orderDetailModel.getOrderDetailButton2())) {
						((View) order_history_detail_tv_1.getParent()).setVisibility(View.GONE);
					} else
						order_history_detail_tv_1.setText(orderDetailModel.getOrderDetailButton2());
					if (TextUtils.isEmpty(orderDetailModel.getOrderDetailButton3())) {
						((View) order_history_detail_tv_2.getParent()).setVisibility(View.GONE);
					} else
						order_history_detail_tv_2.setText(orderDetailModel.getOrderDetailButton3());

					break;

				default:
					showToastMsg(R.string.request_failed);
					break;
				}
			}
			// Runs on every outcome, so the busy field is cleared and a later fetch can start.
			finallyRun();
		}

		@Override
		protected void finallyRun() {
			getOrderHistoryDetailAsynTask = null;
		}

		@Override
		protected OrderDetailModel run(Void... params) {
			// A null return is treated as a failed request by onCompleteTask.
			return HttpRequestUtil.getInstance().orderDetail(orderType, orderId);
		}
	}

	private class OnViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.order_history_detail_rl_0:
				// The label of row 0 is itself used as the number: a label of 12345 becomes
				// tel:12345. ACTION_CALL dials at once, and any exception it throws, for example a
				// SecurityException without the call permission, becomes a toast.
				if (orderDetailModel != null && !TextUtils.isEmpty(orderDetailModel.getOrderDetailButton1())) {
					try {
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:"
								+ orderDetailModel.getOrderDetailButton1()));
						startActivity(phoneIntent);
					} catch (Exception e) {
						showToastMsg("电话错误");
					}
				}
				break;
			case R.id.order_history_detail_rl_1:

				// The row needs a URI, not only a label; a row with a label but no URI does
				// nothing when clicked.
				if (orderDetailModel != null && !TextUtils.isEmpty(orderDetailModel.getOrderDetailButton2URI())) {
					Intent intent = new Intent();
					intent.setClass(baseActivity, NormalWebViewActivity.class);
					intent.putExtra(NormalWebViewActivity.INTENT_KEY_URL, orderDetailModel.getOrderDetailButton2URI());
					intent.putExtra(NormalWebViewActivity.INTENT_KEY_TITLE, orderDetailModel.getOrderDetailButton2());
					startActivity(intent);
				}
				break;
			case R.id.order_history_detail_rl_2:
				if (orderDetailModel != null && !TextUtils.isEmpty(orderDetailModel.getOrderDetailButton3URI())) {
					Intent intent = new Intent();
					intent.setClass(baseActivity, NormalWebViewActivity.class);
					intent.putExtra(NormalWebViewActivity.INTENT_KEY_URL, orderDetailModel.getOrderDetailButton3URI());
					intent.putExtra(NormalWebViewActivity.INTENT_KEY_TITLE, orderDetailModel.getOrderDetailButton3());
					startActivity(intent);
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Loading the URL and returning true keeps every link navigation inside this WebView instead
	 * of passing it to another app.
	 */
	private class ThisWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private class ThisWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {

			((View) webview_progressbar_iv_1.getParent()).setVisibility(View.VISIBLE);

			// Clamping to 0..100 keeps both weights below non-negative.
			if (progress < 0) {
				progress = 0;
			}

			if (progress > 100) {
				progress = 100;
			}

			// The two images share one row by weight: the first gets 100 - progress and the second
			// gets progress, so a progress of 30 gives weights 70 and 30 and the second image
			// fills 30% of the bar.
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 100 - progress);
			webview_progressbar_iv_0.setLayoutParams(layoutParams);
			layoutParams = null;

			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, progress);
			webview_progressbar_iv_1.setLayoutParams(layoutParams);
			layoutParams = null;

			// At 100 the bar's parent becomes INVISIBLE, which keeps its space; the next progress
			// event makes it visible again.
			if (progress >= 100 && webview_progressbar_iv_1 != null) {
				((View) webview_progressbar_iv_1.getParent()).setVisibility(View.INVISIBLE);
			}

			super.onProgressChanged(view, progress);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any fetch still running before the WebView is destroyed and the activity is torn
		// down.
		if (getOrderHistoryDetailAsynTask != null) {
			getOrderHistoryDetailAsynTask.cancel(true);
		}

		if (order_history_detail_wv != null) {
			order_history_detail_wv.destroy();
		}

		super.onDestroy();
	}
}
