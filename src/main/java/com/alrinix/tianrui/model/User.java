/*
 * A plain holder of the logged-in user's fields. loadFromServerData fills it from user/login's
 * data plus the typed password, LocalMessage saves it, and ModifyPassActivity updates userpass
 * through its setter after a password change.
 */
package com.alrinix.tianrui.model;

import org.json.JSONObject;

/**
 * The logged-in user, as user/login returns it, with the password that was typed.
 */
public class User {
    /**
     * Every field is a string, including userId, which the requests send as it is.
     */
    private String userId;
    private String name;
    private String login_name;
    private String userpass;
    private String idcard;
    private String officeIds;

    public User() {
    }

    /**
     * Reads the user/login answer's data; the password is not part of it.
     */
    public static User loadFromServerData(JSONObject obj, String password) {
        User user = new User();
        // optString gives an empty string for an absent key, so a user with no userId is still
        // built without error.
        user.userId = obj.optString("userId");
        user.name = obj.optString("name");
        // The server key is loginName, which is held here as login_name.
        user.login_name = obj.optString("loginName");
        user.idcard = obj.optString("idcard");
        user.officeIds = obj.optString("officeIds");
        user.userpass = password;
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getUserpass() {
        return userpass;
    }

    public void setUserpass(String userpass) {
        this.userpass = userpass;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getOfficeIds() {
        return officeIds;
    }

    public void setOfficeIds(String officeIds) {
        this.officeIds = officeIds;
    }
}
