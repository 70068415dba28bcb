package com.calvoto.gzauthlib;

/**
 * Resource ids of the auth library: the app's own R, whose resources hold the library's values.
 */
public final class R {
    public static final class string extends com.calvoto.android.R.string {}
}
