/*
 * Holds one WeChat API object and uses it to send a web page link, with a title and description,
 * to a chat or to moments. The object is created and registered with the app id on the first
 * getInstance call. It keeps the application context, so the singleton holds on to no screen.
 */
package com.quamevex.fire.taizhou.share;

import android.content.Context;

import com.quamevex.fire.taizhou.Constant;
import com.quamevex.fire.taizhou.view.MyToast;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a web page link to WeChat through the WeChat open SDK.
 */
public class WeixinShare {
	private static WeixinShare instance;
	private IWXAPI api;

	private WeixinShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, Constant.APP_ID, true);
		api.registerApp(Constant.APP_ID);
	}

	public static synchronized WeixinShare getInstance(Context context) {
		if (instance == null) {
			// Only the first call's context is used; later calls get the same instance whatever
			// context they pass.
			instance = new WeixinShare(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param scene 0: a WeChat chat (WXSceneSession), 1: WeChat moments (WXSceneTimeline)
	 */
	public void share(String url, String title, String desc, int scene) {
		// The SDK fails silently when WeChat is missing.
		if (!api.isWXAppInstalled()) {
			MyToast.show("您还未安装微信客户端");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp gives each request a different transaction text, unless two shares fall in
		// the same millisecond.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Only 1 picks moments; 0 and any other value send to a chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
