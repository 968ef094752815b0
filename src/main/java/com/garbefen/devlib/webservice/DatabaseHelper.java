/*
 * Opens or creates the local SQLite database at version 1. On first creation it builds a user
 * table and an SMS table whose ids are auto-numbered.
 */
package com.garbefen.devlib.webservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 此类继承了SQLiteOpenHelper类，用以创建一个数据库 进入程序创建表
 * 
 */

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String name = "ybtdb.db"; // 数据库名称

    private static final int version = 1; // 数据库版本

    public DatabaseHelper(Context context) {
        super(context, name, null, version);
    }

    /**
     * 创建用户表和短信表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // personid is not declared a key, so duplicate person rows are allowed.
        String baseUser = "CREATE TABLE user (personid integer,personname varchar(20),identitycard varchar(18),salescode varchar(20),password varchar(40),mobilephone varchar(11),imsi varchar(18),imei varchar(18),email varchar(100),address varchar(200));";
        String ybtsms = "CREATE TABLE ybtsms (smsid integer PRIMARY KEY AUTOINCREMENT,smsaddress varchar(30),smsbody varchar(200),smstime varchar(30));";
        db.execSQL(baseUser);
        db.execSQL(ybtsms);
    }

    /**
     * Upgrades do nothing, so raising the version leaves existing tables as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
