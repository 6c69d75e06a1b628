/*
 * Shows one message and its reply, selected by the AnswerTypeMenu that the list screen passes in.
 * onCreate takes the menu from the intent, or from saved state after recreation, then builds the
 * views. It then asks the server for that item's detail, using the stored login cookie. The
 * response callback fills five text views from the first record it returns. Without a non-empty
 * cookie, only a toast is shown and no request is made.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.AnswerDetail;
import com.quamevex.fire.taizhou.model.AnswerDetailData;
import com.quamevex.fire.taizhou.model.AnswerTypeMenu;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.StringUtils;
import com.quamevex.fire.taizhou.util.Utils;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.List;

public class AnswerTypeDetailActivity extends BaseActivity {

    private ImageView imgBack, imgSearch;
    private TextView tvTitle,tvName,tvDate,tvType,tvContent,tvReply;

    private AnswerTypeMenu answerTypeMenu;
    private List<AnswerDetail> list;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answertype_detail);

        // The user info is read once here; loadData later takes its cookie for the query string.
        mUserInfo = UserData.getUserInfo(this);

        // The key "answerTypeMenu" must match both the key used by the list screen's intent and
        // the one written in onSaveInstanceState.
        if (savedInstanceState == null) {
            answerTypeMenu=(AnswerTypeMenu)getIntent().getSerializableExtra("answerTypeMenu");
        } else {
            answerTypeMenu=(AnswerTypeMenu)savedInstanceState.getSerializable("answerTypeMenu");
        }

        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the menu lets onCreate restore it after recreation, when the intent path is not
        // taken.
        outState.putSerializable("answerTypeMenu",answerTypeMenu);
    }

    public void initView(){
        // The layout's open icon is reused as a back button by swapping its image and making a
        // click close this screen.
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);

        // INVISIBLE hides the search icon but keeps its space, so the title keeps its place.
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnswerTypeDetailActivity.this.finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("在线留言");

        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvType = (TextView) findViewById(R.id.tvType);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvReply = (TextView) findViewById(R.id.tvReply);
    }

    public void initData(){

        // The empty branch means the code only goes on when a cookie exists; otherwise the toast
        // shows and the text views stay empty.
        if( mUserInfo!=null&& StringUtils.isNotEmpty(mUserInfo.cookie)){

        }else{
            MyToast.show("请先登录");
            return;
        }

        loadData(true);

    }

    private void loadData(boolean isRefresh) {
        // The detail is addressed by cookie and item ids in the query string; for ids "12" the URL
        // ends in "?cookie=<cookie>&ids=12". The request goes out through executeRequest, and its
        // outcome comes back to the two listeners built below.
        GsonRequest request = new GsonRequest<AnswerDetailData>(ReadingApi.getAnswerDetail+"?cookie="+mUserInfo.cookie+"&ids="+answerTypeMenu.getIds(),
                AnswerDetailData.class, responseListener(isRefresh),
                errorListener());
        executeRequest(request);
    }

    private Response.Listener<AnswerDetailData> responseListener(final boolean isRefresh) {
        return new Response.Listener<AnswerDetailData>() {
            @Override
            public void onResponse(AnswerDetailData response) {
                try {

                    // Only the first record is shown; a null or empty data list throws here, the
                    // catch below swallows it, and the fields stay as they were.
                    list = response.data;
                    AnswerDetail answerDetail=list.get(0);

                    tvName.setText(answerDetail.getUserName());
                    // The creation date is shown as year-month-day only, dropping any time of day.
                    String createDate= Utils.formatDateTime(answerDetail.getCreateDate(),"yyyy-MM-dd");
                    tvDate.setText(createDate);
                    tvType.setText(answerDetail.getTypeName());
                    tvContent.setText(answerDetail.getDescription());
                    tvReply.setText(answerDetail.getContent());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so the user sees the empty detail layout with no
                // message.
                App.log.d("===onError");
            }
        };
    }

}
