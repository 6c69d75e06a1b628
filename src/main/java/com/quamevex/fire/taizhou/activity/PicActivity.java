/*
 * Hosts one SatisfyedFragment under a header titled "听课满意度调查", and the back arrow closes the
 * screen. onCreate reuses a fragment already attached to layout_content or else creates one.
 * showFragment then adds or shows that fragment, hides whatever was shown before, and records it
 * in mFragment.
 */
package com.quamevex.fire.taizhou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.fragment.SatisfyedFragment;

import java.util.List;

public class PicActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack, imgSearch;
    private TextView tvTitle;
    String flag;
    RelativeLayout layoutBar;
    SatisfyedFragment fragment;
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic);
        layoutBar = (RelativeLayout) findViewById(R.id.layout_bar);
        imgBack = (ImageView) findViewById(R.id.imgOpen);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setVisibility(View.INVISIBLE);
        imgBack.setImageResource(R.drawable.ic_back);
        imgBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        flag = getIntent().getStringExtra("flag");
        tvTitle.setText("听课满意度调查");
        // The field is null on every new instance, so a fragment restored by the fragment
        // manager is reused, and a fresh one is created only when none exists.
        if (fragment == null) {
            fragment = (SatisfyedFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.layout_content);
        }
        if (fragment == null) {
            fragment = SatisfyedFragment.newInstance("1");
        }
        showFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        }
    }

    private void showFragment(SatisfyedFragment fragment) {
        // Does nothing when the given fragment is already the current one.
        if (mFragment == null || mFragment != fragment) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            // When getFragments() returns null, the fragment is added directly, with nothing to
            // hide.
            if (fragments == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.layout_content, fragment).commit();
            } else {
                // Hides the previous fragment in its own transaction before the new one is shown.
                if (mFragment != null) {
                    getSupportFragmentManager().beginTransaction().hide(mFragment)
                            .commit();
                }
                // A fragment already known to the manager, as after a restore, is shown rather
                // than added a second time.
                if (fragments.contains(fragment)) {
                    getSupportFragmentManager().beginTransaction()
                            .show(fragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_content, fragment).commit();
                }
            }
            // Remembered so the next call can hide it, or skip a repeat of the same fragment.
            mFragment = fragment;
        }
    }

}
