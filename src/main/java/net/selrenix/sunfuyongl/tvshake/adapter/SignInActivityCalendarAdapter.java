/*
 * Draws the current month as a 42-cell, seven-column sign-in calendar and keeps sign-in records in
 * the private preferences file "sign_in_all_days". Day sign-ins are stored as one string of
 * bracketed tokens such as [2013-2-26]. That string is loaded once in the constructor; getView and
 * todayHasSignIn search it with indexOf, while signInToday appends today's token, saves it and
 * redraws the grid. The seven-day and thirty-day flags live under separate keys holding a
 * [year-month] token. The HasGet methods check those flags and the save methods write them.
 */
package net.selrenix.sunfuyongl.tvshake.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import net.selrenix.sunfuyongl.tvshake.R;
import net.selrenix.sunfuyongl.tvshake.activity.BaseActivity;

public class SignInActivityCalendarAdapter extends BaseAdapter {
    private static final String PREFIX="[";
    private static final String SUFFIX="]";
    private Holder holder; 
    /**
     * Both calendars are read only at construction, so the grid, todayNum and every token use the
     * date on which the adapter was created.
     */
    private Calendar calendarToaday=Calendar.getInstance();
    private Calendar firstDayInMonthCalendar=Calendar.getInstance();
    private int dayNumInMonth;
    /**
     * Scratch buffer shared by getView and every token-building method; each clears it before
     * appending, so nothing carries over between calls.
     */
    private StringBuilder dayNumSB=new StringBuilder();
    private int dayNum;
    private int todayNum=calendarToaday.get(Calendar.DAY_OF_MONTH);
    private BaseActivity baseActivity;
    private SharedPreferences sp;
    private static final String signInDaysKey="signInDaysKey";
    private static final String signIn7DaysKey="signIn7DaysKey";
    private static final String signIn30DaysKey="signIn30DaysKey";
    private SharedPreferences.Editor editor;
    private String signDayString;
    /**
     * 构造器初始化
     * @param baseActivity
     */
    public SignInActivityCalendarAdapter(BaseActivity baseActivity) {
        this.baseActivity=baseActivity;
        firstDayInMonthCalendar.set(Calendar.DAY_OF_MONTH,1);//日历设置为每个月份的第一天
        // Index just past the last day cell: the leading blank cells (DAY_OF_WEEK runs from 1 for
        // Sunday to 7) plus the month's length. A 31-day month starting on a Wednesday gives 3 +
        // 31 = 34, so days fill positions 3 to 33.
        dayNumInMonth=firstDayInMonthCalendar.get(Calendar.DAY_OF_WEEK)-1+calendarToaday.getActualMaximum(Calendar.DAY_OF_MONTH); 
        sp=baseActivity.getSharedPreferences("sign_in_all_days", Context.MODE_PRIVATE);
        editor=sp.edit();
        // Cached copy of the stored tokens; after this, only signInToday updates it.
        signDayString=sp.getString(signInDaysKey,"");
    }
    //暂时定义42个项目,6*7,6行7列.
    @Override
    public int getCount() {
        return 42;
    }

