/*
 * Holds a shop category as an id and a name. It is built from a server JSONObject, from a JSON
 * array via Gson, or from an Android Parcel that writeToParcel writes in id-then-typename order.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ShopType implements Comparable, Parcelable {

    private String id;// 类型id
    private String typename;// 类型名称

    public ShopType() {

    }

    public ShopType(String id, String type, String typename) {
        this.id = id;
        this.typename = typename;
    }

    /**
     * Reads in writeToParcel's order, id then typename.
     */
    public ShopType(Parcel parcel) {
        this.id = parcel.readString();
        this.typename = parcel.readString();
    }

    /**
     * Creates a new object from the server's id and name keys and leaves the receiver unchanged; a
     * missing key throws JSONException from getString.
     */
    public ShopType loadFromServerData(JSONObject obj) throws Exception {
        ShopType over = new ShopType();
        over.setId(obj.getString("id"));
        over.setTypename(obj.getString("name"));
        return over;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
        dest.writeString(this.typename);

    }

    public static final Creator<ShopType> CREATOR = new Creator<ShopType>() {

        @Override
        public ShopType[] newArray(int size) {

            return new ShopType[size];
        }

        @Override
        public ShopType createFromParcel(Parcel source) {

            return new ShopType(source);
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

    public static List<ShopType> parseList(String s) {
        List<ShopType> list = null;

        // Gson needs the TypeToken to keep the element type. It fills typename from a JSON key
        // named typename, not from name as loadFromServerData does.
        Type listType = new TypeToken<List<ShopType>>() {
        }.getType();

        if (list == null) {
            Gson g = new Gson();
            list = g.fromJson(s, listType);
        }

        return list;
    }

}
