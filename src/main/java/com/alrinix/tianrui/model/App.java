/*
 * Starts process-wide services when the app launches: a cache service, a crash handler, the Baidu
 * map SDK and JPush. It then stores the push registration id through LocalMessage. It also holds
 * static fields and an exit flag shared by every caller.
 */
package com.alrinix.tianrui.model;

import android.app.Application;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.alrinix.tianrui.local.LocalMessage;
import com.garbefen.devlib.cache.CacheService;
import com.garbefen.devlib.util.CrashHandler;

public class App extends Application {
    public static String APP_TAG = "moble_sale_track";

    public static App thisApp;
    public static String encodingAesKey = "YOUR_AES_KEY";
    public static String pageSize = "15";
    private static boolean isProgramExit = false;
    public static String Token = "";

    public void setExit(boolean exit) {
        App.isProgramExit = exit;
    }

    /**
     * 判断程序是否处于完全推出状态
     */
    public boolean isExit() {
        return isProgramExit;
    }

    @Override
    public void onCreate() {
        thisApp = this;
        CacheService.start();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(getApplicationContext());

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);

        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 获取极光推送的registrationId并保存
        String JpushId = JPushInterface.getRegistrationID(this);
        // An empty id is skipped, so it never overwrites a registration id saved in an earlier
        // launch.
        if (!TextUtils.isEmpty(JpushId)) {
            // Passing the Application here means that, if this is the first getInstance call, the
            // singleton keeps the application context.
            LocalMessage.getInstance(this).setJpushId(JpushId);
        }
        System.out.println("[MyReceiver]____Application中获取registrationId为__" + JpushId);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
