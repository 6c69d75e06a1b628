/*
 * Shows a plain list of category items fetched as JSON from a path passed in at creation, and
 * reloads that list when a matching broadcast arrives. newInstance puts the path into the
 * arguments, onCreateView reads it back, and loadData joins it to the API host; each response
 * replaces the list and sets a fresh adapter. The receiver is registered from onCreate until
 * onDestroy, which is longer than the view lives, so a broadcast can call loadData at any point in
 * that span.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.R;
import com.quamevex.fire.taizhou.model.CategoryData;
import com.quamevex.fire.taizhou.model.CategoryItem;
import com.quamevex.fire.taizhou.net.GsonRequest;
import com.quamevex.fire.taizhou.net.ReadingApi;

import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseFragment {




    /**
     * 加载数据的URL
     */
    private String url;


    ListView listView;

    String title;

    List<CategoryItem> list;


    /**
     * Action under which the receiver is registered; a sender must use this action and put ptype 1
     * in the intent to trigger a reload.
     */
    public static String action_category_list = "action_category_list";

    private MyBroadcastReceiver myBroadcastReceiver;

    public static CategoryListFragment newInstance(String url) {
        CategoryListFragment fragment = new CategoryListFragment();
        Bundle args = new Bundle();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBroadcastReceiver = new MyBroadcastReceiver();
        regBroadcast(myBroadcastReceiver, action_category_list);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The path is read here rather than in onCreate, so the first loadData below and any later
        // reload use the value stored by newInstance.
        url = getArguments().getString("key_url");
        View view = inflater.inflate(R.layout.fragment_categorglist, null);
        listView = (ListView) view.findViewById(R.id.listView);
        title = getArguments().getString("key_title");
        list = new ArrayList<>();
        loadData();

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegBroadcast(myBroadcastReceiver);
    }


    private void loadData() {
        GsonRequest<CategoryData> request = new GsonRequest<CategoryData>(ReadingApi.Host + url, CategoryData.class, responseListener(), errorListener());
        executeRequest(request);
    }

    private Response.Listener<CategoryData> responseListener() {
        return new Response.Listener<CategoryData>() {
            @Override
            public void onResponse(CategoryData response) {
                // The server's list replaces the field instead of being copied into it, so a new
                // adapter is built on each response rather than notifying an old one.
                list = response.data;
                listView.setAdapter(new ArrayAdapter<CategoryItem>(getActivity(), android.R.layout.simple_list_item_1, list));

                App.log.d("====category:" + list.size());
            }
        };
    }


    protected Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The Snackbar is anchored to the list view, so the view must still exist when the
                // error arrives.
                Snackbar.make(listView, getString(R.string.load_failed), Snackbar.LENGTH_LONG).show();
                App.log.d("===onError");
            }
        };
    }




    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra reads as 0 and, like any value other than 1, does nothing.
                int ptype = intent.getIntExtra("ptype", 0);
                switch (ptype) {
                    case 1:
                        loadData();
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
