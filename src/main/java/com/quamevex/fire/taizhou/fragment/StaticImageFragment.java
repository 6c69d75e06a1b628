/*
 * Shows a static image layout with its back button hidden, and is created with a URL argument.
 * newInstance stores the URL in the arguments under "key_url", and onCreateView reads it back, so
 * the fragment must be built through newInstance or getArguments() returns null. A paged
 * GsonRequest path and its Volley listeners are also defined. A failed request shows a Snackbar
 * anchored to the image view.
 */
package com.quamevex.fire.taizhou.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.ContentData;
import com.quamevex.fire.taizhou.model.ContentItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;

import java.util.List;

public class StaticImageFragment extends BaseFragment {


    private String url;
    ImageView mImageView;

    /**
     * The URL goes in the argument Bundle, which the framework keeps when it recreates the
     * fragment; a constructor argument would be lost.
     */
    public static StaticImageFragment newInstance(String url) {
        StaticImageFragment fragment = new StaticImageFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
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


        // Read here rather than in onCreate, so url is set each time the view is rebuilt.
        url = getArguments().getString("key_url");

        // With a null parent, the layout_* attributes on the root of the XML are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_static_image,null);
        mImageView = (ImageView)view.findViewById(R.id.img_static);
        Button mTitle = (Button)view.findViewById(R.id.back_btn);

        mTitle.setVisibility(View.GONE);


        return view;
    }


    private void loadData(int page) {

        // The page number is added with "&page=", so Host + url must already hold a query string;
        // page 2 ends the address with "&page=2".
        GsonRequest request = new GsonRequest<>(ReadingApi.Host + url + "&page=" + page,
                ContentData.class, responseListener(), errorListener());
        executeRequest(request);


    }


    private Response.Listener<ContentData> responseListener() {
        return new Response.Listener<ContentData>() {
            @Override
            public void onResponse(ContentData response) {
                List<ContentItem> data = response.data;


            }
        };
    }

    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The Snackbar needs mImageView as its anchor, and that field is set only in
                // onCreateView.
                Snackbar.make(mImageView, getString(R.string.load_failed), Snackbar.LENGTH_LONG).show();
                App.log.d("===onError");

            }
        };
    }


}
