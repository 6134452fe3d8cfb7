/*
 * Shows news items as rows whose HTML title ends with a gray bold posting time, and hides each
 * row's read marker for items already read. Read state comes from the "tag" preference, a
 * "!"-separated list of item ids that changeTagId searches on every getView call. getSplitStr
 * trims the show time to month, day, hour and minute.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.bean.News;
import net.selrenix.sunfuyongl.tvshake.util.Preference;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

public class NewsListAdapter extends BaseAdapter {

	private List<News> mList;

	private Context mContext;

	private LayoutInflater mInflater;

	public List<News> getList() {
		return mList;
	}

	public NewsListAdapter(Context c, List<News> gridItemList) {
		super();
		mContext = c;
		mList = gridItemList;
		mInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public News getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News info = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_newslist_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.tag = (TextView) convertView.findViewById(R.id.readtag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The preference is read again for every row, so ids added to it take effect on the next
		// redraw.
		String tagStr = Preference.GetPreference(mContext, "tag");
		String showTime = info.getShowTime();
		Log.d("time", showTime);
		if (changeTagId(tagStr, String.valueOf(info.getId()))) {
			Log.d("four", "gone");
			holder.tag.setVisibility(View.GONE);
		} else {
			Log.d("four", "VISIBLE");
			holder.tag.setVisibility(View.VISIBLE);
		}
		String s;
		if (StringUtil.isEmpty(info.getTitle())) {

			s = "";
		} else {
			// The title goes through Html.fromHtml, so markup inside the title is rendered too. An
			// empty title gives empty row text with no time.
			s = info.getTitle() + "<font color='#cccccc'><b>" + "    (" + getSplitStr(showTime) + ")" + "</b></font>";
		}
		holder.title.setText((Html.fromHtml(s.trim())));

		return convertView;
	}

	/**
	 * Expects at least one colon and two dashes, or the array indexing throws. For example,
	 * 2014-05-06 12:30:45 splits into 2014-05-06 12 and 30, is rejoined as 2014-05-06 12:30, and
	 * its dash parts give 05-06 12:30.
	 */
	public String getSplitStr(String Str) {
		String[] colonParts = Str.split(":");
		String[] dashParts = (colonParts[0] + ":" + colonParts[1]).split("-");
		return dashParts[1] + "-" + dashParts[2];
	}

	public final class ViewHolder {
		ImageView img;
		TextView title;
		TextView describe;
		TextView tag;
	}

	/**
	 * Reports the adapter as never empty, whatever getCount returns.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Returns true when id equals one of the "!"-separated entries of tagStr. The match is exact,
	 * so 12 does not match 123.
	 */
	public boolean changeTagId(String tagStr, String id) {
		boolean target = false;
		String[] readIds = tagStr.split("!");
		Log.d("tz", "Str[]=" + readIds.length);
		for (int i = 0; i < readIds.length; i++) {
			if (id.equals(readIds[i])) {
				target = true;
				break;
			} else
				continue;
		}
		return target;

	}

}
