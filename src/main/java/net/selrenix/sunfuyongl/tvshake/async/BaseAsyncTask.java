/*
 * Base class for network tasks bound to a BaseActivity. onPreExecute checks connectivity and may
 * show a loading dialog. doInBackground calls the subclass's run and captures any exception.
 * onPostExecute sends the result either to onCompleteTask or to an error toast chosen by exception
 * type. preRun, onCompleteTask and finallyRun are the hooks for subclasses; finallyRun follows
 * post-execute handling or cancellation. The three framework callbacks are final, so subclasses
 * extend behaviour only through these hooks.
 */
package net.selrenix.sunfuyongl.tvshake.async;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.util.LogUtil;
import net.selrenix.sunfuyongl.tvshake.widget.LoadingDlg;

import org.apache.http.client.ClientProtocolException;

public abstract class BaseAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	protected BaseActivity mActivity;

	protected Dialog mLoadingDlg;

	/**
	 * Both the dialog flag and the tip flag start true; the three-argument constructor lets a task
	 * run with neither.
	 */
	private boolean showDlg = true;

	/**
	 * These two flags make pre- and post-execute handling run at most once for each instance.
	 */
	private boolean onPostExcuted = false;
	
	private boolean onPreExcuted = false;

	private boolean showTip = true;

	protected TVShakeApplication app;
	
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	protected Throwable throwable;
	
	/**
	 * Reset in onPreExecute; it becomes true only after onCompleteTask returns without throwing.
	 */
	private boolean success ;

	public BaseAsyncTask(BaseActivity baseActivity) {
		this.mActivity = baseActivity;
		app = (TVShakeApplication) baseActivity.getApplication();
	}

	public BaseAsyncTask(BaseActivity baseActivity, boolean showDlg) {
		this.mActivity = baseActivity;
		app = (TVShakeApplication) baseActivity.getApplication();
		this.showDlg = showDlg;
	}

	public BaseAsyncTask(BaseActivity baseActivity, boolean showDlg,
			boolean showTip) {
		this.mActivity = baseActivity;
		app = (TVShakeApplication) baseActivity.getApplication();
		this.showDlg = showDlg;
		this.showTip = showTip;
	}

	protected final void onPreExecute() {
		if (isCancelled() || onPreExcuted) {
			return;
		}
		success = false;
		onPreExcuted = true;
		super.onPreExecute();
		if (!app.isNetworkConnected()) {
			mActivity.showToastMsg(R.string.network_unaccess);
			// With no network, the task is cancelled before run is ever called; onCancelled then
			// runs finallyRun, once.
			cancel(true);
		} else {
			if (showDlg) {
				mLoadingDlg = LoadingDlg.show(mActivity);
				// Any dismissal of the dialog, including the user backing out of it, cancels the
				// task; onPostExecute then returns early and onCancelled runs finallyRun instead.
				mLoadingDlg
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								BaseAsyncTask.this.cancel(true);
							}
						});
			}
			preRun();
		}
	}

	protected void preRun() {

	}

	protected abstract void onCompleteTask(Result result);

	protected final void onPostExecute(Result result) {
		if (isCancelled() || onPostExcuted) {
			return;
		}
		onPostExcuted = true;
		
		dismissDlg();
		// A null result with no exception also counts as failure; with tips on, it shows code 006.
		if (throwable == null && result != null) {
			onCompleteTask(result);
			success = true ;
		} else if (showTip) {
			if (throwable != null) {
				// The order matters: UnknownHostException, InterruptedIOException,
				// ClientProtocolException and the Jackson exceptions are all IOException
				// subclasses, so they must be tested before the general IOException branch or they
				// would show code 004.
				if (throwable instanceof JsonParseException
						|| throwable instanceof JsonMappingException) {
					mActivity.showToastMsg(mActivity.getString(R.string.data_parse_exception) + " 代码:001");
				} else if (throwable instanceof InterruptedIOException
						|| throwable instanceof ClientProtocolException) {
					mActivity.showToastMsg(mActivity.getString(R.string.connect_time_out) + " 代码:002");
				} else if (throwable instanceof UnknownHostException) {
					mActivity.showToastMsg("域名解析存在错误，请重试 代码:003");
				}else if (throwable instanceof IOException) {
					mActivity.showToastMsg(mActivity.getString(R.string.io_exception) + "\n（cmwap不可用，请选择cmnet网络）" + " 代码:004");
				}else {
					mActivity.showToastMsg("未知异常 代码:005");
				}
			} else {
				mActivity.showToastMsg("未知异常 代码:006");
			}
		}
		// Runs after both success and failure, but not when the early return at the top was taken.
		finallyRun();
	}

	protected void finallyRun() {

	}

	protected abstract Result run(Params... params) ;

	@Override
	protected final Result doInBackground(Params... params) {
		Result result = null ;
		// Covers a cancel issued in onPreExecute, for example when there is no network.
		if (isCancelled()) {
			return result;
		}
		try {
			result = run(params);
		} catch (Exception e) {
			// The cause is kept when there is one (HttpRequestUtil wraps the IO or Jackson
			// exception), else the exception itself. The result stays null.
			throwable = e.getCause() != null ? e.getCause() : e;
			MobclickAgent.reportError(app, throwable);
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		dismissDlg();
		finallyRun();
	}

	private void dismissDlg() {
		// The activity checks keep the dialog from being dismissed on an activity that has gone
		// away or is finishing.
		if (mLoadingDlg != null && mLoadingDlg.isShowing() && mActivity != null
				&& !mActivity.isFinishing()) {
			mLoadingDlg.dismiss();
		}
	}

	public boolean isSuccess() {
		return success;
	}

}
