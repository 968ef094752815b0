/*
 * Holds one resignation record with date, reason, status and creation time as strings, built from
 * server JSON, from a Gson list or from a Parcel. writeToParcel and the Parcel constructor must
 * handle the same five strings in the same order.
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
 * 离职表
 */

public class EmpLeave implements Comparable, Parcelable {
    private String id;
    private String leave_time;//离职时间
    private String leave_reason;//原因
    private String leave_state;//状态
    private String leave_create;//创建时间

    public EmpLeave() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(leave_time);
        dest.writeString(leave_reason);
        dest.writeString(leave_state);
        dest.writeString(leave_create);
    }

    /**
     * Reads the five strings back in writeToParcel order; adding a field means adding it at the
     * same position in both methods.
     */
    public EmpLeave(Parcel parcel) {
        id = parcel.readString();
        leave_time = parcel.readString();
        leave_reason = parcel.readString();
        leave_state = parcel.readString();
        leave_create = parcel.readString();
    }
    /**
     * 服务器数据解析
     */
    public EmpLeave loadFromServerData(JSONObject obj) throws Exception {
        EmpLeave over = new EmpLeave();
        over.id = obj.getString("id");
        over.leave_time = obj.getString("quitDate");
        over.leave_reason = obj.getString("explain");
        over.leave_state = obj.getString("status");
        over.leave_create = obj.getString("createDate");
        return over;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getLeave_reason() {
        return leave_reason;
    }

    public void setLeave_reason(String leave_reason) {
        this.leave_reason = leave_reason;
    }

    public String getLeave_state() {
        return leave_state;
    }

    public void setLeave_state(String leave_state) {
        this.leave_state = leave_state;
    }

    public String getLeave_create() {
        return leave_create;
    }

    public void setLeave_create(String leave_create) {
        this.leave_create = leave_create;
    }

    /**
     * Gson fills fields by field name, so list JSON must use keys such as leave_time rather than
     * quitDate; a null input string yields null.
     */
    public static List<EmpLeave> parseList(String s) {
        List<EmpLeave> list = null;
        Type listType = new TypeToken<List<EmpLeave>>() {
        }.getType();
        if (list == null) {
            list = new Gson().fromJson(s, listType);
        }
        return list;
    }

    public final static Parcelable.Creator<EmpLeave> CREATOR = new Parcelable.Creator<EmpLeave>() {
        @Override
        public EmpLeave[] newArray(int size) {
            return new EmpLeave[size];
        }

        @Override
        public EmpLeave createFromParcel(Parcel source) {
            return new EmpLeave(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 for any argument, so every pair of records compares equal.
     */
    @Override
    public int compareTo(Object arg0) {
        return 0;
    }
}
