/*
 * Shows a day's TV programs as rows with the time, the name, an optional coin icon and a
 * reservation button, and writes each row's reservation state back into its Program. The day comes
 * from the application's getDate, where 0 means today and 1 means tomorrow. That date string is
 * joined with the program time to form the key passed to both TimeUtil.comparedWithCurrentTime and
 * ProgramOrderDBTool.queryOne.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.application.TVShakeApplication;
import net.selrenix.sunfuyongl.tvshake.bean.Program;
import net.selrenix.sunfuyongl.tvshake.db.ProgramOrderDBTool;
import net.selrenix.sunfuyongl.tvshake.util.TimeUtil;

/**
 * 节目列表的adapter
 *
 */
public class ProgramListAdapter extends BaseAdapter
{

    private List<Program> data;
    private Context context;
    private TVShakeApplication app;


    public ProgramListAdapter(Context context, List<Program> data, TVShakeApplication app)
    {
        this.context = context;
        this.data = data;
        this.app = app;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_seven_list_item,
                    null);
            holder.program_list_bg = (RelativeLayout)convertView.findViewById(R.id.program_list_bg);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time_list_item_fs);
            holder.tv_program = (TextView)convertView.findViewById(R.id.tv_program_list_item_fs);
            holder.img_coin = (ImageView)convertView.findViewById(R.id.img_gold_list_item_fs);
            holder.tv_order = (TextView)convertView.findViewById(R.id.tv_order_list_item_fs);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_time.setText(data.get(position).getTime());
        holder.tv_program.setText(data.get(position).getProgram_name());
        // Only isGold equal to 1 shows the coin. Any other value hides it with GONE, freeing its
        // space.
        if (data.get(position).getIsGold()==1)
        {
            holder.img_coin.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.img_coin.setVisibility(View.GONE);
        }
        
        String date = null;
        // Any getDate value other than 0 or 1 leaves date null, so the joined key starts with the
        // text null.
        if (app.getDate() == 0)
        {
        	date = TimeUtil.todayDate();
        }
        else if (app.getDate() == 1)
        {
        	date = TimeUtil.tomorrowDate();
        }
        // Rows this check rejects get no button text and isOrder 0. Accepted rows are split by
        // whether the database holds an entry for this date-time key.
        if (TimeUtil.comparedWithCurrentTime(date + data.get(position).getTime()))
        {
            // A non-empty query result marks the program as reserved: the button offers 取消
            // (cancel) in gray and isOrder becomes 2. Otherwise it offers 预约 (reserve) in yellow
            // and isOrder becomes 1.
            if (!TextUtils.isEmpty(ProgramOrderDBTool.queryOne(context, date + data.get(position).getTime())))
            {
                holder.program_list_bg.setBackgroundResource(R.drawable.program_order_already);
                holder.tv_order.setTextColor(context.getResources().getColor(
                        R.color.program_list_gray));
                holder.tv_order.setText("取消");
                // isOrder is written only while a row is rendered, so a Program whose row was
                // never shown keeps its earlier value.
                data.get(position).setIsOrder(2);
            }
            else
            {
                holder.program_list_bg.setBackgroundResource(R.drawable.program_order);
                holder.tv_order.setTextColor(context.getResources().getColor(
                        R.color.program_list_yellow));
                holder.tv_order.setText("预约");
                data.get(position).setIsOrder(1);
            }
        }
        else
        {
            holder.tv_order.setText("");
            holder.program_list_bg.setBackgroundResource(R.drawable.program_order);
            data.get(position).setIsOrder(0);
        }

        return convertView;
    }

    private class ViewHolder
    {
        public RelativeLayout program_list_bg;
        public TextView tv_time;
        public TextView tv_program;
        public ImageView img_coin;
        public TextView tv_order;
    }

    public List<Program> getData()
    {
        return data;
    }

    /**
     * Replaces the list reference only. The list does not redraw until notifyDataSetChanged is
     * called.
     */
    public void setData(List<Program> data)
    {
        this.data = data;
    }

}
