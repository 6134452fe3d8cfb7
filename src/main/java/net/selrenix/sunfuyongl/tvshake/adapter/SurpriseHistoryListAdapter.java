/*
 * Binds a list of SurpriseHistory records to rows showing a formatted sign time and surprise name.
 * Each getView reuses the row's tagged ViewHolder and fills the two label templates, which the
 * constructor reads once. R.string.unknown is substituted whenever a value is empty.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.bean.SurpriseHistory;
import net.selrenix.sunfuyongl.tvshake.util.StringUtil;

public class SurpriseHistoryListAdapter extends BaseAdapter {

    private List<SurpriseHistory> mList;
    private Context mContext;
    private LayoutInflater mInflater;
    private String mSignTimeLable;
    private String mNameLable;

    public SurpriseHistoryListAdapter(Context c, List<SurpriseHistory> dataList) {
        mContext = c;
        mList = dataList;
        mInflater = LayoutInflater.from(mContext);
        mSignTimeLable = mContext.getString(R.string.label_sign_time);
        mNameLable = mContext.getString(R.string.label_suprize_name);
    }

    @Override
    public int getCount() {
        // Reads the list held by reference, so changes made through getList appear after
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public SurpriseHistory getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurpriseHistory info = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.lv_prizehistorylist_item, null);
            holder.img = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The labels are format templates; a sign time that StringUtil.isEmpty rejects is replaced
        // by the unknown string before formatting.
        holder.time.setText(String.format(mSignTimeLable,
                StringUtil.isEmpty(info.getSignTime()) ? mContext.getString(R.string.unknown) : info.getSignTime()));
        holder.name.setText(String.format(mNameLable, StringUtil.isEmpty(info.getSurpriseName()) ? mContext.getString(R.string.unknown)
                : info.getSurpriseName()));
        return convertView;
    }

    public final class ViewHolder {
        ImageView img;
        TextView name;
        TextView time;
    }

    public List<SurpriseHistory> getList() {
        // Returns the adapter's own list, not a copy.
        return mList;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so an AdapterView never switches to its empty view, even when the list has
        // no items.
        return false;
    }

}
