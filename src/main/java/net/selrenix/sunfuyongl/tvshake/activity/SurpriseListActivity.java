/*
 * Lists the user's draw records in a pull-to-refresh list and opens one record when it is tapped.
 * initData installs an adapter over an empty list and calls setRefreshing(false). In this library
 * that enters the refreshing state without scrolling and calls the refresh listener set in
 * initView, so the first load follows the same path as a manual pull. Each refresh stamps the time
 * label, then getData fetches the records with the app's session id and refills the adapter's own
 * list in place.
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
import net.selrenix.sunfuyongl.tvshake.adapter.SurpriseListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.SurpriseInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.SurpriseListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

/**
 * 抽奖记录
 */
@ContentView(R.layout.activity_surpriselist)
public class SurpriseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@Widget(id=R.id.listview)
	private PullToRefreshListView ptrSurpriseList;
	
	/**
	 * Created in initData; getData and onItemClick both go through it, so it must exist before the
	 * first refresh reaches getData.
	 */
	private SurpriseListAdapter adapter;
	
	@Override
	protected void initView() {
		setTitle(R.string.have_suprise);
		ptrSurpriseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Current date and time in the device's locale, with month and weekday
				// abbreviated, shown as the header's last-updated text.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getData();
			}
		});
	}

	@Override
	protected void initData() {
		List<SurpriseInfo> list = new ArrayList<SurpriseInfo>();
		adapter = new SurpriseListAdapter(this, list);
		ptrSurpriseList.setAdapter(adapter);
		ptrSurpriseList.setRefreshing(false);
	}

	@Override
	protected void initViewListener() {
		ptrSurpriseList.setOnItemClickListener(this);
	}

	private void getData() {
		new BaseAsyncTask<Void, Void, SurpriseListResult>(this, false) {

			@Override
			protected void onCompleteTask(SurpriseListResult result) {
				if (result.getRescode()==BaseResult.SUCCESS) {
					// The list is replaced only when rescode is 0, on the UI thread. A failed
					// request keeps the entries already shown.
					adapter.getList().clear();
					// Entries are copied into the adapter's existing list instead of swapping in
					// the result's list, so the adapter keeps the same backing object.
					for (SurpriseInfo info : result.getSurpriseList()) {
						adapter.getList().add(info);
					}
					adapter.notifyDataSetChanged();
				}else{
					showToastMsg(R.string.request_failed);
				}
			}

			@Override
			protected void finallyRun() {
				// Runs on success, on a failed request and with no network alike, so the refresh
				// indicator always stops.
				ptrSurpriseList.onRefreshComplete();
			}

			@Override
			protected SurpriseListResult run(Void... params) {
				// No login check is made here; the request simply carries whatever session id the
				// app holds.
				return HttpRequestUtil.getInstance().getSurpriseList(app.getSessionId());
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(SurpriseListActivity.this,SurpriseInfoActivity.class);
		// The extra key "info" must match the key SurpriseInfoActivity reads. The list's header row
		// comes first, so the first surprise arrives as position 1.
		intent.putExtra("info", adapter.getItem(position - 1));
		startActivity(intent);
	}
}
