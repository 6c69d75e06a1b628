/*
 * Renders a study-time ranking list. Each row shows the rank (position plus one), nickname, score,
 * avatar, a trend icon and the accumulated study time split into a larger and a smaller unit. The
 * time string is parsed as whole seconds. Under 60 it shows as 0 minutes plus seconds; otherwise
 * it goes to Utils.dateDiff, and the day, hour and minute parts it returns pick the units. The
 * avatar is loaded with Glide, with a default image on error.
 */
package com.quamevex.fire.taizhou.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.StudyTimeCharts;
import com.quamevex.fire.taizhou.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * 学习排行榜adapter
 */
public class StudyTimeChartsAdapter extends BaseAdapter {
    private List<StudyTimeCharts> list;
    public StudyTimeChartsAdapter(List<StudyTimeCharts> list) {
        this.list = list;
    }

    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return list != null ? list.size() : 0;
    }

    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_studytime_charts, null);
                holder = new ViewHolder();
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_studybigTime = (TextView) convertView.findViewById(R.id.tv_studyday);
                holder.tv_studylittleTime = (TextView) convertView.findViewById(R.id.tv_studyhour);
                holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
                holder.img_trend = (ImageView) convertView.findViewById(R.id.img_trend);
                holder.tv_points=(TextView)convertView.findViewById(R.id.tv_points);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(list.size()>0&&list!=null){
                StudyTimeCharts studyTimeCharts = list.get(position);
                holder.tv_name.setText(studyTimeCharts.nickName);
                holder.tv_points.setText(studyTimeCharts.userScore);
                // The rank comes only from the row position, so the list must already be in
                // ranking order.
                String num = Integer.toString(position + 1);
                System.out.println("排名：" + num);
                holder.tv_number.setText(num);
                String time = studyTimeCharts.totalAccumulationTime;
                // parseInt throws NumberFormatException when the time is not a plain integer, for
                // example when it is empty.
                if (Integer.parseInt(time) < 60) {
                    holder.tv_studybigTime.setText("0分");
                    holder.tv_studylittleTime.setText(time + "秒");
                } else {
                    // Appending "000" turns the seconds text into the same number times 1000, so
                    // "3700" becomes "3700000". The returned map must hold day, hour and min
                    // entries, or unboxing them below throws.
                    Map<String, Long> mapTime = Utils.dateDiff((time + "000"), "0");
                    long studyDay = mapTime.get("day");
                    long studyHour = mapTime.get("hour");
                    long studyMinute = mapTime.get("min");
                    if (studyDay != 0) { //大于1天
                        // Years and months use fixed 365- and 30-day units. 400 days shows 1年 and,
                        // with 35 days left, 1月. Exactly 365 days is not over a year, so it shows
                        // 12月 and 5天.
                        if (studyDay > 365) { //大于一年
                            long studyYear = studyDay / 365;
                            holder.tv_studybigTime.setText(String.valueOf(studyYear) + "年");
                            long studyDayTXT = studyDay - 365 * studyYear;
                            if (studyDayTXT > 30) { //月
                                long studyMonth = studyDayTXT / 30;
                                holder.tv_studylittleTime.setText(String.valueOf(studyMonth) + "月");
                            } else {
                                holder.tv_studylittleTime.setText(String.valueOf(studyDayTXT) + "天");
                            }
                        } else if (studyDay > 30) { //月
                            long studyMonth = studyDay / 30;
                            holder.tv_studybigTime.setText(String.valueOf(studyMonth) + "月");
                            long studyDayTXT = studyDay - 30 * studyMonth;
                            holder.tv_studylittleTime.setText(String.valueOf(studyDayTXT) + "天");
                        } else {
                            holder.tv_studybigTime.setText(String.valueOf(studyDay) + "天");
                            holder.tv_studylittleTime.setText(String.valueOf(studyHour) + "时");
                        }
                    } else if (studyHour != 0) {
                        holder.tv_studybigTime.setText(String.valueOf(studyHour) + "时");
                        holder.tv_studylittleTime.setText(String.valueOf(studyMinute) + "分");
                    } else {
                        holder.tv_studybigTime.setText(String.valueOf(studyMinute) + "分");  //分钟
                        // studyHour is reused here for the leftover seconds: 125 seconds gives 2分
                        // and 125 - 120 = 5秒.
                        studyHour = Integer.parseInt(time) - studyMinute * 60;
                        holder.tv_studylittleTime.setText(String.valueOf(studyHour) + "秒");
                    }
                }
                // Loading into the row's own ImageView makes a recycled row show this entry's
                // avatar.
                Glide.with(parent.getContext()).load(studyTimeCharts.imgUrl).error(R.drawable.vote_img_def).into(holder.img_head);
                int falldrop = studyTimeCharts.theDayBeforeYesterday - studyTimeCharts.yesterdayRankings;  //大于0表示下降0表示平不改变，小于0表示上升
                // For example, 5 the day before yesterday and 3 yesterday gives 2, which shows the
                // fall icon.
                if (falldrop > 0) {
                    holder.img_trend.setBackgroundResource(R.drawable.icon_studytime_fall);
                } else if (falldrop == 0) {
                    holder.img_trend.setBackgroundResource(R.drawable.icon_studytime_same);
                } else if (falldrop < 0) {
                    holder.img_trend.setBackgroundResource(R.drawable.icon_studytime_up);
                }
            }
        return convertView;
    }

    class ViewHolder {
        TextView tv_number;
        TextView tv_name;
        TextView tv_studybigTime;
        TextView tv_studylittleTime;
        ImageView img_head;
        ImageView img_trend;
        TextView tv_points;
    }
}
