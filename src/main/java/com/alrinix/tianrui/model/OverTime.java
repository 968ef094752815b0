/*
 * Holds one overtime request as plain strings and moves it between three forms: a server
 * JSONObject read by loadFromServerData, a JSON array read by parseList through Gson, and an
 * Android Parcel written by writeToParcel and read back by the Parcel constructor through CREATOR.
 * The Parcel path carries every field, while loadFromServerData leaves time_data null. compareTo
 * ranks every pair as equal.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class OverTime implements Comparable, Parcelable {

    private String id;// 申请id
    private String time_start;// 开始时间
    private String time_end;// 结束时间
    private String time_data;// 申请时间
    private String time_state;// 状态
    private String title;// 标题
    private String content;

    public OverTime() {

    }

    /**
     * Ignores the receiver and builds a fresh object, so any instance, even an empty one, can act
     * as the parser. The server keys differ from the field names: sdate goes to time_start, edate
     * to time_end and explain to content. org.json's getString throws JSONException when a key is
     * absent, and that exception reaches the caller.
     */
    public OverTime loadFromServerData(JSONObject obj) throws Exception {
        OverTime over = new OverTime();
        over.setId(obj.getString("id"));
        over.setTime_start(obj.getString("sdate"));
        over.setTime_end(obj.getString("edate"));
        over.setTime_state(obj.getString("status"));
        over.setTitle(obj.getString("title"));
        over.setContent(obj.getString("explain"));
        return over;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value into the wrong field.
     */
    public OverTime(Parcel parcel) {
        this.id = parcel.readString();
        this.time_start = parcel.readString();
        this.time_end = parcel.readString();
        this.time_data = parcel.readString();
        this.time_state = parcel.readString();
        this.title = parcel.readString();
        this.content = parcel.readString();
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.time_start);
        dest.writeString(this.time_end);
        dest.writeString(this.time_data);
        dest.writeString(this.time_state);
        dest.writeString(this.title);
        dest.writeString(this.content);

    }

    public static final Creator<OverTime> CREATOR = new Creator<OverTime>() {

        @Override
        public OverTime[] newArray(int size) {

            return new OverTime[size];
        }

        @Override
        public OverTime createFromParcel(Parcel source) {

            return new OverTime(source);
        }
    };

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort keeps the list in its
     * given order.
     */
    @Override
    public int compareTo(Object another) {

        return 0;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static List<OverTime> parseList(String s) {
        List<OverTime> list = null;

        // The anonymous TypeToken subclass keeps the element type List<OverTime> past erasure, so
        // Gson builds OverTime objects rather than maps. Gson fills fields by their Java names
        // such as time_start, not by the server keys loadFromServerData reads, and malformed JSON
        // throws JsonSyntaxException.
        Type listType = new TypeToken<List<OverTime>>() {
        }.getType();

        if (list == null) {
            Gson g = new Gson();
            list = g.fromJson(s, listType);
        }

        return list;
    }

}
