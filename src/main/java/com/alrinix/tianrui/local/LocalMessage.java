package com.alrinix.tianrui.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alrinix.tianrui.model.User;

/**
 * 存储用户信息，做业务处理
 */

public class LocalMessage {

    private static LocalMessage sLoginManagerImpl;
    public static SharedPreferences.Editor editor;
    private boolean mLogined;
    private User muser;
    private SharedPreferences mSharedPreferences;
    private Context mContext;

    private boolean shortLogin = false;

    private LocalMessage(Context context) {
        mContext = context;
        Log.i("LoginManagerImp", mContext + "");
        mSharedPreferences = mContext.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        mLogined = mSharedPreferences.getBoolean("logined", false);
    }

    public static LocalMessage getInstance(Context context) {
        if (sLoginManagerImpl == null) {
            sLoginManagerImpl = new LocalMessage(context);
        }
        return sLoginManagerImpl;
    }

    public boolean isLogined() {
        return mLogined;
    }

    public User getCurrentUser() {
        if (muser == null) {
            muser = new User();
            muser.setUserId(mSharedPreferences.getString("userid", "0"));
            muser.setName(mSharedPreferences.getString("username", ""));
            muser.setLogin_name(mSharedPreferences.getString("loginname", ""));
            muser.setUserpass(mSharedPreferences.getString("password", ""));
            muser.setIdcard(mSharedPreferences.getString("idcard", ""));
            muser.setOfficeIds(mSharedPreferences.getString("officeId", ""));
        }
        return muser;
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
        muser = user;
        mLogined = true;
        setShortLogin(true);//登陆默认此次时间内是短登录
    }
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

    public void setJpushId(String compandId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("JpushId", compandId);
        editor.commit();
    }

    public String getJpushId() {
        return mSharedPreferences.getString("JpushId", "");
    }

    public boolean isShortLogin() {
        return shortLogin;
    }

    public void setShortLogin(boolean shortLogin) {
        this.shortLogin = shortLogin;
    }
}
