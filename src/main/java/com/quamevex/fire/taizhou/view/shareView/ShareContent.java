package com.quamevex.fire.taizhou.view.shareView;

/**
 * Describes one item to share: subclasses supply its title, text, image URL, link URL and a share
 * way matching a SHARE_WAY constant (text 1, picture 2, webpage 3). The PARAMS keys name
 * user-profile fields: nickname, headimgurl, sex and unionid.
 */
public abstract class ShareContent {
    /**
     * 文本分享
     */
    public static final int SHARE_WAY_TEXT = 1;
    /**
     * 图片分享
     */
    public static final int SHARE_WAY_PIC = 2;
    /**
     * 网页分享
     */
    public static final int SHARE_WAY_WEBPAGE = 3;
    //用户信息: 昵称
    public static final String PARAMS_NICK_NAME = "nickname";
    //用户信息: 头像url
    public static final String PARAMS_IMAGEURL = "headimgurl";
    //用户信息: 性别
    public static final String PARAMS_SEX = "sex";
    //用户信息: unionid
    public static final String PARAMS_USERID = "unionid";
    /**
     * 获得分享图片
     *
     *
     */
    public abstract String getImageUrl();

    /**
     * 获取分享文本内容
     *
     *
     */
    public abstract String getContent();
    /**
     * 获取分享链接地址
     *
     *
     */
    public abstract String getURL();
    /**
     * 获取分享标题
     *
     *
     */
    public abstract String getTitle();

    /**
     * 获取分享方式
     *
     *
     */
    public abstract int getShareWay();
}
