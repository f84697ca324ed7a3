/*
 * Plain bean for one notice: a type code, the sender as both a long fromId and a String userId,
 * the sender's avatar and nickname, the text, and the post time as a string.
 */
package com.norvinor.sdk.model;

/**
 * 公告消息
 */
public class NoticeEntity {
    private int noticeType;
    private long fromId;
    private String avatar;
    private String nickName;
    private String userId;
    private String content;
    /**
     * Kept as text; NormalUtil.GetDateWithChinese can turn it into relative wording when it reads
     * as yyyy-MM-dd HH:mm:ss (with '/' or 'T' also accepted), and returns it unchanged otherwise.
     */
    private String postDate;

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }
}
