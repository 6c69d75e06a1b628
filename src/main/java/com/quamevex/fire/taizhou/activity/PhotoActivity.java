/*
 * Shows a screen titled "查看大图" with the shared header; the search icon is hidden and the back
 * arrow closes the activity.
 */
package com.quamevex.fire.taizhou.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private ImageView imgSearch;
    private TextView tvTitle;

    Uri mUri;
    Uri mDownloaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("查看大图");
    }

    @Override
    public void onClick(View v) {
        // The activity itself is the click listener, so the source view is compared, and only the
        // back arrow finishes it.
        if (v == imgBack) {
            finish();
        }
    }
}
