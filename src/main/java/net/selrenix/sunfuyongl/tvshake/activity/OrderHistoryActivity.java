/*
 * Lists the user's order history page by page for a chosen date range in a pull-to-refresh list. A
 * pull from the top resets pageNum to 0, empties the list and requests page 0; a pull from the
 * bottom increments pageNum and requests the next page, whose orders are appended. All requests go
 * through getOrderHistotyListFromWeb, which allows one GetOrderHistoryAsynTask at a time and uses
 * the task field as the in-flight marker. The task sends dateType and pageNum, adds results to the
 * shared list and rolls pageNum back on failure. Tapping a virtual order opens
 * OrderHistoryDetailActivity with its id and type.
 */
package net.selrenix.sunfuyongl.tvshake.activity;

import android.content.Intent;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.adapter.OrderHistoryListAdapter;
import net.selrenix.sunfuyongl.tvshake.annotation.ContentView;
import net.selrenix.sunfuyongl.tvshake.async.BaseAsyncTask;
import net.selrenix.sunfuyongl.tvshake.bean.OrderHistoryModel;
import net.selrenix.sunfuyongl.tvshake.bean.OrderHistoryResponseModel;
import net.selrenix.sunfuyongl.tvshake.config.HttpParamConfig;
import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;
import net.selrenix.sunfuyongl.tvshake.util.HttpRequestUtil;

/**
 * 我的历史订单
 * 
 */
@ContentView(R.layout.activity_order_history_layout)
public class OrderHistoryActivity extends BaseActivity {
    /**
     * 页面
     */
    private PullToRefreshListView orderPLV;
    /**
     * onCompleteTask shows it after every response and hides it only when a successful response
     * leaves the list non-empty.
     */
    private TextView tv_nodata;
    /*
    * 时间类型弹出菜单
    */
    private PopupWindow timePopupWindow;

    /**
     * 数据依附控件
     */
    private PopupWindow categoryPopupWindow;
    /**
     * 数据依附对象
     */
    private List<OrderHistoryModel> orderHistoryModelList = new ArrayList<OrderHistoryModel>();
    /**
     * Wraps orderHistoryModelList directly, so clearing or appending to that list and then calling
     * notifyDataSetChanged updates the rows.
     */
    private OrderHistoryListAdapter orderPLVAdapter;
    private BaseActivity baseActivity;

    /**
     * 事件监听器
     */
    private OnOrderPLVRefreshListener onOrderPLVRefreshListener = new OnOrderPLVRefreshListener();// PLV OnRefreshListener
    private OnLVPullEventListener onLVPullEventListener = new OnLVPullEventListener();// LV OnPullEventListener
    /**
     * 异步任务
     */
    private GetOrderHistoryAsynTask getOrderHistoryAsynTask;// 订单历史列表 异步任务

    // 按天显示订单类别
    private String dateType = HttpParamConfig.OrderHistoryRequest.pamValueOrderCateType.orderCateType0;// 默认为今天订单
    // 最近时间弹出菜单按天按钮
    private Button btDateTypeToday;
    private Button btDateTypeYestoday;
    private Button btDateTypeLast30Days;

    // 监听器
    private OnViewClickListener onViewClickListener = new OnViewClickListener();

    /**
     * 分页索引
     */
    private int pageNum = 0;
    private OnPLVItemCLickListener onPLVItemCLickListener = new OnPLVItemCLickListener();

    @Override
    protected void initView() {
        orderPLV = (PullToRefreshListView) findViewById(R.id.plv_order_history);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        btnRight.setVisibility(View.GONE);
        setTitle("我的订单记录");
        baseActivity = this;
    }

    @Override
    protected void initData() {
        orderPLVAdapter = new OrderHistoryListAdapter(baseActivity, orderHistoryModelList);
        orderPLV.setAdapter(orderPLVAdapter);
        // Passing false enters the refreshing state without scrolling, which runs
        // onOrderPLVRefreshListener and so loads page 0.
        orderPLV.setRefreshing(false);
    }

