package com.alrinix.tianrui;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
