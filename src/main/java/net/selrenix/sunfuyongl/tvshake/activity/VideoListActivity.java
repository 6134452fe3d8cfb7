/*
 * Lists the videos of one channel in a pull-to-refresh list; the channel arrives as the
 * Serializable extra "info". Each pull stamps the refresh time and calls getData, which fetches
 * the channel's videos and replaces the adapter's list on success. Tapping a row inspects that
 * video's desc and opens a Flash, HTML5 or live player with it.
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
import net.selrenix.sunfuyongl.tvshake.adapter.VideoListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.annotation.Widget;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.Channel;
import net.selrenix.sunfuyongl.tvshake.bean.VideoInfo;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.msg.VideoListResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;
import net.selrenix.sunfuyongl.tvshake.util.Util;

@ContentView(R.layout.activity_videolist)
public class VideoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Widget(id = R.id.listview)
    private PullToRefreshListView ptrVideoList;
    private VideoListAdapter adapter;

    /**
     * The channel whose id getData requests, read from the launching Intent in initData.
     */
    private Channel info;

    @Override
    protected void initView() {
        setTitle(R.string.live_list);

        // Each pull stamps the last-updated label with the current date and time, then starts the
        // fetch.
        ptrVideoList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                getData();
            }
        });
    }

    @Override
    protected void initData() {
        info = (Channel) getIntent().getSerializableExtra("info");

        // The adapter starts on an empty list. getData later clears and refills that same list in
        // place, so the adapter never has to be rebound.
        List<VideoInfo> list = new ArrayList<VideoInfo>();
        adapter = new VideoListAdapter(this, list);
        ptrVideoList.setAdapter(adapter);
        ptrVideoList.setRefreshing(false);
    }

    @Override
    protected void initViewListener() {
        ptrVideoList.setOnItemClickListener(this);
    }

    private void getData() {
        // run fetches the list for the channel's id with the current session; finallyRun ends the
        // refresh indicator so the list can be pulled again.
        new BaseAsyncTask<Void, Void, VideoListResult>(this, false) {
            @Override
            protected VideoListResult run(Void... params) {
                return HttpRequestUtil.getInstance().getVideoList(
                        app.getSessionId(), info.getId());
            }

            @Override
            protected void onCompleteTask(VideoListResult result) {
                switch (result.getRescode()) {
                    case BaseResult.SUCCESS:
                        // The list is replaced only on rescode 0, here on the UI thread.
                        adapter.getList().clear();
                        for (VideoInfo info : result.getVideoList()) {
                            adapter.getList().add(info);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    // Any other rescode keeps the previously shown videos and shows a toast.
                    default:
                        showToastMsg(R.string.request_failed);
                        break;
                }
            }

            @Override
            protected void finallyRun() {
            	ptrVideoList.onRefreshComplete();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = null;
        position = position - 1;// the list's header row comes first: the first video arrives as 1

        // A blank desc opens nothing. A URL goes to FlashVideoActivity when it contains "flash"
        // and to Html5VideoActivity otherwise, passed as a trimmed "url" extra. This URL test runs
        // first, so a URL never reaches the markup checks.
        String desc = adapter.getItem(position).getDesc();
        if (!StringUtil.isBlank(desc)) {
            if (Util.isUrl(desc)) {
                if (desc.contains("flash")) {
                    intent = new Intent(this, FlashVideoActivity.class);
                } else {
                    intent = new Intent(this, Html5VideoActivity.class);
                }
                intent.putExtra("url", desc.trim());
            } else if (Util.isFlashVideo(desc)){
                intent = new Intent(this, FlashVideoActivity.class);
                intent.putExtra("data", "<html><body>" + adapter.getItem(position).getDesc() + "</body></html>");
            } else if (Util.isHtml5Video(desc)){
                intent = new Intent(this, Html5VideoActivity.class);
                intent.putExtra("data", "<html><body>" + adapter.getItem(position).getDesc() + "</body></html>");
            } else if (Util.isRstpVideo(desc)){
            	intent = new Intent(this, LiveVideoActivity.class);
            	intent.putExtra("path", adapter.getItem(position).getDesc());
            }
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}
