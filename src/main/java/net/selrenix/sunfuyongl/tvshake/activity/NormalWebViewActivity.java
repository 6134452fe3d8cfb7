/*
 * Displays a web page passed in by Intent extras in a WebView, with back, forward, reload and
 * close buttons and a two-image progress bar. initView looks up the views and shows a loading
 * dialog, initViewListener routes all four buttons to one click listener, and initData configures
 * the WebView, normalizes the URL and title from the intent and starts loading. ThisWebViewClient
 * keeps links inside the view except tel: links, which open the dialer. ThisWebChromeClient turns
 * load progress into layout weights for the progress bar and shows or dismisses the loading
 * dialog.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.widget.LoadingDlg;

/**
 * 封装id的webview activity
 * 
 */
@ContentView(R.layout.activity_webview_normal)
public class NormalWebViewActivity extends BaseActivity {
    /**
     * Intent extra keys callers use to pass the page address and the action bar title; initData
     * reads both, and reads the title only when the URL extra is present.
     */
    public static String INTENT_KEY_URL = "INTENT_KEY_URL";
    public static String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";

    private String url;
    private String title;
    private View viewBack;

    /**
     * One listener instance serves all four clickable views and tells them apart by view id.
     */
    private OnThisViewsOnClickListener onThisViewsOnClickListener = new OnThisViewsOnClickListener();

    private ImageView webview_progressbar_iv_0;
    private ImageView webview_progressbar_iv_1;
    /**
     * Rebuilt for each image on every progress update and then dropped.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * 类变量
     */
    private ThisWebViewClient thisWebViewClient = new ThisWebViewClient();
    private ThisWebChromeClient thisWebChromeClient = new ThisWebChromeClient();
    /**
     * Shown in initView before the page starts loading; the chrome client dismisses it at full
     * progress and shows it again for later loads.
     */
    protected Dialog mLoadingDlg;
    private BaseActivity baseActivity;

    @Override
    protected void initView() {
        baseActivity = this;
        mLoadingDlg = LoadingDlg.show(baseActivity);
        viewBack = findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webview_progressbar_iv_0 = (ImageView) findViewById(R.id.webview_progressbar_iv_0);
        webview_progressbar_iv_1 = (ImageView) findViewById(R.id.webview_progressbar_iv_1);

        activity_webview_normal_wv = (WebView) findViewById(R.id.activity_webview_normal_wv);
        activity_webview_normal_bt_webview_pre = (Button) findViewById(R.id.activity_webview_normal_bt_webview_pre);
        activity_webview_normal_bt_webview_next = (Button) findViewById(R.id.activity_webview_normal_bt_webview_next);
        activity_webview_normal_bt_webview_refresh = (Button) findViewById(R.id.activity_webview_normal_bt_webview_refresh);
    }

    @Override
    protected void initViewListener() {
        viewBack.setOnClickListener(onThisViewsOnClickListener);
        activity_webview_normal_bt_webview_pre.setOnClickListener(onThisViewsOnClickListener);
        activity_webview_normal_bt_webview_next.setOnClickListener(onThisViewsOnClickListener);
        activity_webview_normal_bt_webview_refresh.setOnClickListener(onThisViewsOnClickListener);
    }

    @Override
    protected void initData() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setLogo(R.drawable.ic_launcher);
        actionBar.setTitle("经视摇摇乐");

        activity_webview_normal_wv.setWebViewClient(thisWebViewClient);
        activity_webview_normal_wv.setWebChromeClient(thisWebChromeClient);
        activity_webview_normal_wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        activity_webview_normal_wv.getSettings().setJavaScriptEnabled(true);
        activity_webview_normal_wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        activity_webview_normal_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭缓存
        activity_webview_normal_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        activity_webview_normal_wv.getSettings().setDomStorageEnabled(true);
        activity_webview_normal_wv.setHorizontalScrollBarEnabled(true);
        // The " Rong/2.0" suffix is appended to the WebView's default user agent and sent with
        // every request the view makes.
        String USER_AGENT_STRING = activity_webview_normal_wv.getSettings().getUserAgentString() + " Rong/2.0";
        activity_webview_normal_wv.getSettings().setUserAgentString(USER_AGENT_STRING);

