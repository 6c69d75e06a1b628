/*
 * Shows the questions of one satisfaction survey, chosen by the "key_id" intent extra, in a
 * ListView. initView attaches an empty SatisfyAdapter and calls loadData, which requests the
 * survey detail with the user's cookie and that id. A successful reply replaces the adapter's list
 * and start time. A failed request only shows a load-failed toast.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.adapter.SatisfyAdapter;
import com.quamevex.fire.taizhou.model.LoginData;
import com.quamevex.fire.taizhou.model.SatisfyData;
import com.quamevex.fire.taizhou.model.UserData;
import com.quamevex.fire.taizhou.model.UserInfo;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SatisfyedDetailActivity extends BaseActivity {
    String id;
    /**
     * Starts empty and is replaced as a whole by the server's list on a successful response.
     */
    List<SatisfyData.SatisfyQuestion> list;

    SatisfyAdapter adapter;
    ListView listView;

    private int mPage;
    private UserInfo mUserInfo;

    private ImageView imgSearch, imgBack;
    private TextView tvTitle, commitBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfy_detail);
        mUserInfo = UserData.getUserInfo(SatisfyedDetailActivity.this);
        id = getIntent().getStringExtra("key_id");
        initView();

    }

    public void initView() {
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("听课满意度调查");
        commitBtn = (Button) findViewById(R.id.commit_btn);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<>();
        adapter = new SatisfyAdapter(list);
        listView.setAdapter(adapter);
        // Item taps are accepted but do nothing.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


        loadData();
    }

    private void loadData() {
        // String.format fills the URL template's placeholders in order: the session cookie first,
        // then the survey id.
        String url = String.format(ReadingApi.tmtkAndSktpDetailUrl, mUserInfo.cookie, id);
        GsonRequest<SatisfyData> request = new GsonRequest<>(url, SatisfyData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<SatisfyData> responseListener() {
        return new Response.Listener<SatisfyData>() {
            @Override
            public void onResponse(SatisfyData response) {
                // Any result other than LoginData.LOGIN_SUCCESS leaves the list unchanged and
                // shows nothing to the user.
                if (response.result.equals(LoginData.LOGIN_SUCCESS)) {
                    list = response.data.list;
                    adapter.setList(list);
                    // The survey's start time goes to the adapter with the questions, and
                    // notifyDataSetChanged then redraws the rows.
                    adapter.setTime(response.data.startTime);
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shown for every Volley failure; the list keeps whatever it held before.
                MyToast.show(getString(R.string.load_failed));
                App.log.d("===onError");
            }
        };
    }
}
