/*
 * Carries one gallery photo's path, time and caption as three strings and lets Android pass it
 * between components as a Parcelable. writeToParcel writes the three strings in a fixed order, and
 * CREATOR rebuilds an instance through the Parcel constructor, which reads them back in that same
 * order.
 */
package com.ly.quickdev.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a gallery: where it is, when it was taken and what it shows.
 */
public class BaseImage implements Parcelable {
	private String photo_url;
	private String time;
	private String descrition;

	public BaseImage(String photo_url, String time, String descrition) {
		this.photo_url = photo_url;
		this.time = time;
		this.descrition = descrition;
	}

	protected BaseImage(Parcel in) {
		// Java evaluates arguments left to right, so the three reads match the write order in
		// writeToParcel: url, then time, then caption.
		this(in.readString(), in.readString(), in.readString());
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public String getTime() {
		return time;
	}

	public String getDescrition() {
		return descrition;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(photo_url);
		dest.writeString(time);
		dest.writeString(descrition);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<BaseImage> CREATOR = new Creator<BaseImage>() {
		@Override
		public BaseImage createFromParcel(Parcel in) {
			return new BaseImage(in);
		}

		@Override
		public BaseImage[] newArray(int size) {
			return new BaseImage[size];
		}
	};
}
