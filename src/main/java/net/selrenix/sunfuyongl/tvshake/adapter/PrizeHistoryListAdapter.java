/*
 * Binds prize-history records to rows showing a picture loaded from its URL, the name, the order
 * count, the order time and a delivery status. The count, time and status labels are format
 * strings read once in the constructor. getView fills each one with the record's value, or with
 * the unknown string when the value is empty.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.bean.PrizeHistory;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

public class PrizeHistoryListAdapter extends BaseAdapter {

	private List<PrizeHistory> mList;

	private Context mContext;

	private LayoutInflater mInflater;

	/**
	 * Resource format strings, each filled with one argument through String.format.
	 */
	private String mStatusLable;
	private String mOrderCountLable;
	private String mOrderTimeLable;

	public List<PrizeHistory> getList() {
		return mList;
	}

	public PrizeHistoryListAdapter(Context c, List<PrizeHistory> dataList) {
		super();
		mContext = c;
		mList = dataList;
		mInflater = LayoutInflater.from(mContext);

		mStatusLable = mContext.getString(R.string.label_order_status);
		mOrderCountLable = mContext.getString(R.string.label_order_count);
		mOrderTimeLable = mContext.getString(R.string.label_order_time);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PrizeHistory getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PrizeHistory info = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_prizehistorylist_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UrlImageViewHelper.setUrlDrawable(holder.img, info.getPicUrl());
		holder.time.setText(String.format(mOrderTimeLable,
				StringUtil.isEmpty(info.getOrderTime()) ? mContext.getString(R.string.unknown) : info.getOrderTime()));
		holder.name.setText((StringUtil.isEmpty(info.getName()) ? mContext.getString(R.string.unknown) : info
				.getName()));
		// A non-empty count is parsed with Integer.valueOf, so a non-numeric count throws
		// NumberFormatException. An empty count is shown as the unknown string.
		holder.count.setText(String.format(mOrderCountLable, StringUtil.isEmpty(info.getOrderCount()) ? mContext
				.getString(R.string.unknown) : Integer.valueOf(info.getOrderCount())));
		String status = null;
		// Status 0, 1 and 2 map to unsent, sent and canceled. Any other value leaves status null,
		// which clears a recycled row's status text.
		switch (info.getStatus()) {
		case 0:
			status = String.format(mStatusLable, mContext.getString(R.string.status_unsend));
			break;
		case 1:
			status = String.format(mStatusLable, mContext.getString(R.string.status_sended));
			break;
		case 2:
			status = String.format(mStatusLable, mContext.getString(R.string.status_canceled));
			break;

		default:
			break;
		}
		holder.status.setText(status);

		return convertView;
	}

	public final class ViewHolder {
		ImageView img;
		TextView name;
		TextView count;
		TextView time;
		TextView status;
	}

	/**
	 * Reports the adapter as never empty, whatever getCount returns.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

}
