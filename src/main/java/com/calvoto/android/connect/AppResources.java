package com.calvoto.android.connect;

/**
 * Holder of connect's resource ids. Every nested class takes the ids of the app's {@code R} that
 * aapt makes from {@code src/main/res}; the several names are the ones the connect sources use.
 */
public final class AppResources {
    private AppResources() { }

    public static final class Id extends com.calvoto.android.R.id { }
    public static final class id extends com.calvoto.android.R.id { }
    public static final class Layout extends com.calvoto.android.R.layout { }
    public static final class Layout2 extends com.calvoto.android.R.layout { }
    public static final class layout2 extends com.calvoto.android.R.layout { }
    public static final class Drawable extends com.calvoto.android.R.drawable { }
    public static final class Drawable2 extends com.calvoto.android.R.drawable { }
    public static final class Menu extends com.calvoto.android.R.menu { }
    public static final class Menu2 extends com.calvoto.android.R.menu { }
    public static final class StringIds extends com.calvoto.android.R.array { }
    public static final class Style extends com.calvoto.android.R.style { }
}
