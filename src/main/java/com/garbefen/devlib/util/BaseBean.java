/*
 * Parcelable base type whose subclasses fill their own fields from a JSONObject and may throw on
 * bad input.
 */
package com.garbefen.devlib.util;

import android.os.Parcelable;

import org.json.JSONObject;

public abstract class BaseBean
  implements Parcelable
{
  public abstract void loadFromServerData(JSONObject json)
    throws Exception;
}
