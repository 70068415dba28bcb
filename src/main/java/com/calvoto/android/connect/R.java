package com.calvoto.android.connect;

/**
 * Connect's R: connect's resources live in the app's {@code src/main/res}, so each nested class
 * takes the ids of the app's {@code R}.
 */
public final class R {
    private R() { }

    public static final class id extends com.calvoto.android.R.id { }
    public static final class layout extends com.calvoto.android.R.layout { }
    public static final class drawable extends com.calvoto.android.R.drawable { }
    public static final class menu extends com.calvoto.android.R.menu { }
    public static final class color extends com.calvoto.android.R.color { }
    public static final class string extends com.calvoto.android.R.string { }
    public static final class dimen extends com.calvoto.android.R.dimen { }
    public static final class style extends com.calvoto.android.R.style { }
    public static final class array extends com.calvoto.android.R.array { }
}
