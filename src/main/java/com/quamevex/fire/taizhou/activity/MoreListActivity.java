/*
 * Shows a list screen whose title and list fragment come from Intent extras: key_type chooses the
 * fragment class and key_url is handed to it. key_title replaces the header text only when it is
 * not empty. The back icon finishes the activity.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.BookListFragment;
import com.quamevex.fire.taizhou.fragment.NewsListFragment;
import com.quamevex.fire.taizhou.fragment.VideoListFragment;

public class MoreListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tvTitle;
    /**
     * These are filled from the launching Intent in onCreate, and any of them is null when its
     * extra is absent.
     */
    String title;
    String url;
    String type;
    Fragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morelist);
        imgBack		= (ImageView) findViewById(R.id.imgOpen);
        imgSearch   = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);

        tvTitle		= (TextView) findViewById(R.id.tvTitle);
        title       = getIntent().getStringExtra("key_title");
        url         = getIntent().getStringExtra("key_url");
        type         = getIntent().getStringExtra("key_type");
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        initData();
    }


    private  void initData(){
        App.log.d("====type:"+type);
        // A fragment restored by the fragment manager is kept; a new one is added only when none exists.
        fragment = getSupportFragmentManager().findFragmentById(R.id.layout_content);
        if (fragment != null) {
            return;
        }
        // "1" selects the book list and "3" the video list. Any other value, including a null
        // type, falls through to the news list; for example, type "2" gives
        // NewsListFragment.newInstance(url).
        if("1".equals(type)){
            fragment = BookListFragment.newInstance(url);
        }
        else if("3".equals(type)){
            fragment        = VideoListFragment.newInstance(url);
        }
        else {
            fragment        = NewsListFragment.newInstance(url);
        }
        // The container id must match the lookup above; if the two differ, a recreation would add
        // a second fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_content,fragment).commit();

    }
    @Override
    public void onClick(View view) {
        if(view==imgBack){
            finish();
        }
    }
}
