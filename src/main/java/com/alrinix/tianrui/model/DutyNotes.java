/*
 * Holds one attendance record, with clock-in and clock-out time, place and state as strings.
 * Objects come from three paths: loadFromServerData maps server JSON keys onto the fields,
 * parseList lets Gson fill fields whose JSON keys match the field names, and CREATOR restores what
 * writeToParcel wrote. writeToParcel and the Parcel constructor must handle the same eight strings
 * in the same order.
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
 * 签到
 */

public class DutyNotes implements Comparable, Parcelable {
    private String id;
    private String note_on_time;//签到时间
    private String note_on_location;//地点
    private String note_on_state;//0 未签到 1已签到
    private String note_type;//类型 0 上班签到 1下班签到 2 照片上传
    private String note_off_time;//签退时间
    private String note_off_location;//地点
    private String note_off_state;//0 未签到 1已签到

    public DutyNotes() {
    }

    /**
     * Writes all eight fields in declaration order; null fields are written as null strings and
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(note_on_time);
        dest.writeString(note_on_location);
        dest.writeString(note_on_state);
        dest.writeString(note_type);
        dest.writeString(note_off_time);
        dest.writeString(note_off_location);
        dest.writeString(note_off_state);
    }

    /**
     * Reads in exactly the writeToParcel order; swapping two reads would silently put, say, the
     * clock-in place into the clock-in time.
     */
    public DutyNotes(Parcel parcel) {
        id = parcel.readString();
        note_on_time = parcel.readString();
        note_on_location = parcel.readString();
        note_on_state = parcel.readString();
        note_type = parcel.readString();
        note_off_time = parcel.readString();
        note_off_location = parcel.readString();
        note_off_state = parcel.readString();
    }
    /**
     * 服务器数据解析
     */
    public DutyNotes loadFromServerData(JSONObject obj) throws Exception {
        DutyNotes over = new DutyNotes();
        over.id = obj.getString("id");
        over.note_on_time = obj.getString("datetimeOn");
        over.note_on_location = obj.getString("addressOn");
        if (obj.has("datetimeOff")){
            over.note_off_time = obj.getString("datetimeOff");
        }else {
            over.note_off_time ="";
        }
        if ( obj.has("addressOff")){
            over.note_off_location = obj.getString("addressOff");

        }else {
            over.note_off_location ="";
        }
        return over;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote_on_time() {
        return note_on_time;
    }

    public void setNote_on_time(String note_on_time) {
        this.note_on_time = note_on_time;
    }

    public String getNote_on_location() {
        return note_on_location;
    }

    public void setNote_on_location(String note_on_location) {
        this.note_on_location = note_on_location;
    }

    public String getNote_on_state() {
        return note_on_state;
    }

    public void setNote_on_state(String note_on_state) {
        this.note_on_state = note_on_state;
    }

    public String getNote_off_time() {
        return note_off_time;
    }

    public void setNote_off_time(String note_off_time) {
        this.note_off_time = note_off_time;
    }

    public String getNote_off_location() {
        return note_off_location;
    }

    public void setNote_off_location(String note_off_location) {
        this.note_off_location = note_off_location;
    }

    public String getNote_off_state() {
        return note_off_state;
    }

    public void setNote_off_state(String note_off_state) {
        this.note_off_state = note_off_state;
    }

    public String getNote_type() {
        return note_type;
    }

    public void setNote_type(String note_type) {
        this.note_type = note_type;
    }

    /**
     * Gson matches JSON keys to field names, so this expects keys like note_on_time, not the
     * server's datetimeOn; a null string yields null, and each element starts from the no-arg
     * constructor.
     */
    public static List<DutyNotes> parseList(String s) {
        List<DutyNotes> list = null;
        Type listType = new TypeToken<List<DutyNotes>>() {
        }.getType();
        if (list == null) {
            list = new Gson().fromJson(s, listType);
        }
        return list;
    }

    public final static Parcelable.Creator<DutyNotes> CREATOR = new Parcelable.Creator<DutyNotes>() {
        @Override
        public DutyNotes[] newArray(int size) {
            return new DutyNotes[size];
        }

        @Override
        public DutyNotes createFromParcel(Parcel source) {
            return new DutyNotes(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 for any argument, so all records compare equal and a stable sort keeps their
     * incoming order.
     */
    @Override
    public int compareTo(Object arg0) {
        return 0;
    }
}
