package com.velvaren.group;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
