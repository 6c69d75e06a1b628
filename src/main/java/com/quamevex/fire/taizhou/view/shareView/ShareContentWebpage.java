package com.quamevex.fire.taizhou.view.shareView;

/**
 * A web page to share: title, text, thumbnail image URL and page URL.
 */
public class ShareContentWebpage extends ShareContent {
    private String title;
    private String content;
    private String imageUrl;
    private String url;

    /**
     * Same argument order as PopShareBoard.setShareContent: title, content, image, url.
     */
    public ShareContentWebpage(String title, String content, String imageUrl, String url) {
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getShareWay() {
        return SHARE_WAY_WEBPAGE;
    }
}