    @Override
    protected void initViewListener() {
        orderPLV.setOnPullEventListener(onLVPullEventListener);
        orderPLV.setOnRefreshListener(onOrderPLVRefreshListener);
        orderPLV.setOnItemClickListener(onPLVItemCLickListener);
    }

    /**
     * 调用服务器获取订单列表
     */
    private synchronized void getOrderHistotyListFromWeb() {
        // The label comes from the text map keyed by the current dateType, so the button always
        // names the range being requested.
        btnRight.setText(HttpParamConfig.OrderHistoryRequest.pamValueOrderCateType.orderCateTypeTextMap.get(dateType));
        // The task field marks a request in flight. Only one runs at a time; a second call while
        // one is running is dropped with a toast (a refresh cancels the running one first). Both
        // onCompleteTask and finallyRun clear the field so the next request can start.
        if (getOrderHistoryAsynTask == null) {
            getOrderHistoryAsynTask = new GetOrderHistoryAsynTask(baseActivity, true);
            getOrderHistoryAsynTask.execute();
        } else {
            showToastMsg("数据正在请求中");
        }
    }

    // ======================================监听器=============================================
    /**
     * PLV刷新监听器
     */
    private class OnOrderPLVRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // 下拉刷新
            String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            orderPLVAdapter.notifyDataSetChanged();
            pageNum = 0;// 每次主动刷新,添加列表数据首次加载
            orderHistoryModelList.clear();// 清除数据
            orderPLVAdapter.notifyDataSetChanged();// 刷新UI
            if (getOrderHistoryAsynTask != null) {// a page still loading would fill the emptied list
                getOrderHistoryAsynTask.cancel(true);
                getOrderHistoryAsynTask = null;
            }
            // The field was just cleared above, so this call starts a new task instead of showing
            // the in-progress toast.
            getOrderHistotyListFromWeb();
        }
    }

    /*
    * 历史订单列表控件item项点击事件
    * */
    private class OnPLVItemCLickListener implements AdapterView.OnItemClickListener {
        Intent intent;
        OrderHistoryModel tempOrderHistoryModel;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            position = position - 1;// (-1 为了处理标题头)
            try {
                // A tap on the header gives -1 here and a position past the list's end gives an
                // index beyond its last item; both make get throw, which the catch turns into the
                // "信息错误" toast.
                tempOrderHistoryModel = orderHistoryModelList.get(position);
                // endsWith is called on the constant with the order's status as argument, so it
                // matches when the status equals the constant or is a tail of it; a null status
                // throws and ends in the catch. Taps on other orders do nothing.
                if (tempOrderHistoryModel != null && HttpParamConfig.OrderHistoryResponse.orderVirtualStatus_yes.endsWith(tempOrderHistoryModel.getOrderVirtualStatus())) {// 虚拟订单
                    intent = new Intent();
                    intent.setClass(baseActivity, OrderHistoryDetailActivity.class);
                    intent.putExtra("INTENT_KEY_ORDER_ID_KEY", orderHistoryModelList.get(position).getOrderId());
                    intent.putExtra("INTENT_KEY_ORDER_TYPE_KEY", orderHistoryModelList.get(position).getOrderType());
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(baseActivity, "信息错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * LV监听器
     */
    private class OnLVPullEventListener implements PullToRefreshBase.OnPullEventListener<ListView> {
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // 上拉加载下一页: one pull passes through several states, and only its start of
            // refreshing asks for the next page.
            if (direction == PullToRefreshBase.Mode.PULL_FROM_END && state == PullToRefreshBase.State.REFRESHING) {
                // Failed requests step pageNum back to the last page that loaded, -1 when page 0
                // failed. For example, if page 2 fails, pageNum returns to 1, and the next pull
                // asks for page 2 again; if page 0 fails, the next pull asks for page 0.
                if (pageNum < -1) {
                    pageNum = -1;
                }
                pageNum++;
                getOrderHistotyListFromWeb();
            }
        }
    }

    /**
     * Handles the three date buttons in the time popup: each sets dateType, forces a refresh so
     * the list restarts from page 0 for the new range, and closes the popup.
     */
    private class OnViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_history_pow_item_bt_today :
                    dateType = HttpParamConfig.OrderHistoryRequest.pamValueOrderCateType.orderCateType0;// 获取今天订单
                    orderPLV.setRefreshing(true);// RefreshListener is called by onRefresh()
                    timePopupWindow.dismiss();
                    break;
                case R.id.order_history_pow_item_bt_yestoday :
                    dateType = HttpParamConfig.OrderHistoryRequest.pamValueOrderCateType.orderCateType1;// 获取昨天订单
                    orderPLV.setRefreshing(true);// RefreshListener is called by onRefresh()
                    timePopupWindow.dismiss();
                    break;
                case R.id.order_history_pow_item_bt_last30days :
                    dateType = HttpParamConfig.OrderHistoryRequest.pamValueOrderCateType.orderCateType2;// 获取30天内订单
                    orderPLV.setRefreshing(true);// RefreshListener is called by onRefresh()
                    timePopupWindow.dismiss();
                    break;
                default :
                    break;
            }
        }
    }

    // ============================网络请求====================================
    /**
     * 获取Order历史订单异步任务
     */
    private class GetOrderHistoryAsynTask extends BaseAsyncTask<Void, Void, OrderHistoryResponseModel> {

        /**
         * showDlg is handed unchanged to BaseAsyncTask.
         */
        public GetOrderHistoryAsynTask(BaseActivity activity, boolean showDlg) {
            super(activity, showDlg);
        }

        @Override
        protected void preRun() {
            super.preRun();
        }

        @Override
        protected void onCompleteTask(OrderHistoryResponseModel result) {
            // Made visible first so that every failure, and any success that leaves the list
            // empty, shows the no-data text.
            tv_nodata.setVisibility(View.VISIBLE);
            if (result != null) {
                switch (result.getRescode()) {
                    case BaseResult.SUCCESS :
                        // Appends instead of replacing so pages accumulate; a top refresh clears
                        // the list before page 0 is requested.
                        orderHistoryModelList.addAll(result.getOrderHistoryModelList());
                        if (orderHistoryModelList.size() > 0)
                            tv_nodata.setVisibility(View.GONE);
                        break;
                    default :
                        showToastMsg(R.string.request_failed);
                        // Stepping back means the next bottom pull asks for this same page again.
                        pageNum--;
                        break;
                }
            } else {
                pageNum--;
                showToastMsg(R.string.request_failed);
            }
            orderPLVAdapter.notifyDataSetChanged();// 刷新UI
            // Clears the in-flight marker as soon as the result is applied; finallyRun clears it
            // as well.
            getOrderHistoryAsynTask = null;
        }

        @Override
        protected void finallyRun() {
            if (isCancelled() && getOrderHistoryAsynTask != this) {
                return;// a refresh replaced it: the header and the field are the new request's
            }
            // Closes the pull header for both top and bottom pulls once the request ends.
            orderPLV.onRefreshComplete();
            getOrderHistoryAsynTask = null;
        }

        @Override
        protected OrderHistoryResponseModel run(Void... params) {
            // dateType and pageNum are read when the request is made, so they carry the latest
            // menu choice and page increment.
            return HttpRequestUtil.getInstance().orderList(app.getSessionId(), dateType, pageNum);
        }
    }

    /**
     * Toggles the date range popup, showing it anchored below the right button.
     */
    @Override
    protected void onRightButtonClick() {// 显示时间类型菜单
        super.onRightButtonClick();
        if (timePopupWindow.isShowing())
            timePopupWindow.dismiss();
        else
            timePopupWindow.showAsDropDown(btnRight);
    }
}
