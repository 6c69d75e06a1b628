/*
 * Draws the current user's daily study time as a line chart and shows the average and maximum
 * durations as hour and minute text. The chart data makes a round trip through a cache:
 * loadMonthData fetches it, the response listener writes the raw JSON to SharedPreferences, and
 * reloadData parses that cache and passes the list to setData. The cached copy is therefore drawn
 * at once when the view is created, and again after each download. loadData fetches the summary
 * figures separately, questSave sends a save request for the user, and onDestroy overwrites the
 * cache so the next view starts empty.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.StudyTimeCharts;
import com.quamevex.fire.taizhou.model.StudyTimeChartsData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.view.LineGraphicView;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyTimeMyFragment extends BaseFragment {

    private UserInfo mUserInfo ;
    private String url;
    private String userId;
    private int mPage;
    private  LineGraphicView lgv_studytime_my;
    /**
     * Chart values, one per day, each holding hours and minutes as an h.mm decimal.
     */
    private ArrayList<Double> yList ;
    /**
     * X-axis labels, matched by index to yList; points with no label get an empty string, so both
     * lists always have the same length.
     */
    private ArrayList<String> xRawDatas;

    private TextView tv_equally_hour;
    private TextView tv_equally_min;
    private TextView tv_max_hour;
    private TextView tv_max_min;
    /**
     * Key for the cached month JSON in the "StudyTimeFragment" preferences file; reloadData, the
     * month listener and onDestroy all use it.
     */
    public final String SP_KEY_MY_STUDY_TIME = "my_time_my";

    public static StudyTimeMyFragment newInstance(String url) {
        StudyTimeMyFragment fragment = new StudyTimeMyFragment();
        Bundle args = new Bundle();
        args.putString("key_url" , url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_studytime_my, null);

        // userId must be set before the three requests below, because each one builds its URL from
        // it.
        mUserInfo = UserData.getUserInfo(getActivity());
        userId = mUserInfo.userId;
        tv_equally_hour = (TextView) view.findViewById(R.id.tv_equally_hour);
        tv_equally_min = (TextView) view.findViewById(R.id.tv_equally_min);
        tv_max_hour = (TextView) view.findViewById(R.id.tv_max_hour);
        tv_max_min = (TextView) view.findViewById(R.id.tv_max_min);
        lgv_studytime_my = (LineGraphicView) view.findViewById(R.id.lgv_studytime_my);
        yList = new ArrayList<>();
        xRawDatas = new ArrayList<>();

        Log.d("AAA" , "oncraetview");
        // Draws any cached data first, so the chart is not blank while loadMonthData is still
        // waiting for its response.
        reloadData();
        loadMonthData();
        questSave();
        loadData();

        return view;
    }

    private void reloadData() {
        // Null means nothing has been written under the key yet.
        String homeDataStr = getContext().getSharedPreferences("StudyTimeFragment", Context.MODE_PRIVATE).getString(SP_KEY_MY_STUDY_TIME, null);
        if(homeDataStr != null){
            StudyTimeChartsData  myStudytimeData = GsonRequest.mGson.fromJson(homeDataStr, StudyTimeChartsData.class);
            // Gson returns null when it parses the text "null" that onDestroy writes, so a cleared
            // cache draws nothing here.
            if(myStudytimeData != null){

                setData(myStudytimeData.data);
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches fresh month data each time the fragment is reported visible, in addition to the
        // fetch made in onCreateView.
        if( isVisibleToUser){

            loadMonthData();
            Log.d("AAA" , "setUserVisibleHint");
        }

    }


    private void loadMonthData() {

        String monthUrl = ReadingApi.MeStudyTimeMonth + "&userId="+ userId ;
        GsonRequest MonthRequest = new GsonRequest<>(monthUrl , StudyTimeChartsData.class
                , responseListener(), errorListener());
        executeRequest(MonthRequest);
    }

    private Response.Listener<StudyTimeChartsData> responseListener() {

        return new Response.Listener<StudyTimeChartsData>() {
            @Override
            public void onResponse(StudyTimeChartsData response) {
                if(response != null ){
                    if(response.data != null && response.data.size() > 0){

                        SharedPreferences.Editor editor  = getContext().getSharedPreferences("StudyTimeFragment", Context.MODE_PRIVATE).edit();
                        // reloadData runs only when commit returns true, so the chart is redrawn
                        // from the stored copy rather than directly from the response.
                        if (editor.putString(SP_KEY_MY_STUDY_TIME, GsonRequest.mGson.toJson(response)).commit()){
                            reloadData();
                        }
                    }else {
                        // An empty month list leaves the chart as it was and only sets the
                        // empty-state background.
                        lgv_studytime_my.setBackgroundResource(R.drawable.no_data_img);
                    }
                }else {
                    MyToast.show("无数据");
                }
            }
        };
    }



    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                MyToast.show(getString(R.string.load_failed));

                App.log.d("===onError");
            }
        };
    }




    private void setData(List<StudyTimeCharts> data) {

        final List<StudyTimeCharts> items = data;
        if (items != null && items.size() > 0) {
            yList.clear();
            xRawDatas.clear();
            // Walks the list from last to first, so the chart plots the items in reverse of the
            // order the response gives them.
            for (int i = items.size() -1; i >= 0; i--){

                String todayLong = String.valueOf(items.get(i).todayLong);

                // Adding "000" multiplies the value by 1000 as text before Utils.dateDiff splits
                // it; only its "hour" and "min" entries are used.
                Map<String, Long> map = Utils.dateDiff(todayLong + "000", "0");
                long hourlong = map.get("hour");
                long minlong = map.get("min");
                String strhour = String.valueOf(hourlong);
                // Padding minutes to two digits keeps the decimal right: 2 h 5 min becomes "2.05"
                // and 2.05, where "2.5" would plot higher than 2 h 30 min.
                String strmin = minlong < 10 ? "0" + minlong : String.valueOf(minlong);
                String tottime = strhour + "." + strmin;

                // The plotted value is not fractional hours: 1 h 30 min plots as 1.30, and 1 h 45
                // min as 1.45.
                double today = Double.parseDouble(tottime);
                yList.add(today);

                Log.d("AAA" , "yList.size()" + yList.size());

                // label only every third point on the x axis
                if(i  % 3 == 0 || i == 0  ){

                    // Labels fall on indices divisible by 3, so with 7 items i = 6, 3 and 0 are
                    // labeled; the first item, i = 0, always gets a label.
                    String sameDAY = items.get(i).sameDay;
                    int m = 5 ;
                    int n = 10 ;
                    // Takes characters 5 to 9 of sameDay; a string shorter than 10 characters
                    // throws StringIndexOutOfBoundsException here.
                    String monthDay = sameDAY.substring(m, n);
                    xRawDatas.add(monthDay);
                }else {
                    xRawDatas.add("");

                }
            }

            if(yList != null){

                // Both lists were filled in the same loop, so every point has a label slot, even
                // when that label is empty.
                lgv_studytime_my.setData(yList , xRawDatas , 12 , 2);
            }

        } else {


            // Reached when the parsed list is null or empty, for example when the cached JSON
            // holds no data entries.
            MyToast.show("数据加载中");
        }
    }


    private void loadData(){

        // Summary request; only the first element of its data list is read.
        String url = ReadingApi.MeStudyTime + "&userId="+ userId ;
        GsonRequest request = new GsonRequest<>(url, StudyTimeChartsData.class,
                new Response.Listener<StudyTimeChartsData>() {
                    @Override
                    public void onResponse(StudyTimeChartsData response) {
                        if(response  != null ){
                            if(response.data != null && response.data.size() > 0 && response.data.get(0)!= null){

                                StudyTimeCharts mystudy = response.data.get(0);
                                String equallyTime  = mystudy.averageTimeLength;
                                // The average goes through the same "000" suffix and dateDiff
                                // split as the chart values, but its minutes are shown without
                                // padding.
                                Map<String, Long> map = Utils.dateDiff(equallyTime + "000", "0");
                                long equallyhour = map.get("hour");
                                long equallymin = map.get("min");
                                tv_equally_hour.setText(String.valueOf(equallyhour));
                                tv_equally_min.setText( String.valueOf(equallymin));

                                String maxTime  = mystudy.maximumDuration;
                                Map<String, Long> maxMap = Utils.dateDiff(maxTime + "000", "0");
                                long maxHour = maxMap.get("hour");
                                long maxMin = maxMap.get("min");
                                tv_max_hour.setText(String.valueOf(maxHour));
                                tv_max_min.setText(String.valueOf(maxMin));

                            }
                        }else {
                            MyToast.show("无数据");
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        MyToast.show(getString(R.string.load_failed));

                        App.log.d("===onError");
                    }
                });

        executeRequest(request);

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void questSave() {


        // Sent each time the view is created, with the fixed systemNumbers value and the current
        // userId.
        GsonRequest request1 = new GsonRequest<>
                (ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId
                        , HomeData.class, saveresponserListener()
                        , saveerrorListener());
        executeRequest(request1);

    }


    private Response.ErrorListener saveerrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                Toast.makeText(getContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        };
    }

    private Response.Listener saveresponserListener() {
        return new Response.Listener<HomeData>() {
            @Override
            public void onResponse(HomeData response) {

                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>(){
                    @Override
                    protected Object doInBackground(Object... params) {

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                    }
                } );
            }
        };
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Gson writes null as the text "null", so the key is overwritten rather than removed;
        // reloadData later parses it to a null object and draws nothing.
        SharedPreferences.Editor editor  = getContext().getSharedPreferences("StudyTimeFragment", Context.MODE_PRIVATE).edit();
        editor.putString(SP_KEY_MY_STUDY_TIME, GsonRequest.mGson.toJson(null)).commit();
    }
}
