/*
 * Comment related to the current user. It holds newsId, userId, headerImg, nickName, the comment
 * text, contentImg and updatetime. Jackson fills the fields through the setters and skips unknown
 * keys. Absent strings stay null and absent numbers stay 0, so code that shows a row must allow
 * for a null image path.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 与我相关的评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicAboutMeVo {

    private int newsId;
    private int userId;
    private String headerImg;
    private String nickName;
    private String commentContent;
    private String contentImg;
    /**
     * Held as a long, so values beyond the int range fit; a missing key leaves 0.
     */
    private long updatetime;

    public DynamicAboutMeVo() {
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getContentImg() {
        return contentImg;
    }

    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
