/*
 * Shows web video in a WebView with plugins enabled. If the Adobe Flash Player package is not
 * installed and the screen is showing, a non-cancelable dialog offers a download: the positive
 * button opens the download URL in another app and finishes, and the negative button just
 * finishes. Otherwise the WebView is configured and loads the "data" or "url" extra from the
 * intent. Back first leaves a fullscreen video view before closing the screen.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.widget.FullscreenableChromeClient;

@ContentView(R.layout.activity_video)
@SuppressLint("SetJavaScriptEnabled")
public class FlashVideoActivity extends BaseActivity implements ISimpleDialogListener{
	/**
	 * Request code that ties the download dialog to the two button callbacks; other codes are
	 * ignored there.
	 */
	private static final int DLG = 11;
	@Widget(id = R.id.webview)
	private WebView mWebView;
	/**
	 * Stays null when the download dialog is shown instead of the page, which is why onBackPressed
	 * checks it.
	 */
	private FullscreenableChromeClient client;

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		// Both conditions must hold for the dialog; when the screen is not showing, the page loads
		// even without the plugin.
		if(!isInstallAobePlayer() && isShowing()){
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
			.setMessage("此视频需要安装flash插件才能够播放，请先安装Aobe Flash Player。是否马上下载？")
			.setPositiveButtonText(R.string.download)
			.setNegativeButtonText(R.string.cancel)
			.setCancelable(false)
			.setRequestCode(DLG)
			.show();
		}else{
			WebSettings websettings = mWebView.getSettings();
			websettings.setJavaScriptEnabled(true);
			websettings.setJavaScriptCanOpenWindowsAutomatically(true);
			// Lets plugins run content embedded in the page.
			websettings.setPluginState(WebSettings.PluginState.ON);
			websettings.setAllowFileAccess(false);
			// Every load goes to the network instead of the cache.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Together with the wide viewport, the page is laid out at its own width and zoomed
			// out to fit the screen.
			websettings.setLoadWithOverviewMode(true);  
			mWebView.getSettings().setUseWideViewPort(true);  
			mWebView.setWebViewClient(new MyWebviewCient());
			// Handles fullscreen video views; onBackPressed asks it for the current custom view.
			client = new FullscreenableChromeClient(this);
			mWebView.setWebChromeClient(client);
			String data= getIntent().getStringExtra("data");
			String url= getIntent().getStringExtra("url");
			// Inline data wins over url, and is loaded as it is in UTF-8 ('%' and '#' in it are
			// no URL escapes). With neither extra, nothing is loaded.
			if(data != null){
				mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			}else if(url != null){
				mWebView.loadUrl(url);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}
	
	/**
	 * Defers every request to the default handling; having any WebViewClient set keeps navigation
	 * inside this WebView instead of opening another app.
	 */
	public class  MyWebviewCient extends WebViewClient{
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
	
	@Override
	public void onBackPressed() {
		// With a fullscreen view open, back only closes that view; a second back leaves the
		// screen.
		if(client != null){
			if(client.getCustomView() != null){
				client.onHideCustomView();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Scans all installed packages for an exact package-name match and returns true if one is
	 * found.
	 */
	private boolean isInstallAobePlayer(){
		PackageInfo packageinfo=null;  
		List<PackageInfo> infoList= getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
		for(PackageInfo info : infoList){
		    if("com.adobe.flashplayer".equals(info.packageName)){
		    	packageinfo = info;  
		    	System.out.println("name" +packageinfo.versionName);
		    }
		}
		return packageinfo !=null;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if(requestCode == DLG){
			// The video cannot play here, so after opening the download page the screen closes.
			Uri uri = Uri.parse(getString(R.string.download_url_flash));
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if(requestCode == DLG){
			finish();
		}
	}
}
