/*
 * Shows one of three images chosen by the flag passed to newInstance, stored under the key
 * key_url. Tapping the image opens PicActivity with the same flag, except when the flag is 0.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.activity.PicActivity;

public class PicFragment extends BaseFragment {
    ImageView imageView;
    String flag;

    public static PicFragment newInstance(String flag) {
        PicFragment fragment = new PicFragment();
        Bundle args = new Bundle();
        args.putString("key_url", flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag comes from the key_url argument set in newInstance; a fragment created another
        // way without arguments would fail here.
        flag = getArguments().getString("key_url");
        View view = inflater.inflate(R.layout.fragment_pic, null);
        imageView = (ImageView) view.findViewById(R.id.img_content);
        // Flags 1 and 2 share pic_11, 0 shows pic_22, and any other value, including null, shows
        // pic_33.
        if ("1".equals(flag) || "2".equals(flag)) {
            imageView.setImageResource(R.drawable.pic_11);
        } else if ("0".equals(flag)) {
            imageView.setImageResource(R.drawable.pic_22);
        } else {
            imageView.setImageResource(R.drawable.pic_33);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of 0 makes the image inert; every other flag is forwarded to PicActivity
                // under the key flag.
                if (!"0".equals(flag)) {
                    Intent intent = new Intent(getContext(), PicActivity.class);
                    intent.putExtra("flag", flag);
                    getContext().startActivity(intent);
                }
            }
        });
        return view;
    }
}
