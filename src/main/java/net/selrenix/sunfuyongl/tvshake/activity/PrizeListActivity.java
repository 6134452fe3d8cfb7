/*
 * Shows the prize catalogue in a pull-to-refresh grid and reloads it from the server. The first
 * load and every pull-down call getData, which fetches the list on a background task using the
 * session id and replaces the adapter's contents on success. Tapping a cell opens
 * PrizeInfoActivity with that prize, and when that screen returns RESULT_OK the list is fetched
 * again.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.PrizeListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.Prize;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.PrizeListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

/**
 * <p>
 * 类名: PrizeListActivity
 * </p>
 * <p>
 * 描述: 奖品列表界面
 * </p>
 * 
 */
@ContentView(R.layout.activity_prizelist)
public class PrizeListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@Widget(id = R.id.listview)
	private PullToRefreshGridView ptrPrizeGrid;

	/**
	 * Created in initData around a list that getData clears and refills in place, so the adapter
	 * and the grid keep working on the same list object.
	 */
	private PrizeListAdapter adapter;

	@Override
	protected void initView() {
		setTitle(R.string.exchange_prize);
		// Set a listener to be invoked when the list should be refreshed.
		ptrPrizeGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				adapter.notifyDataSetChanged();
				// Passes false so the pull gesture's own header spinner is the only progress
				// shown; finallyRun ends it with onRefreshComplete.
				getData(false);
			}

			// Pull-up does nothing, so there is no paging; only pull-down fetches data.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
	}

	@Override
	protected void initData() {
		List<Prize> list = new ArrayList<Prize>();
		adapter = new PrizeListAdapter(this, list);
		ptrPrizeGrid.setAdapter(adapter);
		// The first load shows the progress dialog because the grid starts empty.
		getData(true);
	}

	@Override
	protected void initViewListener() {
		ptrPrizeGrid.setOnItemClickListener(this);
	}

	/**
	 * 获取奖品列表数据
	 * 
	 * @param showDlg
	 *            是否显示滚动条
	 */
	private void getData(boolean showDlg) {
		new BaseAsyncTask<Void, Void, PrizeListResult>(this, showDlg) {
			@Override
			protected PrizeListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getPrizeList(app.getSessionId());
			}

			@Override
			protected void onCompleteTask(PrizeListResult result) {
				// Only a SUCCESS code replaces the items; a null result or any other code keeps
				// the previous prizes on screen and shows a toast.
				if (result != null && result.getRescode() == BaseResult.SUCCESS) {
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					// A successful reply with a null or empty prize list leaves the grid empty
					// after the clear above.
					if (result.getPrizeList() != null && result.getPrizeList().size() > 0) {
						adapter.getList().addAll(result.getPrizeList());
					}
				} else {
					showToastMsg(R.string.request_failed);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void finallyRun() {
				// Runs whatever the outcome, so the pull-down header never stays in its loading
				// state.
				ptrPrizeGrid.onRefreshComplete();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, PrizeInfoActivity.class);
		intent.putExtra("info", adapter.getItem(position));
		// Request code 0 is the one matched in onActivityResult below.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads with the dialog only for request 0 with RESULT_OK; a cancelled detail screen
		// leaves the list as it is.
		if (resultCode == RESULT_OK && requestCode == 0) getData(true);
	}
}
