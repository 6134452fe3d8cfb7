/*
 * Shows the user's prize exchange history in a pull-to-refresh list. initData binds an adapter
 * over an empty list, and each pull calls onRefresh, which stamps the last-updated label and runs
 * getData. getData's task fetches the history with the session id and, on success, replaces the
 * adapter's entries. finallyRun then ends the refresh animation. Item clicks are received but do
 * nothing.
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
import net.selrenix.sunfuyongl.tvshake.adapter.PrizeHistoryListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.PrizeHistory;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.PrizeHistoryListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.LogUtil;

/**
 * 奖品兑换历史
 */
@ContentView(R.layout.activity_prizehistorylist)
public class PrizeHistoryListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Pull-to-refresh wrapper around the ListView; its onRefresh listener is the only caller of
     * getData.
     */
    @Widget(id = R.id.listview)
    private PullToRefreshListView ptrPrizeHistoryList;

    /**
     * Owns the list that getData clears and refills.
     */
    private PrizeHistoryListAdapter adapter;

    @Override
    protected void initView() {
        setTitle(R.string.prize_exchange_list);
        ptrPrizeHistoryList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time with the date, the time and abbreviated names for the
                // "last updated" label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        // The list starts empty and gets entries only from a successful refresh.
        List<PrizeHistory> list = new ArrayList<PrizeHistory>();
        adapter = new PrizeHistoryListAdapter(this, list);
        ptrPrizeHistoryList.setAdapter(adapter);
        // Puts the list into its refreshing state; the false argument means no scroll to show the
        // header.
        ptrPrizeHistoryList.setRefreshing(false);
    }

    @Override
    protected void initViewListener() {
        ptrPrizeHistoryList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    private void getData() {
        // Each refresh creates a new anonymous task.
        new BaseAsyncTask<Void, Void, PrizeHistoryListResult>(this, false) {

            @Override
            protected void onCompleteTask(PrizeHistoryListResult result) {
                // Only rescode 0 replaces the entries, here on the UI thread; any other code leaves
                // the previous list as it was.
                switch (result.getRescode()) {
                case BaseResult.SUCCESS:
                    // Clearing before addAll makes the new result replace the old entries rather
                    // than append to them.
                    adapter.getList().clear();
                    adapter.getList().addAll(result.getHistoryList());
                    LogUtil.d("size:" + result.getHistoryList().size());
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    showToastMsg(R.string.request_failed);
                    break;
                }
            }

            @Override
            protected void finallyRun() {
                // Stops the pull-to-refresh spinner once the task is done.
                ptrPrizeHistoryList.onRefreshComplete();
            }

            @Override
            protected PrizeHistoryListResult run(Void... params) {
                // The request is made with the current session id.
                return HttpRequestUtil.getInstance().getPrizeHistoryList(app.getSessionId());
            }

        }.execute();
    }

}
