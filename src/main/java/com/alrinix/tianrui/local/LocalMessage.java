/*
 * Keeps the signed-in user's profile and login flag in the private "user" SharedPreferences file
 * behind one shared instance. saveUser writes the profile and sets the stored and in-memory flags
 * together. exitsUser and setLoginState change only the flag. getCurrentUser caches a User read
 * from the stored keys. The push registration id is kept in the same file under its own key.
 */
package com.alrinix.tianrui.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alrinix.tianrui.model.User;

/**
 * 存储用户信息，做业务处理
 */

public class LocalMessage {

    /**
     * Created on the first getInstance call; the Context given then is kept, and contexts passed
     * on later calls are ignored.
     */
    private static LocalMessage sInstance;
    public static SharedPreferences.Editor editor;
    private boolean mLogined;
    private User mUser;
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private boolean shortLogin = false;

    private LocalMessage(Context context) {
        mContext = context;
        Log.i("LoginManagerImp", mContext + "");
        mSharedPreferences = mContext.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Seeds the in-memory flag from disk so isLogined reflects the previous session after a
        // restart.
        mLogined = mSharedPreferences.getBoolean("logined", false);
    }

    public static LocalMessage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalMessage(context);
        }
        return sInstance;
    }

    public boolean isLogined() {
        return mLogined;
    }

    /**
     * Built from preferences only while no user is cached; missing keys give "0" for the id and ""
     * for the rest, and since saveUser removes "password", a user rebuilt this way has an empty
     * password.
     */
    public User getCurrentUser() {
        if (mUser == null) {
            mUser = new User();
            mUser.setUserId(mSharedPreferences.getString("userid", "0"));
            mUser.setName(mSharedPreferences.getString("username", ""));
            mUser.setLogin_name(mSharedPreferences.getString("loginname", ""));
            mUser.setUserpass(mSharedPreferences.getString("password", ""));
            mUser.setIdcard(mSharedPreferences.getString("idcard", ""));
            mUser.setOfficeIds(mSharedPreferences.getString("officeId", ""));
        }
        return mUser;
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public void saveUser(User user) {
        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.putString("username", user.getName());
        e.putString("userid", user.getUserId());
        e.putString("loginname", user.getLogin_name());
        // The password stays in memory only; a copy saved by an earlier version is dropped.
        e.remove("password");
        e.putString("idcard", user.getIdcard());
        e.putString("officeId", user.getOfficeIds());
        e.putBoolean("logined", true);
        e.commit();
        mUser = user;
        mLogined = true;
        setShortLogin(true);//登陆默认此次时间内是短登录
    }
    /**
     * Clears only the login flag; the cached user and stored profile keys stay, so getCurrentUser
     * still returns the last saved user.
     */
    public  void exitsUser(User user ){
        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.putBoolean("logined", false);
        e.commit();
        mLogined = false;
    }

    public void setLoginState(boolean state) {
        SharedPreferences.Editor e = mSharedPreferences.edit();
        e.putBoolean("logined", state);
        e.commit();
        mLogined = state;
    }

    public boolean hasLoginState() {
        return getLoginState();
    }

    public boolean getLoginState() {
        return mSharedPreferences.getBoolean("logined", false);
    }

    public void setJpushId(String jpushId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("JpushId", jpushId);
        editor.commit();
    }

    public String getJpushId() {
        return mSharedPreferences.getString("JpushId", "");
    }

    /**
     * Held only in memory, so it is false again in a new process until saveUser sets it.
     */
    public boolean isShortLogin() {
        return shortLogin;
    }

    public void setShortLogin(boolean shortLogin) {
        this.shortLogin = shortLogin;
    }
}
