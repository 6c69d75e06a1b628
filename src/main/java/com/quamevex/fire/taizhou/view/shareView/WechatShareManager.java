/*
 * Shares a web page to WeChat. The constructor registers the app id with the SDK. share first
 * checks that WeChat is installed, then either sends at once or loads the content's image through
 * Glide before sending. Every path ends in send, which builds the webpage message, attaches a JPEG
 * thumbnail only when it fits the SDK's limit, and chooses a chat or moments from shareType.
 */
package com.quamevex.fire.taizhou.view.shareView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.quamevex.fire.taizhou.Constant;
import com.quamevex.fire.taizhou.view.MyToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat through the WeChat open SDK, with the content's image as thumbnail
 * when it can be loaded.
 */
public class WechatShareManager {
    /** shareType for a WeChat chat (WXSceneSession); any other value shares to moments. */
    private static final int WECHAT_SHARE_TYPE_TALK = 0;
    /**
     * Side in pixels of the square thumbnail: the size Glide is asked for and the size that send
     * scales to.
     */
    private static final int THUMB_SIZE = 150;

    private Activity activity;
    private IWXAPI api;

    public WechatShareManager(Activity activity) {
        this.activity = activity;
        // The third argument asks the SDK to check WeChat's signature. registerApp runs here, so
        // it always comes before any sendReq.
        api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID, true);
        api.registerApp(Constant.APP_ID);
    }

    /**
     * @param shareType 0: a WeChat chat, 1: WeChat moments
     */
    public void share(final ShareContentWebpage content, final int shareType) {
        // The SDK fails silently when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            MyToast.show("您还未安装微信客户端");
            return;
        }
        if (TextUtils.isEmpty(content.getImageUrl())) {
            send(content, shareType, null);
            return;
        }
        // Glide loads asynchronously, so share returns before the send happens. A failed load
        // still shares, only without a thumbnail.
        Glide.with(activity).load(content.getImageUrl()).asBitmap()
                .into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        send(content, shareType, resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        send(content, shareType, null);
                    }
                });
    }

    private void send(ShareContentWebpage content, int shareType, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getURL();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = content.getTitle();
        msg.description = content.getContent();
        if (thumb != null) {
            // The thumbnail is scaled to exactly 150×150 whatever its aspect ratio. If the JPEG at
            // quality 80 is still over the limit, it is dropped and the message goes without
            // thumbData.
            Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The SDK refuses thumbnails over its size limit.
            if (out.size() <= WXMediaMessage.THUMB_LENGTH_LIMIT) {
                msg.thumbData = out.toByteArray();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each request's transaction distinct, down to the millisecond.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = shareType == WECHAT_SHARE_TYPE_TALK
                ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
