/*
 * Holds one pushed message about a request (applicant, time, content, status) and builds it from a
 * server JSONObject, from a JSON array via Gson, or from an Android Parcel through CREATOR. The
 * Parcel layout puts content before time, unlike the field declarations, and both Parcel methods
 * share that order.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class PushMesaage implements Comparable, Parcelable {

    private String id;// 申请id
    private String username;// 申请人
    private String time;// 申请时间
    private String content;// 内容
    private String state;// 状态

    public PushMesaage() {

    }

    /**
     * Must read in the same sequence writeToParcel uses: id, username, content, time, state.
     */
    public PushMesaage(Parcel parcel) {
        this.id = parcel.readString();
        this.username = parcel.readString();
        this.content = parcel.readString();
        this.time = parcel.readString();
        this.state = parcel.readString();
    }

    /**
     * Returns a new object and leaves the receiver untouched. The server's name key becomes
     * username and status becomes state, and a missing key makes getString throw JSONException.
     */
    public PushMesaage loadFromServerData(JSONObject obj) throws Exception {
        PushMesaage over = new PushMesaage();
        over.setId(obj.getString("id"));
        over.setUsername(obj.getString("name"));
        over.setContent(obj.getString("content"));
        over.setTime(obj.getString("time"));
        over.setState(obj.getString("status"));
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout the Parcel constructor reads back, so a new field has to
        // be appended in the same place on both sides.
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.content);
        dest.writeString(this.time);
        dest.writeString(this.state);

    }

    public static final Creator<PushMesaage> CREATOR = new Creator<PushMesaage>() {

        @Override
        public PushMesaage[] newArray(int size) {

            return new PushMesaage[size];
        }

        @Override
        public PushMesaage createFromParcel(Parcel source) {

            return new PushMesaage(source);
        }
    };

    @Override
    public int compareTo(Object another) {

        return 0;
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static List<PushMesaage> parseList(String s) {
        List<PushMesaage> list = null;

        // The TypeToken keeps List<PushMesaage> after erasure. Gson matches JSON keys to the Java
        // field names, so it reads username here, not the server's name key.
        Type listType = new TypeToken<List<PushMesaage>>() {
        }.getType();

        if (list == null) {
            Gson g = new Gson();
            list = g.fromJson(s, listType);
        }

        return list;
    }

}
