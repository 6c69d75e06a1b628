package com.quamevex.fire.taizhou.activity;

import com.quamevex.fire.taizhou.util.JSBridge;

/**
 * 我的问答 (TalktrulyActivity's "mine"): the user's own posts of the Q&A board in a WebView, with
 * the jsFire bridge. Loads key_url (M/myjustsay/).
 */
public class TalkTrulyMeActivity extends JsFireWebActivity {

    @Override
    String title() {
        return "我的问答";
    }

    @Override
    String url(String userId) {
        return getIntent().getStringExtra("key_url");
    }

    @Override
    JSBridge bridge(String userId) {
        return new JSBridge(this, userId);
    }
}
