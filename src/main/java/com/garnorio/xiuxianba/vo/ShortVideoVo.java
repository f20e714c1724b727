/*
 * Jackson bean for one short video: its id, the publisher's id, nickname and avatar, creation and
 * update times, a view count, a cover image and the video path. Unknown keys are skipped.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 短视频。Getter names getvId/getuId make the JSON keys vId and uId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShortVideoVo {

    /**
     * vId and uId are primitive ints, so an absent key reads as 0 and cannot be told apart from a
     * real id 0.
     */
    private int vId;//视频id
    private int uId;//发布者id
    private String nickname;
    private String headerImg;
    /**
     * createtime and updatetime are longs; nothing here converts them to dates or checks their
     * order.
     */
    private long createtime;
    private long updatetime;
    /**
     * The underscore stays in the JSON key watch_num, and a missing key leaves the count at 0.
     */
    private int watch_num;
    /**
     * The spelling vedio is part of the JSON keys vedio_bg_img and vedio_path, so correcting it in
     * the getters would stop these fields binding.
     */
    private String vedio_bg_img;
    private String vedio_path;

    public ShortVideoVo() {
    }

    public int getvId() {
        return vId;
    }

    public void setvId(int vId) {
        this.vId = vId;
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public int getWatch_num() {
        return watch_num;
    }

    public void setWatch_num(int watch_num) {
        this.watch_num = watch_num;
    }

    public String getVedio_bg_img() {
        return vedio_bg_img;
    }

    public void setVedio_bg_img(String vedio_bg_img) {
        this.vedio_bg_img = vedio_bg_img;
    }

    public String getVedio_path() {
        return vedio_path;
    }

    public void setVedio_path(String vedio_path) {
        this.vedio_path = vedio_path;
    }
}
