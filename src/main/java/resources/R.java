package resources;

/**
 * Resource ids of the nasmo player: each nested class is the app's R class of that type, whose
 * resources the player's layouts and values ({@code res/values/nasmo.xml}) define.
 */
public final class R {
    private R() {}

    public static final class anim extends com.calvoto.android.R.anim {}
    public static final class array extends com.calvoto.android.R.array {}
    public static final class color extends com.calvoto.android.R.color {}
    public static final class dimen extends com.calvoto.android.R.dimen {}
    public static final class drawable extends com.calvoto.android.R.drawable {}
    public static final class id extends com.calvoto.android.R.id {}
    public static final class layout extends com.calvoto.android.R.layout {}
    public static final class string extends com.calvoto.android.R.string {}
    public static final class styleable extends com.calvoto.android.R.styleable {}
}
