/*
 * Keeps small app settings (the first-login flag, company id and name, user id and server address)
 * in one private SharedPreferences file through a single, lazily created instance. getInstance
 * must run before any other method, because it fills the static preferences and editor fields that
 * every getter and setter uses. Each setter writes through the shared editor and commits at once.
 */
package com.garbefen.devlib.local;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareDataLocal {
    public  static SharedPreferences sharedPreferences = null;
    public static SharedPreferences.Editor editor = null;
    private static ShareDataLocal instance = null;

    /**
     * Only the first call creates the instance and opens the file with its context; later calls
     * return the same instance and ignore their context.
     */
    public static ShareDataLocal getInstance(Context context) {
        if (instance == null) {
            instance = new ShareDataLocal();
            sharedPreferences = context.getSharedPreferences("mobilesaletrack", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
        }
        return instance;

    }

    private ShareDataLocal() {

    }

    /**
     * Returns true until setFirstLogin stores a value.
     */
    public boolean getFirstLogin() {
        return sharedPreferences.getBoolean("firstLogin", true);
    }
    public void setFirstLogin(boolean tag) {
        editor.putBoolean("firstLogin", tag);
        editor.commit();
    }

    public void setCompanyInfo(String companyId, String companyName) {
        // The key is spelled "compandId" and getCompanyId reads the same key, so both must change
        // together.
        editor.putString("compandId", companyId);
        editor.putString("companyName", companyName);
        editor.commit();
    }

    public String getCompanyId() {
        return sharedPreferences.getString("compandId", "");
    }
    public String getCompanyName() {
        return sharedPreferences.getString("companyName", "");
    }

    public void setUserId(String UserId) {
           editor.putString("UserId", UserId);
           editor.commit();
    }

    public void register(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregister(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setServer(String server) {
        editor.putString("server", server);
        editor.commit();
    }


    public String getServer() {
        // Without a stored value, the default address is returned.
        return sharedPreferences.getString("server","server.example:80");
    }
}
