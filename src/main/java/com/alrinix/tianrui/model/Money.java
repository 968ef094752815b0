/*
 * Holds one month's pay record for a user: identity fields plus a set of amount fields, every one
 * kept as a String. Objects come only from Gson through parseList, with JSON keys matching the
 * field names, or from a Parcel through CREATOR. writeToParcel and the Parcel constructor must
 * agree on the order of all twenty strings. No arithmetic is done here, so callers that need
 * numbers must parse the text themselves.
 */
package com.alrinix.tianrui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 底薪表 中 所有数据
 */

public class Money implements Comparable, Parcelable {
    private String userId;
    private String month;  //月份
    private String idcard;
    private String userName;

    /**
     * Amounts stay as text exactly as the JSON gave them, so a JSON value "3000.00" stays the text
     * "3000.00"; a key absent from the JSON leaves its field null.
     */
    private String dixin;
    private String diqubutian ;
    private String jiabanfei ;

    private String txbt ;
    private String jttbt ;
    private String glbt ;
    private String jbbt ;

    private String kpijj ;
    private String rcjf ;
    private String xsjj ;

    private String yfgz ;
    private String yanglao ;
    private String shiye ;
    private String yiliao ;
    private String dks ;
    private String sfgz ;

    /**
     * Gson builds each parsed element through this no-arg constructor and then sets only the
     * fields whose names appear as JSON keys.
     */
    public Money() {
    }


    /**
     * Writes the twenty fields in declaration order; null values are written and read back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.month);
        dest.writeString(this.idcard);
        dest.writeString(this.userName);

        dest.writeString(this.dixin);
        dest.writeString(this.diqubutian);
        dest.writeString(this.jiabanfei);

        dest.writeString(this.txbt);
        dest.writeString(this.jttbt);
        dest.writeString(this.glbt);
        dest.writeString(this.jbbt);

        dest.writeString(this.kpijj);
        dest.writeString(this.rcjf);
        dest.writeString(this.xsjj);

        dest.writeString(this.yfgz);
        dest.writeString(this.yanglao);
        dest.writeString(this.shiye);
        dest.writeString(this.yiliao);
        dest.writeString(this.dks);
        dest.writeString(this.sfgz);
    }

    /**
     * Must read in the exact writeToParcel order. If a new field were written right after month
     * but read last, idcard would get its value and every later field would shift by one.
     */
    public Money(Parcel parcel) {
        this.userId = parcel.readString();
        this.month = parcel.readString();
        this.idcard = parcel.readString();
        this.userName =parcel.readString();
        this.dixin =parcel.readString();
        this.diqubutian =parcel.readString();
        this.jiabanfei =parcel.readString();

        this.txbt =parcel.readString();
        this.jttbt =parcel.readString();
        this.glbt =parcel.readString();
        this.jbbt =parcel.readString();

        this.kpijj =parcel.readString();
        this.rcjf =parcel.readString();
        this.xsjj =parcel.readString();

        this.yfgz =parcel.readString();
        this.yanglao =parcel.readString();
        this.shiye =parcel.readString();
        this.yiliao =parcel.readString();
        this.dks =parcel.readString();
        this.sfgz =parcel.readString();
    }


    /**
     * Getters and setters pass the raw strings through unchanged, with no parsing or null checks.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDixin() {
        return dixin;
    }

    public void setDixin(String dixin) {
        this.dixin = dixin;
    }

    public String getDiqubutian() {
        return diqubutian;
    }

    public void setDiqubutian(String diqubutian) {
        this.diqubutian = diqubutian;
    }

    public String getJiabanfei() {
        return jiabanfei;
    }

    public void setJiabanfei(String jiabanfei) {
        this.jiabanfei = jiabanfei;
    }

    public String getTxbt() {
        return txbt;
    }

    public void setTxbt(String txbt) {
        this.txbt = txbt;
    }

    public String getJttbt() {
        return jttbt;
    }

    public void setJttbt(String jttbt) {
        this.jttbt = jttbt;
    }

    public String getGlbt() {
        return glbt;
    }

    public void setGlbt(String glbt) {
        this.glbt = glbt;
    }

    public String getJbbt() {
        return jbbt;
    }

    public void setJbbt(String jbbt) {
        this.jbbt = jbbt;
    }

    public String getKpijj() {
        return kpijj;
    }

    public void setKpijj(String kpijj) {
        this.kpijj = kpijj;
    }

    public String getRcjf() {
        return rcjf;
    }

    public void setRcjf(String rcjf) {
        this.rcjf = rcjf;
    }

    public String getXsjj() {
        return xsjj;
    }

    public void setXsjj(String xsjj) {
        this.xsjj = xsjj;
    }

    public String getYfgz() {
        return yfgz;
    }

    public void setYfgz(String yfgz) {
        this.yfgz = yfgz;
    }

    public String getYanglao() {
        return yanglao;
    }

    public void setYanglao(String yanglao) {
        this.yanglao = yanglao;
    }

    public String getShiye() {
        return shiye;
    }

    public void setShiye(String shiye) {
        this.shiye = shiye;
    }

    public String getYiliao() {
        return yiliao;
    }

    public void setYiliao(String yiliao) {
        this.yiliao = yiliao;
    }

    public String getDks() {
        return dks;
    }

    public void setDks(String dks) {
        this.dks = dks;
    }

    public String getSfgz() {
        return sfgz;
    }

    public void setSfgz(String sfgz) {
        this.sfgz = sfgz;
    }

    /**
     * The TypeToken keeps the List<Money> element type for Gson. Example:
     * [{"month":"5","dixin":"3000"}] gives a one-element list with month "5", dixin "3000" and all
     * other fields null; unknown keys are ignored and a null string returns null.
     */
    public static List<Money> parseList(String s) {
        List<Money> list = null;
        Type listType = new TypeToken<List<Money>>() {
        }.getType();
        if (list == null) {
            list = new Gson().fromJson(s, listType);
        }
        return list;
    }

    /**
     * Android restores a Money from a Parcel by looking up this static CREATOR field, which
     * delegates to the Parcel constructor.
     */
    public final static Parcelable.Creator<Money> CREATOR = new Parcelable.Creator<Money>() {
        @Override
        public Money[] newArray(int size) {
            return new Money[size];
        }

        @Override
        public Money createFromParcel(Parcel source) {
            return new Money(source);
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns 0 for any argument, so every record compares equal and a stable sort keeps the
     * incoming order.
     */
    @Override
    public int compareTo(Object arg0) {
        return 0;
    }
}
