/*
 * Shows a full-screen popup share board. The constructor inflates the board layout into a
 * PopupWindow, sets its animation style and makes this object the click listener of two views.
 * Callers store the title, text, image and link with setShareContent before showing the board.
 * Tapping the WeChat entry wraps those fields in a webpage share and passes it to
 * WechatShareManager; every click on either view then dismisses the popup.
 */
package com.quamevex.fire.taizhou.view.shareView;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quamevex.fire.taizhou.R;

public class PopShareBoard implements View.OnClickListener {

    /**
     * Set only by setShareContent; they stay null until it is called and are passed unchanged into
     * the webpage share.
     */
    private String shareContent,shareTitle,shareImg, shareUrl;
    private View rootView;
    private PopupWindow popupWindow;
    private Activity activity;
    private WechatShareManager wechatShareManager;

    public PopShareBoard(Activity context) {
        this.activity = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_share_keyboard,
                null);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.pop_share_board_anim);
        initView();
    }

    private void initView() {
        rootView.findViewById(R.id.share_weixin).setOnClickListener(this);
        rootView.findViewById(R.id.share_ad_fl).setOnClickListener(this);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setShareContent(String shareTitle,String shareContent,String shareImg, String shareUrl) {
        this.shareContent = shareContent;
        this.shareImg = shareImg;
        this.shareUrl = shareUrl;
        this.shareTitle =shareTitle;
    }

    public void showAtLocation(View parent, int gravity, int x, int y)  {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_ad_fl: {
                dismiss();
            }
            break;
            case R.id.share_weixin: {
                // A new manager is created on each tap and kept in the field; the second argument,
                // 0, is passed unchanged to share.
                wechatShareManager = new WechatShareManager(activity);
                wechatShareManager.share(new ShareContentWebpage(shareTitle, shareContent, shareImg, shareUrl), 0);
            }
            break;
        }
        // Runs after both branches, so the board closes once a share has been handed off.
        dismiss();
    }
}
