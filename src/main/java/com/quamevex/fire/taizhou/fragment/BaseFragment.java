/*
 * Base for fragments that send network requests and listen for broadcasts. Requests are added to
 * RequestManager tagged with the fragment, and cancelAll is called with that same fragment in
 * onDestroy. The broadcast helpers register against the hosting activity and swallow any
 * exception, such as one from a missing activity or an unregistered receiver.
 */
package com.quamevex.fire.taizhou.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.quamevex.fire.taizhou.App;
import com.quamevex.fire.taizhou.net.RequestManager;

public class BaseFragment extends Fragment {
    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }

    protected void executeRequest(Request r) {
        RequestManager.addRequest(r, this);
        App.log.debug("url:" + r.getUrl());
    }

    /**
     * Each call registers the receiver for a single action.
     */
    public void regBroadcast(BroadcastReceiver receiver, String key) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(key);
            getActivity().registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
        }
    }

    public void unRegBroadcast(BroadcastReceiver receiver) {
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
