/*
 * Holds one leave request with its dates, status, title, reason and leave type, and converts it
 * from a server JSONObject, from a JSON array through Gson, and to and from an Android Parcel
 * through CREATOR. loadFromServerData fills the type id but not typename or time_data, which stay
 * null unless a setter or one of the other paths supplies them. The Parcel path carries all nine
 * fields.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class Vacation implements Comparable, Parcelable {

    private String id;// 申请id
    private String time_start;// 开始时间
    private String time_end;// 结束时间
    private String time_data;// 申请时间
    private String time_state;// 状态
    private String title;// 标题
    private String content;// 请假事由
    /**
     * type holds the leave type's id as the server sends it. typename is the display name and is
     * set only by setTypename, Gson or a Parcel.
     */
    private String type;// 请假类型 id
    private String typename;// 请假类型 名称

    public Vacation() {

    }

    /**
     * Reads the nine strings in the same order writeToParcel writes them; a field added on one
     * side only misaligns every value after it.
     */
    public Vacation(Parcel parcel) {
        this.id = parcel.readString();
        this.time_start = parcel.readString();
        this.time_end = parcel.readString();
        this.time_data = parcel.readString();
        this.time_state = parcel.readString();
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.type = parcel.readString();
        this.typename = parcel.readString();
    }

    /**
     * Returns a new Vacation and ignores the receiver. Keys map sdate to time_start, edate to
     * time_end, status to time_state and explain to content. getString throws JSONException on any
     * absent key, so a partly filled object is never returned.
     */
    public Vacation loadFromServerData(JSONObject obj) throws Exception {
        Vacation over = new Vacation();
        over.setId(obj.getString("id"));
        over.setTime_start(obj.getString("sdate"));
        over.setTime_end(obj.getString("edate"));
        over.setTime_state(obj.getString("status"));
        over.setTitle(obj.getString("title"));
        over.setContent(obj.getString("explain"));
        over.setType(obj.getString("type"));
        return over;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getTime_data() {
        return time_data;
    }

    public void setTime_data(String time_data) {
        this.time_data = time_data;
    }

    public String getTime_state() {
        return time_state;
    }

    public void setTime_state(String time_state) {
        this.time_state = time_state;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.time_start);
        dest.writeString(this.time_end);
        dest.writeString(this.time_data);
        dest.writeString(this.time_state);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.type);
        dest.writeString(this.typename);

    }

    public static final Creator<Vacation> CREATOR = new Creator<Vacation>() {

        @Override
        public Vacation[] newArray(int size) {

            return new Vacation[size];
        }

        @Override
        public Vacation createFromParcel(Parcel source) {

            return new Vacation(source);
        }
    };

    /**
     * Returns 0 for any argument, so a stable sort leaves the order unchanged and any
     * Comparable-based ordering treats all requests as equal.
     */
    @Override
    public int compareTo(Object another) {

        return 0;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static List<Vacation> parseList(String s) {
        List<Vacation> list = null;

        // Gson reads the JSON keys by Java field name (time_start, time_state, typename), and the
        // TypeToken keeps the Vacation element type past erasure.
        Type listType = new TypeToken<List<Vacation>>() {
        }.getType();

        if (list == null) {
            Gson g = new Gson();
            list = g.fromJson(s, listType);
        }

        return list;
    }

}
