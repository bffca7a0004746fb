/*
 * Stores the logged-in user's token, username, nickname and head-image reference. Setters keep the
 * value as given, including null, and the getters then turn null into "".
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * The logged-in user. Every String getter returns "" for null, so an empty token means logged out.
 */
public class RigestVo {

    private String token;
    private String username;
    private String nickname;
    private String headImg;

    public String getToken() {
        // The tests check for an empty token after a logout or a refused login, which relies on
        // this null mapping.
        return token==null?"":token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username==null?"":username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname==null?"":nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImg() {
        return headImg==null?"":headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
