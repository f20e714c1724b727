/*
 * One comment on a post: the commenter's userId, nickName, headerImgPath and comment text, plus
 * createtime. Jackson maps JSON keys to the same-named properties and skips unknown keys.
 */
package com.garnorio.xiuxianba.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 动态的一条评论
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentInfoVo {

    private int userId;
    private String nickName;
    private String headerImgPath;
    private String comment;
    /**
     * Held as a long; when the key is missing this and userId stay 0, and the strings stay null.
     */
    private long createtime;

    public CommentInfoVo() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderImgPath() {
        return headerImgPath;
    }

    public void setHeaderImgPath(String headerImgPath) {
        this.headerImgPath = headerImgPath;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