    @Override
    public Object getItem(int position) {
        // Items carry no data, so the position serves as both item and id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(baseActivity, R.layout.activity_sign_in_calendar_gv_item, null);
            convertView.setFocusable(false);  
            convertView.setFocusableInTouchMode(false);  
            //没有holder则创建并设置
            holder=new Holder();
            convertView.setTag(holder);
            holder.sign_in_calendar_itme_iv_bg=(ImageView) convertView.findViewById(R.id.sign_in_calendar_itme_iv_bg);
            holder.sign_in_calendar_itme_tv_day=(TextView) convertView.findViewById(R.id.sign_in_calendar_itme_tv_day);
        }else{
            holder=(Holder) convertView.getTag();
        }
        if(position>=firstDayInMonthCalendar.get(Calendar.DAY_OF_WEEK)-1&&position<=dayNumInMonth-1){
            convertView.setVisibility(View.VISIBLE);
            dayNumSB.delete(0,dayNumSB.length());
            // Position minus the leading-blank count plus one: in the Wednesday example, position
            // 3 gives 3 - 4 + 2 = 1 and position 33 gives 31.
            dayNum=(position-firstDayInMonthCalendar.get(Calendar.DAY_OF_WEEK)+2);
            dayNumSB.append(String.valueOf(dayNum));
            holder.sign_in_calendar_itme_tv_day.setText(dayNumSB.toString());
            dayNumSB.delete(0,dayNumSB.length());
            //[2013-2-26]
            dayNumSB.append(PREFIX).append(getYearAndMonth()).append("-").append(String.valueOf(dayNum)).append(SUFFIX);
            if(signDayString!=null&&signDayString.indexOf(dayNumSB.toString())!=-1){
                holder.sign_in_calendar_itme_iv_bg.setVisibility(View.VISIBLE);
                holder.sign_in_calendar_itme_iv_bg.setImageResource(R.drawable.sign_in_shap_oval_orange);
            }else if(dayNum<=todayNum){
                holder.sign_in_calendar_itme_iv_bg.setVisibility(View.VISIBLE);
                holder.sign_in_calendar_itme_iv_bg.setImageResource(R.drawable.sign_in_shap_oval_gray);
            }else{
                holder.sign_in_calendar_itme_iv_bg.setVisibility(View.INVISIBLE);
            }
        }else if(position>34){
            convertView.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    private class Holder {
        public TextView sign_in_calendar_itme_tv_day;
        public ImageView sign_in_calendar_itme_iv_bg;
    }
    /**
     * 返回当前年月，如2013-2
     * @return
     */
    public String getYearAndMonth(){
      // Calendar.MONTH is zero-based, hence the +1; neither part is zero-padded, so February 2013
      // gives 2013-2.
      return new StringBuilder(String.valueOf(calendarToaday.get(Calendar.YEAR))).append("-").append(calendarToaday.get(Calendar.MONTH)+1).toString();
    }
    /**
     * 返回当天是否签到 true已签到，false未签到
     * @return
     */
    public boolean todayHasSignIn(){
        boolean returnValue=false;
        dayNumSB.delete(0,dayNumSB.length());
        //[2013-2-26]
        dayNumSB.append(PREFIX).append(getYearAndMonth()).append("-").append(String.valueOf(todayNum)).append(SUFFIX);
        if(signDayString.indexOf(dayNumSB.toString())!=-1){
            return true;
        }else{
            return returnValue;
        }
    }
    
    /**
     * Does nothing if today's token is already present, so repeated calls add no duplicates.
     */
    public void signInToday(){
     if(!todayHasSignIn()){
         dayNumSB.delete(0,dayNumSB.length());
         //多了并去掉一半
         dayNumSB.append(signDayString);// [2013-2-26][2013-2-28][2013-2-29]
         dayNumSB.append(PREFIX).append(getYearAndMonth()).append("-").append(String.valueOf(todayNum)).append(SUFFIX);  // [2013-2-26][2013-2-28][2013-2-29][2013-2-2]
         // Past 1000 characters, only the later half of the characters is kept, which drops the
         // oldest tokens; the cut is made by character count, not at a bracket.
         if(dayNumSB.length()>1000){//如果长度超多1000字符 
             signDayString=dayNumSB.substring(dayNumSB.length()/2); 
         }else{
             signDayString=dayNumSB.toString();
         }
         dayNumSB.delete(0,dayNumSB.length());
         editor.putString(signInDaysKey, signDayString);
         editor.commit();
         // Redraws the grid so today's cell switches to the orange mark.
         notifyDataSetChanged();
      }
    }
    /**
     * 获取到本月七天
     * @return
     */
    public boolean thisMonth7DayHasGet(){
      dayNumSB.delete(0,dayNumSB.length());
      dayNumSB.append(PREFIX).append(getYearAndMonth()).append(SUFFIX);
      // True when the stored value contains this month's token, e.g. [2013-2].
      if(sp.getString(signIn7DaysKey,"").indexOf(dayNumSB.toString())!=-1){
          return true;
      }else{
          return false;
      }
    }
    /**
     * 保存这个月7天到本地
     */
    public void saveThisMonth7Day(){
        dayNumSB.delete(0,dayNumSB.length());
        // Replaces the stored value with only this month's token instead of appending to it.
        dayNumSB.append(PREFIX).append(getYearAndMonth()).append(SUFFIX);
        if(dayNumSB.length()>1000){//如果长度超多1000字符 
            editor.putString(signIn7DaysKey, dayNumSB.substring(dayNumSB.length()/2));
        }else{
            editor.putString(signIn7DaysKey, dayNumSB.toString());
        }
       
        editor.commit();
    }
    /**
     * 获取到本月30天
     * @return
     */
    public boolean thisMonth30DayHasGet(){
      dayNumSB.delete(0,dayNumSB.length());
      dayNumSB.append(PREFIX).append(getYearAndMonth()).append(SUFFIX);
      if(sp.getString(signIn30DaysKey,"").indexOf(dayNumSB.toString())!=-1){
          return true;
      }else{
          return false;
      }
    }
    /**
     * 保存这个月30天到本地
     */
    public void saveThisMonth30Day(){
        dayNumSB.delete(0,dayNumSB.length()); 
        // Works like saveThisMonth7Day but under signIn30DaysKey, so the two flags are set
        // independently.
        dayNumSB.append(PREFIX).append(getYearAndMonth()).append(SUFFIX);
        if(dayNumSB.length()>1000){//如果长度超多1000字符 
            editor.putString(signIn30DaysKey, dayNumSB.substring(dayNumSB.length()/2));
        }else{
            editor.putString(signIn30DaysKey, dayNumSB.toString());
        }
        editor.commit();
    }
    
    /**
     * Reads the construction-time calendar, so the result equals todayNum.
     */
    public int getDayInMonth(){
      return calendarToaday.get(Calendar.DAY_OF_MONTH);
    }
}
