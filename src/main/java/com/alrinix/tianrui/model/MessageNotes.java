/*
 * Holds one system message as strings: id, title, content, time, status, two flag texts and a
 * username. loadFromServerData maps server JSON keys onto the fields, parseList lets Gson fill
 * them by field name, and CREATOR rebuilds them from a Parcel. writeToParcel and the Parcel
 * constructor must agree on order, which differs from declaration order: id is written first, then
 * username.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

/**
 * 存储系统消息
 */

public class MessageNotes implements Comparable, Parcelable {
    /**
     * Not read by loadFromServerData, so messages parsed from server JSON have a null username
     * until setUsername is called.
     */
    private String username;

    private String id;

    private String content;

    private String time;

    private String state;

    private String title;

    private String isNewRecord;

    private String isUpload;

    public MessageNotes() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.state);
        dest.writeString(this.title);
        dest.writeString(this.isNewRecord);
        dest.writeString(this.isUpload);
    }

    /**
     * Reads id before username to mirror writeToParcel; following field declaration order instead
     * would swap those two values.
     */
    public MessageNotes(Parcel parcel) {
        id = parcel.readString();
        username = parcel.readString();
        content = parcel.readString();
        time = parcel.readString();
        state = parcel.readString();
        title = parcel.readString();
        isNewRecord = parcel.readString();
        isUpload = parcel.readString();
    }
    /**
     * 服务器数据解析
     */
    public MessageNotes loadFromServerData(JSONObject obj) throws Exception {
        MessageNotes over = new MessageNotes();
        over.id = obj.getString("id");
        over.content = obj.getString("content");
        over.time = obj.getString("createDate");
        over.state = obj.getString("status");
        over.title = obj.getString("title");
        over.isNewRecord = obj.getString("isNewRecord");
        over.isUpload = obj.getString("isUpload");
        return over;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(String isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    /**
     * Gson fills fields by name, so list JSON needs keys like time and state rather than
     * createDate and status; a null input string returns null.
     */
    public static List<MessageNotes> parseList(String s) {
        List<MessageNotes> list = null;
        Type listType = new TypeToken<List<MessageNotes>>() {
        }.getType();
        if (list == null) {
            list = new Gson().fromJson(s, listType);
        }
        return list;
    }

    public final static Parcelable.Creator<MessageNotes> CREATOR = new Parcelable.Creator<MessageNotes>() {
        @Override
        public MessageNotes[] newArray(int size) {
            return new MessageNotes[size];
        }

        @Override
        public MessageNotes createFromParcel(Parcel source) {
            return new MessageNotes(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 for any argument, so all messages compare equal and a stable sort keeps their
     * order.
     */
    @Override
    public int compareTo(Object arg0) {
        return 0;
    }


}
