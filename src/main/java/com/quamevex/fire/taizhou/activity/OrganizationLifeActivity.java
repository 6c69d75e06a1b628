package com.quamevex.fire.taizhou.activity;

import com.quamevex.fire.taizhou.net.ReadingApi;
import com.quamevex.fire.taizhou.util.JSBridge;

/**
 * 组织生活：the user's organisation-life records in a WebView. Its script opens a record through
 * jsFire.getDetailsRecordInput (DetailRecordInputActivity).
 */
public class OrganizationLifeActivity extends JsFireWebActivity {

    @Override
    String title() {
        return "组织生活";
    }

    @Override
    String url(String userId) {
        return ReadingApi.RecordInput + "userId=" + userId;
    }

    @Override
    JSBridge bridge(String userId) {
        return new JSBridge(this, userId);
    }
}
