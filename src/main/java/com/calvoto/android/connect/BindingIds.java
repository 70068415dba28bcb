/*
 * Holds the single binding id constant, _all, with value zero.
 */
package com.calvoto.android.connect;

public class BindingIds {
  public static final int _all = 0;
}
