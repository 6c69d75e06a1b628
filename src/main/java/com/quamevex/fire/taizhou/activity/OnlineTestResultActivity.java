/*
 * Shows the result of one submitted paper, identified by the paper id in the launching intent.
 * onCreate reads the stored user info, sends a request to SaveHost with the user id, and then, if
 * the paper id is non-empty, fetches the result with the login cookie. The response is stored in
 * mContent, and setData fills the text views with paper name, end time, duration, correct count,
 * total count and mark. The button opens OnlineTestResultDetailActivity with the same paper id.
 * The two requests are independent, so their responses can arrive in either order.
 */
package com.quamevex.fire.taizhou.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.HomeData;
import com.quamevex.fire.taizhou.model.TestResultData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.TaskUtils;
import com.quamevex.fire.taizhou.util.Utils;

import java.util.Map;

/***
 * 考卷结果
 * @ClassName: OnlineTestResultActivity 
 */
public class OnlineTestResultActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "OnlineTestResultActivity";
    private ImageView imgBack,imgSearch;
	private TextView tvTitle;
    private UserInfo mUserInfo;
    private String userId;
    private String testId;
    /**
     * Set only by the result response; until then setData leaves the views untouched.
     */
    private TestResultData.TestResultContent mContent;
	private Button btnClick;
    private TextView mResultTitle, mResultTime, mResultLong, mResultRightCount, mResultAllCount, mResultCorrectRate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_result_activity);
        mUserInfo = UserData.getUserInfo(this);
        // Reads userId straight away, so this screen needs a non-null UserInfo from UserData.
        userId = mUserInfo.userId;
        testId = getIntent().getStringExtra("extra_online_test_id");
        initViews();
        // Sent on every open, before and regardless of the result request.
        questSave();//数据指标保存
        // With a missing or empty paper id no result request is made and the text views keep their
        // layout defaults.
        if(StringUtils.isNotEmpty(testId)){
        	loadData();
        }
    }
	private void initViews() {
		imgBack = (ImageView) findViewById(R.id.imgOpen);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setVisibility(View.INVISIBLE);
		imgBack.setImageResource(R.drawable.ic_back);
		imgBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("考试成绩");
        mResultTitle = (TextView) findViewById(R.id.test_result_title);
        mResultTime= (TextView) findViewById(R.id.test_result_time);
        mResultLong = (TextView) findViewById(R.id.test_result_long);
        mResultRightCount= (TextView) findViewById(R.id.test_result_right_count);
        mResultAllCount = (TextView) findViewById(R.id.test_result_all_count);
        mResultCorrectRate = (TextView) findViewById(R.id.test_result_correct_rate);
        btnClick = (Button) findViewById(R.id.btnClick);
        btnClick.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OnlineTestResultActivity.this,OnlineTestResultDetailActivity.class);
				intent.putExtra("extra_online_test_id", testId);
				startActivity(intent);
			}
		});
	}
	private void setData() {
		// Also guards against a response whose data field is null.
		if(mContent!=null){
            //考试信息
            mResultTitle.setText("试卷：　　" + mContent.paperName);
            mResultTime.setText("提交时间：" + mContent.endTime);
            // takeTime is a count of seconds as a numeric string, and parseInt throws on anything
            // else. Values under 60 are shown in seconds. Larger values get "000" appended to turn
            // them into milliseconds (for example "150" becomes "150000"). That value is compared
            // with "0" by Utils.dateDiff, and its day, hour and min entries together are shown as minutes.
            if(Integer.parseInt(mContent.takeTime)<60){
            	mResultLong.setText("考试时长：" + mContent.takeTime + "秒");
            }else{
    			Map<String, Long> map = Utils.dateDiff(mContent.takeTime+"000","0");
    			// Converts the map's whole days and hours into minutes and adds the min entry; for
    			// example day 1, hour 2, min 5 gives (1*24+2)*60+5 = 1565, and no seconds entry is
    			// added.
    			long minlong = (map.get("day") * 24 + map.get("hour")) * 60 + map.get("min");
    			String strmin = String.valueOf(minlong);
            	mResultLong.setText("考试时长：" + strmin + "分钟");
            }
            mResultRightCount.setText("答对题数：" + mContent.rightNum);
            mResultAllCount.setText("总题数：　" + mContent.questionCount);
            int i = (mContent.rightNum * 100) / mContent.questionCount;
            // The score comes from the server's mark field, not from the right and total counts.
            mResultCorrectRate.setText("分数：　" + mContent.mark);
		}
	}

	private void questSave() {
		// The user id is appended to the query string without encoding.
		GsonRequest request1 = new GsonRequest<HomeData>(ReadingApi.SaveHost + "?systemNumbers=tz_&userId=" + userId,
				HomeData.class, saveresponserListener(), saveerrorListener());
		executeRequest(request1);
	}

	private Response.ErrorListener saveerrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				App.log.d("===onErrorResponse");
				// The toast uses the application context, so it is not tied to this activity's
				// window.
				Toast.makeText(OnlineTestResultActivity.this.getApplicationContext(), "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
			}
		};
	}

	private Response.Listener saveresponserListener() {
		return new Response.Listener<HomeData>() {

			@Override
			public void onResponse(HomeData response) {
				TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {
						return null;
					}

					@Override
					protected void onPostExecute(Object o) {
						super.onPostExecute(o);
					}
				});
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == imgBack) {
			finish();
		}
	}
	private void loadData(){
		// Cookie and paper id are appended as they are, without URL encoding.
		String url =  ReadingApi.TestResultUrl+"?cookie="+mUserInfo.cookie + "&paperIds="+testId;
		GsonRequest request = new GsonRequest<TestResultData>(url,
				TestResultData.class, responseListener(), errorListener());
		executeRequest(request);
	}

	private Response.Listener<TestResultData> responseListener() {
		return new Response.Listener<TestResultData>() {

			@Override
			public void onResponse(TestResultData response) {
				if (response != null) {
					// The whole data object replaces mContent; a null data field makes setData do
					// nothing.
					mContent = response.data;
					setData();
				}
			}
		};
	}

	protected Response.ErrorListener errorListener(){
		return new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures are only logged, leaving the layout defaults on screen with no message.
				App.log.d("===onError");
			}	
		};
	}
}
