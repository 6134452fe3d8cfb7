/*
 * Shows a pull-to-refresh list of news items fetched from the server and opens the tapped item in
 * NewsInfoActivity. initData installs the adapter over an empty list and calls setRefreshing,
 * which runs the refresh listener from initView; that listener stamps the last-updated label and
 * calls getData. getData runs the request in a BaseAsyncTask, replaces the adapter's items on
 * success, and its finallyRun ends the refresh state.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.NewsListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.News;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.NewsListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

@ContentView(R.layout.activity_newslist)
public class NewsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	@Widget(id = R.id.listview)
	private PullToRefreshListView ptrNewsList;

	/**
	 * Holds the list that getData clears and refills and that onItemClick reads the tapped item
	 * from.
	 */
	private NewsListAdapter adapter;

	@Override
	protected void initView() {
		setTitle(R.string.read_news);
		ptrNewsList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Current date and time in abbreviated form, shown in the pull header as
						// the last update time.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getData();
					}
				});
	}

	@Override
	protected void initData() {
		List<News> list = new ArrayList<News>();
		adapter = new NewsListAdapter(this, list);
		ptrNewsList.setAdapter(adapter);
		// Passing false enters the refreshing state without scrolling the header into view; the
		// refresh listener then loads the first data.
		ptrNewsList.setRefreshing(false);
	}

	@Override
	protected void initViewListener() {
		ptrNewsList.setOnItemClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		new BaseAsyncTask<Void, Void, NewsListResult>(NewsListActivity.this,
				false) {

			@Override
			protected void onCompleteTask(NewsListResult result) {
				// On a failed result the items already shown stay in the list and only a toast
				// appears.
				if (result.getRescode() == BaseResult.SUCCESS) {
					// The items are replaced here, on the UI thread, before the list redraws.
					adapter.getList().clear();
					for (News news : result.getNewsList()) {
						adapter.getList().add(news);
					}
					adapter.notifyDataSetChanged();

				} else {
					showToastMsg(R.string.request_failed);
				}
			}

			@Override
			protected NewsListResult run(Void... params) {
				// The session id from the application object identifies the user to the server;
				// the returned result is what onCompleteTask receives.
				return HttpRequestUtil.getInstance()
						.getNewsList(app.getSessionId());
			}

			@Override
			protected void finallyRun() {
				// Collapses the pull header so the next pull can start a new refresh.
				ptrNewsList.onRefreshComplete();
			}

		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(NewsListActivity.this,
				NewsInfoActivity.class);
		// NewsInfoActivity receives the tapped item's content URL under the key "url". The list's
		// header row comes first, so the first news arrives as position 1.
		intent.putExtra("url", adapter.getItem(position - 1).getContentUrl());
		startActivityForResult(intent, 0);
	}
}
