/*
 * Holds one transfer record as strings: old and new store, new store id, date, status and reason.
 * It is filled from server JSON by loadFromServerData, from a list by Gson through parseList, or
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor must handle the same
 * seven strings in the same order.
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
 * 调岗数据
 */

public class EmpTurn implements Comparable, Parcelable {

    private String id;

    /**
     * No path here sets turn_old_store from server JSON; it is filled only by its setter, Gson or
     * a Parcel.
     */
    private String turn_old_store;//老店铺
    private String turn_new_store;//新店铺
    private String turn_time;//调岗时间
    private String turn_state;//调岗状态
    private String turn_reason;//原因

    private String turn_new_store_id;//新店铺id

    public EmpTurn() {
    }

    /**
     * Writes seven strings, ending with turn_new_store_id, which the Parcel constructor reads
     * last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(turn_old_store);
        dest.writeString(turn_new_store);
        dest.writeString(turn_time);
        dest.writeString(turn_state);
        dest.writeString(turn_reason);
        dest.writeString(turn_new_store_id);
    }

    public EmpTurn(Parcel parcel) {
        id = parcel.readString();
        turn_old_store = parcel.readString();
        turn_new_store = parcel.readString();
        turn_time = parcel.readString();
        turn_state = parcel.readString();
        turn_reason = parcel.readString();
        turn_new_store_id = parcel.readString();
    }
    /**
     * 服务器数据解析
     */
    public EmpTurn loadFromServerData(JSONObject obj) throws Exception {
        EmpTurn over = new EmpTurn();
        over.id = obj.getString("id");
        over.turn_new_store = obj.getString("shopName");
        over.turn_time = obj.getString("transferDate");
        over.turn_state = obj.getString("status");
        over.turn_reason =obj.getString("explain");
        over.turn_new_store_id =obj.getString("shopId");
        return over;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTurn_old_store() {
        return turn_old_store;
    }

    public void setTurn_old_store(String turn_old_store) {
        this.turn_old_store = turn_old_store;
    }

    public String getTurn_new_store() {
        return turn_new_store;
    }

    public void setTurn_new_store(String turn_new_store) {
        this.turn_new_store = turn_new_store;
    }

    public String getTurn_time() {
        return turn_time;
    }

    public void setTurn_time(String turn_time) {
        this.turn_time = turn_time;
    }

    public String getTurn_state() {
        return turn_state;
    }

    public void setTurn_state(String turn_state) {
        this.turn_state = turn_state;
    }

    public String getTurn_reason() {
        return turn_reason;
    }

    public void setTurn_reason(String turn_reason) {
        this.turn_reason = turn_reason;
    }

    public String getTurn_new_store_id() {
        return turn_new_store_id;
    }

    public void setTurn_new_store_id(String turn_new_store_id) {
        this.turn_new_store_id = turn_new_store_id;
    }

    /**
     * Gson maps by field name, so keys must be turn_new_store and so on, not shopName; a null
     * string returns null.
     */
    public static List<EmpTurn> parseList(String s) {
        List<EmpTurn> list = null;
        Type listType = new TypeToken<List<EmpTurn>>() {
        }.getType();
        if (list == null) {
            list = new Gson().fromJson(s, listType);
        }
        return list;
    }

    /**
     * Android unparcels through this static CREATOR field, which builds each object with the
     * Parcel constructor.
     */
    public final static Parcelable.Creator<EmpTurn> CREATOR = new Parcelable.Creator<EmpTurn>() {
        @Override
        public EmpTurn[] newArray(int size) {
            return new EmpTurn[size];
        }

        @Override
        public EmpTurn createFromParcel(Parcel source) {
            return new EmpTurn(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 whatever the argument, so all records compare equal.
     */
    @Override
    public int compareTo(Object arg0) {
        return 0;
    }
}
