/*
 * Mutable pair of image URL and page path for one banner; neither field is checked, and
 * BannerResponse carries a list of these.
 */
package com.lorraro.program.data.entity.discover;

/**
 * 描述：banner信息
 * url 为站点内页面路径
 */
public class BannerInfo {

    private String image;   // 图片url
    private String url;     // 页面路径

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