        // 支持屏幕缩放
        activity_webview_normal_wv.getSettings().setSupportZoom(true);
        activity_webview_normal_wv.getSettings().setLoadWithOverviewMode(true);

        // Without the URL extra both fields stay null and are turned into empty strings below.
        if (getIntent() != null && getIntent().hasExtra(INTENT_KEY_URL)) {
            url = getIntent().getStringExtra(INTENT_KEY_URL);
            title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        }
        // Null or empty values become "", so the indexOf call below never sees null.
        title = TextUtils.isEmpty(title) ? "" : title;
        url = TextUtils.isEmpty(url) ? "" : url;
        if (url.indexOf("http") == -1) {
            url = "http://" + url;
        }
        // Replaces the fixed app title set above with the passed title, which may be empty.
        actionBar.setTitle(title);

        activity_webview_normal_wv.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // app icon in action bar clicked; close
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The item is still handed to the superclass after finish() is called for the home button.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the back, forward and refresh buttons to WebView navigation and the back area to
     * closing the screen; other ids are ignored.
     */
    private class OnThisViewsOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_webview_normal_bt_webview_pre :
                    activity_webview_normal_wv.goBack();
                    break;
                case R.id.activity_webview_normal_bt_webview_next :
                    activity_webview_normal_wv.goForward();
                    break;
                case R.id.activity_webview_normal_bt_webview_refresh :
                    activity_webview_normal_wv.reload();
                    break;
                case R.id.ll_back :
                    finish();
                    break;
            }
        }
    }

    /**
     * 活动WebView的Client
     */
    private class ThisWebViewClient extends WebViewClient {
        Intent intent;

        /**
         * Returning true means the WebView does not handle the link itself: tel: links go to the
         * dialer, and every other address is loaded into this same view by the else branch, so
         * pages stay inside the screen.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call; if no app can take the intent, the exception is caught and a toast is
                    // shown.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(baseActivity, "url 拨打失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * webview 进度条更新
     */
    private class ThisWebChromeClient extends WebChromeClient {
        /**
         * Progress is clamped to 0..100 and split into two weights that add up to 100: iv_0 gets
         * 100 - progress and iv_1 gets progress, so iv_1's share of the bar follows the load.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((View) webview_progressbar_iv_1.getParent()).setVisibility(View.VISIBLE);
            if (newProgress < 0) {
                newProgress = 0;
            }
            if (newProgress > 100) {
                newProgress = 100;
            }
            // For example, progress 30 gives iv_0 weight 70 and iv_1 weight 30, so iv_1 fills 30%
            // of the container.
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 100 - newProgress);
            webview_progressbar_iv_0.setLayoutParams(layoutParams);
            layoutParams = null;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, newProgress);
            webview_progressbar_iv_1.setLayoutParams(layoutParams);
            layoutParams = null;
            // At full progress the bar is hidden and the loading dialog dismissed; any lower value
            // shows the dialog again if it is not already showing.
            if (newProgress >= 100) {
                if (webview_progressbar_iv_1 != null) {
                    ((View) webview_progressbar_iv_1.getParent()).setVisibility(View.GONE);
                }
                if (mLoadingDlg != null && mLoadingDlg.isShowing())
                    mLoadingDlg.dismiss();
            } else {
                if (mLoadingDlg != null && !mLoadingDlg.isShowing())
                    mLoadingDlg.show();
            }
            super.onProgressChanged(view, newProgress);
        };
    }

    /**
     * View fields bound in initView; the WebView and the three buttons are used by initData and
     * the click listener.
     */
    private TextView tv_title;
    private WebView activity_webview_normal_wv;
    private Button activity_webview_normal_bt_webview_pre;
    private Button activity_webview_normal_bt_webview_next;
    private Button activity_webview_normal_bt_webview_refresh;

}
