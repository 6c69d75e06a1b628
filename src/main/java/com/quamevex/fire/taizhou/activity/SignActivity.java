/*
 * Daily sign-in screen with a calendar that marks the days the user has signed in. On creation it
 * marks dates already in the local DBManager store. It then downloads the server's sign dates,
 * replaces the local rows with them in the background, and re-marks the calendar on the main
 * thread. Pressing the sign button sends a sign-in request; on success it stores today's date,
 * marks the day, saves the new points total and broadcasts an update. query() rescans the store
 * and sets isinput once today's date is found, which disables the button.
 */
package com.quamevex.fire.taizhou.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.ResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.observer.Notify;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.ViewUtils;
import com.quamevex.fire.taizhou.view.calender.DBManager;
import com.quamevex.fire.taizhou.view.calender.SignCalendar;
import com.quamevex.fire.taizhou.view.calender.sqlit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imgBack;
    private TextView tvTitle;
    private SignCalendar calendar;
    private Button btnSign;
    private TextView tvDate;
    private ImageView imgSearch;
    /**
     * Reused buffer of date strings handed to the calendar; query() clears it before each refill.
     */
    private List<String> list=new ArrayList<String>();
    DBManager dbManager;
    UserInfo mUserInfo;
    /**
     * Today's date as yyyy-MM-dd; stored dates must use the same pattern for query() to recognise
     * today.
     */
    String date1;
    /**
     * Set by query() when today is stored; nothing resets it, so once true it stays true for this
     * activity instance.
     */
    boolean isinput=false;
    /**
     * Progress dialog shared by loadData and signin; each request replaces it and each callback
     * dismisses it.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        mUserInfo = UserData.getUserInfo(this);
        findViews();
        initData();
    }

    /**
     * Gson body of the sign-date request: the list of dates the server holds for this user.
     */
    class SignData{
        @Expose
        public List<String> dates;
    }

    /**
     * value is what the toast reports as the points just earned; total is saved as the user's new
     * points total.
     */
    class Point{
        @Expose
        public int value;
        @Expose
        public int total;
    }

    /**
     * Sign-in reply: the base result fields decide success, and data carries the points.
     */
    class SignPoint extends ResultData{
        @Expose
        public Point data;
    }



    /**
     * Hides the search icon and sets the title; the back icon and sign button both route to
     * onClick.
     */
    private void findViews() {
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        imgSearch= (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);

        tvTitle= (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.label_sign));
        tvDate = (TextView) findViewById(R.id.tv_date);
        btnSign = (Button) findViewById(R.id.btn_signIn);
        btnSign.setOnClickListener(this);
    }

    private void initData() {
        dbManager=new DBManager(this);
        // Pattern matches the one used in signin and by query()'s comparison against date1.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        date1 = formatter.format(curDate);
        calendar = (SignCalendar) findViewById(R.id.calender);

        tvDate.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        // Shows locally stored marks right away, before the network reply, and sets isinput so the
        // button can be disabled at once.
        query();
        if(isinput){
            btnSign.setText("今日已签，明日继续");
            btnSign.setBackgroundResource(R.drawable.button_gray);
            btnSign.setEnabled(false);
        }
        //日历控件回调接口,根据OnCalendarDateChangedListener()改变月份
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                tvDate.setText(year + "年" + month + "月");
            }
        });
        //日期点击事件
        calendar.setOnCalendarClickListener(new SignCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                App.log.d("=====data:"+row+"-"+col+"-"+dateFormat);
            }
        });
       // Network sync starts last, after the listeners are attached, so the reply can re-mark the
       // calendar.
       loadData();
    }

    private void loadData() {
        dialog = ViewUtils.progressLoading(SignActivity.this);
		Map<String, String> map = new HashMap<>();
        // The cookie is sent both as a header and inside the URL through the format string.
        map.put("cookie", UserData.getUserInfo(this).cookie);
        GsonRequest<SignData> request = new GsonRequest<>(String.format(ReadingApi.SignDateUrl,mUserInfo.cookie),
                SignData.class, map, new Response.Listener<SignData>() {
            @Override
            public void onResponse(final SignData response) {
                TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        // Runs off the main thread: it replaces every stored row with the server
                        // list. It is skipped when the list is null or empty, which leaves the
                        // local rows as they are.
                        if(response.dates!=null && response.dates.size()>0)
                            addMarks(response.dates);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        super.onPostExecute(o);
                        dialog.dismiss();
                        // The UI work happens in onPostExecute, after the database write, so the
                        // query() below reads the replaced rows.
                        if(response.dates!=null && response.dates.size()>0)
                            calendar.addMarks(response.dates, 0);
                        query();
                        if(isinput){
                            btnSign.setText("今日已签，明日继续");
                            btnSign.setBackgroundResource(R.drawable.button_gray);
                            btnSign.setEnabled(false);
                        }
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                App.log.d("===onErrorResponse");
                dialog.dismiss();
                Toast.makeText(SignActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);
    }

    @Override
    public void onClick(View v) {
        if(v == btnSign) {
            signin();
        } else if (v == imgBack) {
            finish();
        }
    }

    private void signin() {
        dialog = ViewUtils.progressLoading(SignActivity.this,"签到中..");
        // The URL carries the current time in milliseconds, the account and the cookie.
        executeRequest(new GsonRequest<>(String.format(ReadingApi.SigninUrl,new Date().getTime(),mUserInfo.account,mUserInfo.cookie),
                SignPoint.class, new Response.Listener<SignPoint>() {
            @Override
            public void onResponse(SignPoint response) {
                dialog.dismiss();
                    // Success is decided by comparing result with LoginData.LOGIN_SUCCESS; any
                    // other value shows the server message.
                    if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                        Date today = calendar.getThisday();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        String date = df.format(today);
                        // Stores today locally first, then query() re-marks the calendar and sets
                        // isinput.
                        add(date);
                        query();
                        Map<String, Drawable> map = new HashMap<String, Drawable>();
                        calendar.setCalendarDayBgColor(today, R.drawable.bg_sign_today);
                        btnSign.setText("今日已签，明日继续");
                        btnSign.setBackgroundResource(R.drawable.button_gray);
                        btnSign.setEnabled(false);
                        // The new total becomes a string; for example, total 120 is saved as
                        // "120".
                        String point = ""+response.data.total;
                        // A fresh UserInfo with only points set is handed to saveUserInfo.
                        UserInfo userInfo = new UserInfo();
                        userInfo.points = point;
                        UserData.saveUserInfo(SignActivity.this,userInfo);
                        // Tells other registered screens to refresh their points display.
                        Notify.getInstance().NotifyActivity("com.update.points");
                        Toast.makeText(SignActivity.this, "签到成功:积分+" + response.data.value, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SignActivity.this, response.message, Toast.LENGTH_SHORT).show();
                    }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                Toast.makeText(SignActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Replaces the whole local store with the given dates, each saved for the current account with
     * the flag "true".
     */
    private void addMarks(List<String> timeList){
        dbManager.deleteAll();
        ArrayList<sqlit> persons=new ArrayList<>();
        for(int i=0;i<timeList.size();i++) {
            sqlit sq=new sqlit(timeList.get(i), "true", mUserInfo.account);
            persons.add(sq);
        }
        dbManager.add(persons);
    }
    /**
     * Fills list with every stored date for the account and passes the whole list to the calendar.
     */
    public void query() {
        List<sqlit> persons = dbManager.query(mUserInfo.account);
        list.clear();
        for (sqlit person : persons) {
            list.add(person.date);
            if(date1.equals(person.getDate())){
                isinput=true;
            }
        }
        calendar.addMarks(list, 0);
    }
    /**
     * Stores a single date for the current account with the same "true" flag that addMarks uses.
     */
    public void add(String date) {
        ArrayList<sqlit> persons = new ArrayList<>();
        sqlit person = new sqlit(date,"true",mUserInfo.account);
        persons.add(person);
        dbManager.add(persons);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database that this activity opened in initData.
        dbManager.closeDB();
    }
}
