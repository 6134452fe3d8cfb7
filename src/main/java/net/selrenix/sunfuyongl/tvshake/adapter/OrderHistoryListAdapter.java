/*
 * Binds order-history records to list rows, each inflated from one layout whose seven views are
 * cached in a Holder on the row's tag. getView first formats the order time into a shared
 * StringBuilder. It then loads the order picture through the application's image loader and fills
 * name, category, quantity, price and time behind Chinese labels. A second image is shown only
 * when the order's virtual status equals
 * HttpParamConfig.OrderHistoryResponse.orderVirtualStatus_yes. The category text is looked up by
 * order type in the type map of the same config class.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.bean.OrderHistoryModel;
import net.selrenix.sunfuyongl.tvshake.config.HttpParamConfig;

/**
 * 订单历史列表适配器
 */
public class OrderHistoryListAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	private List<OrderHistoryModel> orderHistoryModelList;
	private OrderHistoryModel orderHistoryModelTemp;
	/**
	 * Like orderHistoryModelTemp and sbDate, this is reused on every getView call and holds only
	 * the row being built.
	 */
	private Holder holderTemp;
	private TVShakeApplication tvShakeApplication;
	private StringBuilder sbDate = new StringBuilder();

	public OrderHistoryListAdapter(BaseActivity baseActivity, List<OrderHistoryModel> orderHistoryModelList) {
		super();

		this.baseActivity = baseActivity;
		this.orderHistoryModelList = orderHistoryModelList;

		// The application singleton supplies the image loader and the display options used for
		// every row's picture.
		this.tvShakeApplication = TVShakeApplication.getInstance();
	}

	@Override
	public int getCount() {
		return orderHistoryModelList == null ? 0 : orderHistoryModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderHistoryModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		orderHistoryModelTemp = (OrderHistoryModel) getItem(position);
		if (sbDate.length() > 0) {
			sbDate.delete(0, sbDate.length());
		}
		// Times under 12 characters are shown unchanged. Longer ones are cut to their first 12
		// characters before formatting.
		if (orderHistoryModelTemp.getOrderTime().length() < 12) {
			sbDate.append(orderHistoryModelTemp.getOrderTime());
		} else if (orderHistoryModelTemp.getOrderTime().length() >= 12) {
			if (orderHistoryModelTemp.getOrderTime().length() > 12) {
				sbDate.append(orderHistoryModelTemp.getOrderTime().subSequence(0, 12));
			} else {
				sbDate.append(orderHistoryModelTemp.getOrderTime());
			}
			// Each insert shifts the later characters, so the order is fixed. 201405061230 becomes
			// 2014-05-061230, then 2014-05-0612:30, and one space at index 10 gives 2014-05-06
			// 12:30.
			sbDate.insert(4, "-");
			sbDate.insert(7, "-");
			sbDate.insert(12, ":");
			sbDate.insert(10, " ");
		}

		if (convertView == null) {
			convertView = View.inflate(baseActivity, R.layout.order_history_listview_item, null);
			holderTemp = new Holder();
			holderTemp.iv_0 = (ImageView) convertView.findViewById(R.id.order_history_lv_item_iv_0);
			holderTemp.iv_1 = (ImageView) convertView.findViewById(R.id.order_history_lv_item_iv_1);
			holderTemp.tv_0 = (TextView) convertView.findViewById(R.id.order_history_lv_item_tv_0);
			holderTemp.tv_1 = (TextView) convertView.findViewById(R.id.order_history_lv_item_tv_1);
			holderTemp.tv_2 = (TextView) convertView.findViewById(R.id.order_history_lv_item_tv_2);
			holderTemp.tv_3 = (TextView) convertView.findViewById(R.id.order_history_lv_item_tv_3);
			holderTemp.tv_4 = (TextView) convertView.findViewById(R.id.order_history_lv_item_tv_4);
			convertView.setTag(holderTemp);
		} else {
			holderTemp = (Holder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, with the current order's picture URL and the
		// normal-picture options.
		tvShakeApplication.getImageLoader().displayImage(orderHistoryModelTemp.getOrderPicture(), holderTemp.iv_0,
				tvShakeApplication.getUniversalImageLoaderConfig().optionsNomalPic);
		holderTemp.tv_0.setText(orderHistoryModelTemp.getOrderName());
		// The labels read 类别 (category), 数量 (quantity), 价格 (price) and 订单时间 (order time). A type
		// missing from the map shows as the text null after the label.
		holderTemp.tv_1.setText("类别："
				+ HttpParamConfig.OrderHistoryResponse.type.get(orderHistoryModelTemp.getOrderType()));
		holderTemp.tv_2.setText("数量：" + orderHistoryModelTemp.getOrderCnt());
		holderTemp.tv_3.setText("价格：" + orderHistoryModelTemp.getOrderGold());
		holderTemp.tv_4.setText("订单时间：" + sbDate.toString());
		if (HttpParamConfig.OrderHistoryResponse.orderVirtualStatus_yes.equals(orderHistoryModelTemp
				.getOrderVirtualStatus())) {
			holderTemp.iv_1.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the second image's space, so rows keep the same
			// layout whether or not it shows.
			holderTemp.iv_1.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class Holder {
		public ImageView iv_0;
		public ImageView iv_1;
		public TextView tv_0;
		public TextView tv_1;
		public TextView tv_2;
		public TextView tv_3;
		public TextView tv_4;
	}

}
