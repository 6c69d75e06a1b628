/*
 * Object handed to a WebView so page script can read context values, push video and share data
 * back, and open native screens. Each constructor ties the bridge to one host screen and stores
 * the user id, plus a reading type or reading id where that screen has one. Page calls to
 * setVideoUrl and setShareContent store their arguments and forward them to the optional
 * OnDataChangeListenner. The navigation methods build an Intent with string extras and start it
 * from the stored activity.
 */
package com.quamevex.fire.taizhou.util;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.quamevex.fire.taizhou.activity.DetailEditRecordInputActivity;
import com.quamevex.fire.taizhou.activity.DetailMoudleListActivity;
import com.quamevex.fire.taizhou.activity.DetailRecordInputActivity;
import com.quamevex.fire.taizhou.activity.DetailTalkTrulyActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingActivity;
import com.quamevex.fire.taizhou.activity.LikeReadingPlayActivity;
import com.quamevex.fire.taizhou.activity.MoreMoudleListActivity;
import com.quamevex.fire.taizhou.activity.MoudleListActivity;
import com.quamevex.fire.taizhou.activity.OrganizationLifeActivity;
import com.quamevex.fire.taizhou.activity.RecordInputActivity;
import com.quamevex.fire.taizhou.activity.TalkTrulyMeActivity;
import com.quamevex.fire.taizhou.activity.TalktrulyActivity;
import com.quamevex.fire.taizhou.fragment.NoticeFragment;

public class JSBridge {
	/**
	 * Context that every navigation method starts activities from; set only by the constructors.
	 */
	public Activity activity;
	/**
	 * Passed only by the list-screen and fragment constructors; null for the others unless
	 * setReadingsType is called.
	 */
	private String readingsType;
	private String userId;
	private String likeReadingId;
	private String videoUrl;
	private String intoOrgnationStr;
	private String state;
	private String shareTitle;
	private String shareContent;
	private String shareImg;
	private String shareUrl;
	
	/**
	 * Null until setOnDataChangeListenner is called; until then the page callbacks only store
	 * their values.
	 */
	private OnDataChangeListenner onDataChangeListenner;

	public JSBridge(RecordInputActivity recordInputActivity,String userId){
		activity=recordInputActivity;
		this.userId=userId;
	}
	
	/**
	 * WEB页面回调内容的监听器，按需覆盖
	 */
	public static class OnDataChangeListenner{
		/**
		 * Called from setVideoUrl, as getShareContent is from setShareContent, on the thread the
		 * WebView uses for script calls, so an override that touches views must post to the UI
		 * thread.
		 */
		public void onVideoUrlChanged(String videoUrl,String state){
			
		}
		public void getShareContent(String shareTitle,String shareContent,String shareImg,String shareUrl){
			
		}
	}
	
	public JSBridge(DetailRecordInputActivity detailRecordInputActivity,
			String userId) {
		activity=detailRecordInputActivity;
		this.userId=userId;
	}

	public JSBridge(LikeReadingPlayActivity likeReadingPlayActivity,
			String userId,String ids) {
		activity=likeReadingPlayActivity;
		this.userId=userId;
		this.likeReadingId=ids;
	}

	public JSBridge(
			DetailEditRecordInputActivity detailEditRecordInputActivity,
			String userId) {
		activity=detailEditRecordInputActivity;
		this.userId=userId;
	}

	public OnDataChangeListenner getOnDataChangeListenner() {
		return onDataChangeListenner;
	}

	public void setOnDataChangeListenner(
			OnDataChangeListenner onDataChangeListenner) {
		this.onDataChangeListenner = onDataChangeListenner;
	}

	@JavascriptInterface
	public String getLikeReadingId() {
		return likeReadingId;
	}

	public void setLikeReadingId(String likeReadingId) {
		this.likeReadingId = likeReadingId;
	}
	

	@JavascriptInterface
	public String getIntoOrgnationStr() {
		return intoOrgnationStr;
	}

	public void setIntoOrgnationStr(String intoOrgnationStr) {
		this.intoOrgnationStr = intoOrgnationStr;
	}

	public JSBridge(DetailTalkTrulyActivity detailTalkTrulyActivity,
			String userId) {
		activity = detailTalkTrulyActivity;
		this.userId = userId;
	}

	/**
	 * Not annotated, so only Java callers can read the last video URL the page sent.
	 */
	public String getVideoUrl() {
		return videoUrl;
	}

	@JavascriptInterface
	public void setVideoUrl(String videoUrl,String state) {
		// Both values are stored before the listener runs, so a listener calling getVideoUrl sees
		// the new URL.
		this.videoUrl = videoUrl;
		this.state=state;
		if(onDataChangeListenner!=null){
			onDataChangeListenner.onVideoUrlChanged(videoUrl, state);
		}
	}
	
