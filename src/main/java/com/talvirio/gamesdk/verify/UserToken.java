/*
 * The result of a login verification: success flag, the SDK user id (suid) and token, the
 * server's extension and state, and the message of a refusal.
 */
package com.talvirio.gamesdk.verify;

public class UserToken {

    private boolean suc = false;
    private int userID;
    private String suid;
    private String token;
    private String extension;
    private String state;
    private String others;
    private String message;

    public UserToken() {
    }

    public UserToken(String message) {
        this.message = message;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setOthers(String others) {
        this.others = others;
    }
}
