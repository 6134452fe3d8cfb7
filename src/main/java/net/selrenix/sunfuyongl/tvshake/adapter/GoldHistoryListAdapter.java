/*
 * Binds gold-history records to list rows. Each row is inflated from one layout, and its three
 * text views are cached in a Holder on the row's tag. getView first formats the record's start
 * time into a shared StringBuilder. It then fills the rows with the type label from
 * HttpParamConfig.GoldHistoryResponse.type, the formatted time, and the gold amount, which is
 * colored as a cost or an earning by its sign.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;
import net.selrenix.sunfuyongl.tvshake.bean.GoldHistoryModel;
import net.selrenix.sunfuyongl.tvshake.config.HttpParamConfig;

/**
 * 金币历史列表适配器
 */
public class GoldHistoryListAdapter extends BaseAdapter {

	private BaseActivity baseActivity;
	private List<GoldHistoryModel> goldHistoryModelList;
	/**
	 * These fields are overwritten on every getView call, so their contents describe only the row
	 * being built. sbDate is emptied at the start of each call.
	 */
	private GoldHistoryModel goldHistoryModelTemp;
	private Holder holderTemp;
	private StringBuilder sbDate = new StringBuilder();

	public GoldHistoryListAdapter(BaseActivity baseActivity, List<GoldHistoryModel> goldHistoryModelList) {
		super();

		this.baseActivity = baseActivity;
		this.goldHistoryModelList = goldHistoryModelList;
	}

	@Override
	public int getCount() {
		return goldHistoryModelList == null ? 0 : goldHistoryModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return goldHistoryModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		goldHistoryModelTemp = (GoldHistoryModel) getItem(position);
		if (sbDate.length() > 0) {
			sbDate.delete(0, sbDate.length());
		}
		// Times shorter than 12 characters are shown unchanged. Longer ones are cut to their first
		// 12 characters before formatting.
		if (goldHistoryModelTemp.getTimeBegin().length() < 12) {
			sbDate.append(goldHistoryModelTemp.getTimeBegin());
		} else if (goldHistoryModelTemp.getTimeBegin().length() >= 12) {
			if (goldHistoryModelTemp.getTimeBegin().length() > 12) {
				sbDate.append(goldHistoryModelTemp.getTimeBegin().subSequence(0, 12));
			} else {
				sbDate.append(goldHistoryModelTemp.getTimeBegin());
			}
			// The order of the inserts matters because each one shifts the later indices.
			// 201405061230 becomes 2014-05-061230, then 2014-05-0612:30 with the colon at index
			// 12. Three spaces then go in at index 10, giving 2014-05-06   12:30.
			sbDate.insert(4, "-");
			sbDate.insert(7, "-");
			sbDate.insert(12, ":");
			sbDate.insert(10, "   ");
		}

		if (convertView == null) {
			convertView = View.inflate(baseActivity, R.layout.gold_history_listview_item, null);
			holderTemp = new Holder();
			holderTemp.tv_0 = (TextView) convertView.findViewById(R.id.gold_history_lv_item_tv_0);
			holderTemp.tv_1 = (TextView) convertView.findViewById(R.id.gold_history_lv_item_tv_1);
			holderTemp.tv_2 = (TextView) convertView.findViewById(R.id.gold_history_lv_item_tv_2);
			convertView.setTag(holderTemp);
		} else {
			holderTemp = (Holder) convertView.getTag();
		}

		// The type goes through Integer.valueOf and is used as the key into the response's type
		// map. A type missing from the map sets null text.
		holderTemp.tv_0.setText(HttpParamConfig.GoldHistoryResponse.type.get(Integer.valueOf(goldHistoryModelTemp.getType())));
		holderTemp.tv_2.setText(goldHistoryModelTemp.getGold());
		// Only an amount of at least two characters that starts with a minus sign takes the cost
		// color. A lone "-" or an unsigned amount takes the earn color.
		if (goldHistoryModelTemp.getGold().length() >= 2
				&& "-".equals(goldHistoryModelTemp.getGold().substring(0, 1))) {
			holderTemp.tv_2.setTextColor(baseActivity.getResources().getColor(R.color.gold_history_gold_cost));
		} else {
			holderTemp.tv_2.setTextColor(baseActivity.getResources().getColor(R.color.gold_history_gold_earn));
		}
		holderTemp.tv_1.setText(sbDate.toString());

		return convertView;
	}

	private class Holder {
		public TextView tv_0;
		public TextView tv_1;
		public TextView tv_2;
	}
}