	@JavascriptInterface
	public void setShareContent(String shareTitle, String shareContent, String shareImg, String shareUrl) {
		this.shareTitle=shareTitle;
		this.shareContent=shareContent;
		this.shareImg=shareImg;
		this.shareUrl=shareUrl;
		if(onDataChangeListenner!=null){
			onDataChangeListenner.getShareContent(shareTitle,shareContent,shareImg,shareUrl);
		}
	}

	/**
	 * 植入Activity
	 * 
	 * @param organizationLifeActivity
	 * @param userId
	 */
	public JSBridge(OrganizationLifeActivity organizationLifeActivity,
			String userId) {
		activity = organizationLifeActivity;
		this.userId = userId;
	}

	public JSBridge(LikeReadingActivity likeReadingActivity, String userId) {
		activity = likeReadingActivity;
		this.userId = userId;
	}

	public JSBridge(MoudleListActivity moudleListActivity, String readingsType,
			String userId) {
		activity = moudleListActivity;
		this.readingsType = readingsType;
		this.userId = userId;
	}

	public JSBridge(DetailMoudleListActivity detailMoudleListActivity,
			String readingsType, String userId) {
		activity = detailMoudleListActivity;
		this.readingsType = readingsType;
		this.userId = userId;
	}


	public JSBridge(TalktrulyActivity talktrulyActivity, String userId) {
		activity = talktrulyActivity;
		this.userId = userId;
	}

	public JSBridge(TalkTrulyMeActivity talkTrulyMeActivity, String userId) {
		activity = talkTrulyMeActivity;
		this.userId = userId;
	}

	public JSBridge(MoreMoudleListActivity moreMoudleListActivity,
			String readingsType, String userId) {
		activity = moreMoudleListActivity;
		this.readingsType = readingsType;
		this.userId = userId;
	}
	public JSBridge(NoticeFragment noticeFragment, String readingsType,
			String userId) {
		// Must be built after the fragment is attached: the activity is read once here, and
		// getActivity() returns null before attachment.
		activity = noticeFragment.getActivity();
		this.readingsType = readingsType;
		this.userId = userId;
	}
	
	@JavascriptInterface
	public String getReadingsType() {
		return readingsType;
	}

	public void setReadingsType(String readingsType) {
		this.readingsType = readingsType;
	}
	
	@JavascriptInterface
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@JavascriptInterface
	public void getdetatilsUrl(String detailsUrl, String type) {
		Intent i;
		// Opens the detail list screen with the URL under key_url and the type under key_type;
		// getdetatilsUrlMore sends the same extras to the same screen.
		i = new Intent(activity, DetailMoudleListActivity.class);
		i.putExtra("key_url", detailsUrl);
		i.putExtra("key_type", type);
		activity.startActivity(i);
	}

	@JavascriptInterface
	public void getMore(String title, String moreUrl, String type) {
		Intent i;
		// Same extras as the detail opener plus key_title, but it targets the more-list screen.
		i = new Intent(activity, MoreMoudleListActivity.class);
		i.putExtra("key_title", title);
		i.putExtra("key_url", moreUrl);
		i.putExtra("key_type", type);
		activity.startActivity(i);
	}

	@JavascriptInterface
	public void getdetatilsUrlMore(String detailsUrl, String type) {
		Intent i = new Intent(activity, DetailMoudleListActivity.class);
		i.putExtra("key_url", detailsUrl);
		i.putExtra("key_type", type);
		activity.startActivity(i);
	}

	@JavascriptInterface
	public void getdetatilsTalkTruly(String detailsUrl) {
		// Only key_url is passed; the talk detail screen receives no type.
		Intent i = new Intent(activity, DetailTalkTrulyActivity.class);
		i.putExtra("key_url", detailsUrl);
		activity.startActivity(i);
	}

	/**
	 * 跳转到记录录入详情页
	 * 
	 * @param detailsUrl
	 */
	@JavascriptInterface
	public void getDetailsRecordInput(String detailsUrl, String title,
			String isFinish, String id, String flag, String intodetailStr) {
		// All six page arguments go through unchanged as string extras, including isFinish and
		// flag, so the target screen has to parse them itself.
		Intent i = new Intent(activity, DetailRecordInputActivity.class);
		i.putExtra("key_url", detailsUrl);
		i.putExtra("key_title", title);
		i.putExtra("key_isfinish", isFinish);
		i.putExtra("key_id", id);
		i.putExtra("key_flag", flag);
		i.putExtra("key_intoOrganzationDetail", intodetailStr);
		activity.startActivity(i);
	}
}
