/*
 * Holds the app's custom permission name as a string constant.
 */
package com.velvaren.group;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.velvaren.group.permission.JPUSH_MESSAGE";
  }
}
