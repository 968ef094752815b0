/*
 * Holds a leave type as an id, a type code and a display name. It uses the same Parcel and Gson
 * conversion pattern as the other model classes but has no loadFromServerData, so it is built by
 * the three-argument constructor, setters, Gson or a Parcel.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 假条类型
 */
public class VacationType implements Comparable, Parcelable {

    private String id;// 类型 id
    private String type;// 类型
    private String typename;// 名称

    public VacationType() {

    }

    public VacationType(String id, String type, String typename) {
        this.id = id;
        this.type = type;
        this.typename = typename;
    }

    /**
     * Reads id, type and typename in writeToParcel's order; the two methods must change together.
     */
    public VacationType(Parcel parcel) {
        this.id = parcel.readString();
        this.type = parcel.readString();
        this.typename = parcel.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
        dest.writeString(this.type);
        dest.writeString(this.typename);

    }

    public static final Creator<VacationType> CREATOR = new Creator<VacationType>() {

        @Override
        public VacationType[] newArray(int size) {

            return new VacationType[size];
        }

        @Override
        public VacationType createFromParcel(Parcel source) {

            return new VacationType(source);
        }
    };

    @Override
    public int compareTo(Object another) {

        return 0;
    }

    @Override
    public int describeContents() {

        // A value of 0 means no file descriptors are written into the Parcel.
        return 0;
    }

    public static List<VacationType> parseList(String s) {
        List<VacationType> list = null;

        // The TypeToken keeps List<VacationType> after erasure. Gson maps the JSON keys id, type
        // and typename onto the fields of the same names, and a null input gives null.
        Type listType = new TypeToken<List<VacationType>>() {
        }.getType();

        if (list == null) {
            Gson g = new Gson();
            list = g.fromJson(s, listType);
        }

        return list;
    }

}
