/*
 * Holds one entry of the list that the comments call returns, read by Gson under the server's
 * field names: the author's avatar and nick name, when it was written, the text, and an optional
 * operator reply.
 */
package com.priridex.park.bean.site;

/**
 * Station comment. status 1 means the operator has replied (replyName, replyContent).
 */
public class Comment {

    private String userAvatar;
    private String nickName;
    /**
     * Kept as the server's string and not parsed into a date here.
     */
    private String createDtme;
    private String content;
    /**
     * An int, so a status missing from the answer reads as 0, which is not the replied value 1.
     */
    private int status;
    private String replyName;
    private String replyContent;

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateDtme() {
        return createDtme;
    }

    public void setCreateDtme(String createDtme) {
        this.createDtme = createDtme;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
