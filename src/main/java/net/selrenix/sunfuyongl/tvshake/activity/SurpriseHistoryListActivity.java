/*
 * Shows the user's surprise history in a pull-to-refresh list. Each pull stamps the header with
 * the current date and time and runs getData. getData asks the server for the list with the
 * session id on a background task, then fills the single adapter created in initData back on the
 * UI thread. That adapter and its list live for the whole activity, and every refresh reuses them.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.SurpriseHistoryListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.SurpriseHistory;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.SurpriseHistoryListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.LogUtil;

@ContentView(R.layout.activity_surprizehistorylist)
public class SurpriseHistoryListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@Widget(id = R.id.listview)
	private PullToRefreshListView ptrSurpriseHistoryList;

	private SurpriseHistoryListAdapter adapter;

	@Override
	protected void initView() {
		setTitle(R.string.surprise_his_list);
		// This listener is the only caller of getData, so the first load and every later pull both
		// go through here.
		ptrSurpriseHistoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Gives the time and date, with abbreviated month and weekday names, in the
				// device's locale; it becomes the last-update label.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData();
			}
		});
	}

	@Override
	protected void initData() {
		List<SurpriseHistory> list = new ArrayList<SurpriseHistory>();
		adapter = new SurpriseHistoryListAdapter(this, list);
		ptrSurpriseHistoryList.setAdapter(adapter);
		// false keeps the list from scrolling to show the header. Entering the refreshing state
		// makes the library call the listener above, which starts the first load.
		ptrSurpriseHistoryList.setRefreshing(false);
	}

	@Override
	protected void initViewListener() {
		ptrSurpriseHistoryList.setOnItemClickListener(this);
	}

	private void getData() {
		new BaseAsyncTask<Void, Void, SurpriseHistoryListResult>(this, false) {

			@Override
			protected void onCompleteTask(SurpriseHistoryListResult result) {
				switch (result.getRescode()) {
				case BaseResult.SUCCESS:
					// The adapter's own list is replaced in place only on rescode 0, on the UI
					// thread. On failure the old entries stay.
					adapter.getList().clear();
					adapter.getList().addAll(result.getHistoryList());
					LogUtil.d("size:"+result.getHistoryList().size());
					adapter.notifyDataSetChanged();
					break;
				default:
					// On failure only a toast is shown, and the entries already on screen stay.
					showToastMsg(R.string.request_failed);
					break;
				}
			}

			@Override
			protected void finallyRun() {
				// Stops the pull indicator so the list can be pulled again.
				ptrSurpriseHistoryList.onRefreshComplete();
			}

			@Override
			protected SurpriseHistoryListResult run(Void... params) {
				return HttpRequestUtil
						.getInstance().getSurpriseHistoryList(
								app.getSessionId());
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}
}
