// Stand-in for afinal's FinalHttp: an HTTP POST on the app's worker threads, answered through AjaxCallBack on the main thread.
package net.tsz.afinal;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.commons.io.IOUtils;

public class FinalHttp {
	private final Handler main = new Handler(Looper.getMainLooper());

	/** 空请求体的 POST；响应体交给 onSuccess，连接失败或 4xx/5xx 时 onFailure */
	public void post(final String url, final AjaxCallBack<String> callBack) {
		main.post(callBack::onStart);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.getOutputStream().close();
				String body = IOUtils.toString(conn.getInputStream(), "UTF-8");
				main.post(() -> callBack.onSuccess(body));
			} catch (Exception e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		});
	}
}
