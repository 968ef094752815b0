/*
 * Exposes the JPUSH_MESSAGE permission name as a string constant for code.
 */
package com.alrinix.tianrui;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.alrinix.tianrui.permission.JPUSH_MESSAGE";
  }
}
