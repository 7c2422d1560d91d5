/*
 * Declares one app-specific permission name as a string constant.
 */
package com.talvobex.zdl.txdsportshuimin;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.talvobex.zdl.txdsportshuimin.permission.JPUSH_MESSAGE";
  }
}
