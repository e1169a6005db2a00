/*
 * Plain mutable holder for three share strings, each with a getter and setter; nothing is
 * validated or defaulted, so any field can be null until set.
 */
package com.lorraro.program.data.entity.common;

/**
 * H5 页面通过 js 传来的分享内容
 */
public class ShareInfo {
    private String title;
    private String desc;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
