/*
 * Posts a request to a URL through the shared ObjFinalHttp client and reports the outcome to the
 * caller's Handler: what 200 with the response text under the Bundle key "result" on success, or
 * what 201 with no data on failure.
 */
package net.selrenix.sunfuyongl.tvshake.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**执行天气信息接收的线程**/
public class GetWeahterThread implements ThreadInterfaceObj{
	Handler handler;
	Context context;//上下文环境
    Message msg;
	public GetWeahterThread(Context c,Handler handler)
	{
		this.context=c;
		this.handler=handler;
		msg=new Message();
	}
	public void thread(String url)
	{
		FinalHttp fh=ObjFinalHttp.getFinalHttp();
		// thread() returns at once, and the Handler hears of the result only through one of the
		// callbacks below.
		fh.post(url, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Log.d("weat","onFailure");
				msg.what=201;
				handler.sendMessage(msg);
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				Bundle b=new Bundle();
				b.putString("result", result);
				msg.setData(b);
				msg.what=200;
				handler.sendMessage(msg);
			}
		});
	}
}
