package com.calvoto.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric as Android would: the activities that the app starts are resolved
 * through the manifest and brought up in the order started, the last on top (task flags CLEAR_TASK,
 * CLEAR_TOP and SINGLE_TOP kept); one started for a result hands it to its caller when it finishes;
 * finished ones are destroyed; the app's services that an activity starts run; and the main looper runs
 * with its clock moving as real time does while background work answers, the top screen drawn as it
 * changes. Only the top screen's dialogs show, and one that shows takes the taps. The run ends when the
 * app ends its own process (Process.killProcess, System.exit). The phone's contacts and media
 * store are there, empty unless a run adds rows (MediaScan puts a scanned file in the media store).
 * Intents that leave the app (store page, browser) are kept in {@link #outside}.
 */
public final class AppRunner {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<Intent> outside = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activities started for a result: the caller and the intent it started them with. */
    private final Map<Activity, Object[]> callers = new IdentityHashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private Activity lastBuilt;
    private long clock = System.nanoTime();
    /** Windows drawn once already: from then on drawn again only when changed. */
    private final java.util.Set<View> drawn = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    /** Set when the app called System.exit on its main thread (refused there: it would end the test's JVM). */
    private static volatile boolean exited;
    private static volatile Thread mainThread;

    public AppRunner() {
        trapSystemExit();
        deliverRetrofitCallbacksOnMainThread();
        // the phone's own providers, unless a test has put its own there (Robolectric's media store fails
        // where a phone's answers: deleting what is not there)
        if (ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) == null) {
            Robolectric.setupContentProvider(com.calvoto.android.friends.ContactsStandIn.class, ContactsContract.AUTHORITY);
        }
        if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) instanceof com.calvoto.android.media.MediaStoreProvider)) {
            Robolectric.setupContentProvider(com.calvoto.android.media.MediaStoreProvider.class, MediaStore.AUTHORITY);
        }
        // an installed app is signed; the auth library keys its encryption on the signature
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105")};
    }

    /**
     * On Android, Retrofit answers enqueued calls on the main thread (its Android platform, chosen
     * when the VM is Dalvik); the app relies on that (dialogs shown from callbacks). On the JVM it
     * would answer on OkHttp's threads, so its platform is set to the Android one, as on a device.
     */
    public static void deliverRetrofitCallbacksOnMainThread() {
        try {
            Class<?> platform = Class.forName("retrofit2.Platform");
            java.lang.reflect.Field field = platform.getDeclaredField("PLATFORM");
            field.setAccessible(true);
            if (field.get(null).getClass().getSimpleName().equals("Android")) return;
            java.lang.reflect.Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            android.setAccessible(true);
            java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), android.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * On a phone System.exit ends the app's process, as Process.killProcess does; here it would end the test's
     * JVM. A security manager (Java 17 allows one) refuses an exit called on the app's main thread and marks the
     * run ended; other threads' exits (the test JVM's own at its end) go through.
     */
    private static synchronized void trapSystemExit() {
        exited = false;
        mainThread = Looper.getMainLooper().getThread();
        if (System.getSecurityManager() != null) return;
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                if (Thread.currentThread() != mainThread) return;
                exited = true;
                throw new SecurityException("System.exit(" + status + "): the app ends its process");
            }
        });
    }

    /** Logs the user in through the auth library, as an earlier run of the app would have. */
    public boolean login(String id, String password) {
        Boolean[] failed = new Boolean[1];
        // as a new process: no user cached in Auth by an earlier test to pass the wait below
        com.calvoto.gzauthlib.Auth.mUser = null;
        com.calvoto.gzauthlib.Auth.authLogin(app, id, password, "", "dotcom", com.calvoto.gzauthlib.Auth.LIVE,
                (fail, message, user, code) -> failed[0] = fail);
        // the member's info comes by a second request that the log-in callback does not wait for
        return runUntil(() -> failed[0] != null, 30000) && !failed[0]
                && runUntil(() -> com.calvoto.gzauthlib.Auth.getLoginUserInfo(app).userNo != -1, 30000);
    }

    /** The app-access guide was seen on an earlier run (it shows once an install). */
    public AppRunner permissionGuideSeen() {
        app.getSharedPreferences("gzPermissionNoti", 0).edit().putBoolean("showState", false).commit();
        return this;
    }

    /** The launcher, or the screen that an app-scheme or web URI reaches. */
    public AppRunner launch(String uri) {
        Intent intent = uri == null || uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return start(intent);
    }

    public AppRunner start(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        handle(intent);
        return this;
    }

    /** Lets the app run until the wanted state holds or the time is over; false on time-out. */
    public boolean runUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !ended()) {
            step();
            if (done.getAsBoolean()) return true;
            sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Lets the app run until nothing new has started for quietMillis, at most millis in all. */
    public void settle(long quietMillis, long millis) {
        long end = System.currentTimeMillis() + millis;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < quietMillis && !ended()) {
            if (step()) quietSince = System.currentTimeMillis();
            sleep(20);
        }
    }

    /**
     * One turn: move the main looper's clock on by the real time gone since the last turn and run what
     * is due, start what was started (in the order started), run the services started, end what
     * finished and hand its result to the caller, then draw the top screen where it changed. Nothing runs
     * once the app has killed its process.
     */
    public boolean step() {
        if (ended()) return false;
        boolean changed = false;
        idle();
        List<Object[]> started;
        while (!(started = nextStarted()).isEmpty()) {
            for (Object[] s : started) {
                handle((Intent) s[0], (Activity) s[1], (Integer) s[2]);
                idle();
            }
            changed = true;
        }
        changed |= runServices();
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                stack.remove(i);
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
                changed = true;
                if (i == stack.size() && !stack.isEmpty()) {
                    ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
                    top.restart();
                    handResult(c.get());
                    top.resume();
                } else {
                    handResult(c.get());
                }
            }
        }
        draw();
        return changed;
    }

    /** True once the app has ended its own process (Process.killProcess, System.exit): on a phone it ends there. */
    public boolean ended() {
        return exited || ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    /** As a device's screen does, draws the top window when it is new or changed (drawers and scrollers move as they draw). */
    private void draw() {
        if (top() == null) return;
        List<View> windows = new ArrayList<>();
        windows.add(top().getWindow().getDecorView());
        for (Dialog dialog : shownDialogs()) windows.add(dialog.getWindow().getDecorView());
        for (View window : windows) {
            if (window.getWidth() == 0 || window.getHeight() == 0 || drawn.contains(window) && !window.isDirty()) continue;
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            bitmap.recycle();
            drawn.add(window);
        }
    }

    private void idle() {
        long now = System.nanoTime();
        long millis = (now - clock) / 1_000_000;
        clock += millis * 1_000_000;
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        } catch (SecurityException e) {
            if (!exited) throw e;
        }
    }

    /** The activities started since the last turn, oldest first: {intent, caller, request code}. */
    private List<Object[]> nextStarted() {
        List<Object[]> started = new ArrayList<>();
        Activity caller = top();
        Intent next;
        // Robolectric hands back the newest first; its record of the request code is kept beside it
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = lastBuilt == null ? null : shadowOf(lastBuilt).getNextStartedActivityForResult();
            int requestCode = forResult != null && forResult.intent == next ? forResult.requestCode : -1;
            started.add(0, new Object[]{next, caller, requestCode});
        }
        return started;
    }

    /** On Android, an activity started for a result hands the result it set to its caller as it finishes. */
    private void handResult(Activity finished) {
        Object[] request = callers.remove(finished);
        if (request == null || ((Activity) request[0]).isDestroyed()) return;
        shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Runs the app's services started (created once, onStartCommand each start); ends those stopped. */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
                outside.add(intent);
                continue;
            }
            ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create();
                } catch (ClassNotFoundException e) {
                    outside.add(intent);
                    continue;
                }
                services.put(info.serviceInfo.name, service);
            }
            service.get().onStartCommand(intent, 0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            ServiceController<? extends Service> service = info == null ? null : services.remove(info.serviceInfo.name);
            if (service != null) service.destroy();
        }
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
                changed = true;
            }
        }
        return changed;
    }

    public Activity top() {
        return stack.isEmpty() || ended() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialogs on screen, last shown last: the top screen's (not those of a screen finished or covered). */
    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && top() != null && activityOf(dialog.getContext()) == top()) shown.add(dialog);
        }
        return shown;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private void handle(Intent intent) {
        handle(intent, null, -1);
    }

    private void handle(Intent intent, Activity caller, int requestCode) {
        try {
            bringUp(intent, caller, requestCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void bringUp(Intent intent, Activity caller, int requestCode) throws PackageManager.NameNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                outside.add(intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            outside.add(intent);
            return;
        }
        Intent explicit = new Intent(intent).setComponent(component);
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) finish(stack.remove(stack.size() - 1));
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int found = -1;
            // as Android's task does, not one that is finishing (one that restarts itself in onNewIntent)
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) { found = i; break; }
            }
            if (found >= 0) {
                while (stack.size() > found + 1) finish(stack.remove(stack.size() - 1));
                ActivityController<? extends Activity> existing = stack.get(found);
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    existing.newIntent(explicit).restart().resume();
                    return;
                }
                finish(stack.remove(found));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top() != null && top().getClass() == cls) {
            stack.get(stack.size() - 1).newIntent(explicit);
            return;
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause();
            if ((top().getPackageManager().getActivityInfo(top().getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                top().finish();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, explicit);
        stack.add(controller);
        lastBuilt = controller.get();
        if (caller != null && requestCode >= 0) callers.put(controller.get(), new Object[]{caller, intent});
        controller.setup();
        if (stack.size() > 1) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 2);
            if (!below.get().isFinishing()) below.stop();
        }
    }

    private static void finish(ActivityController<? extends Activity> c) {
        if (c.get().isDestroyed()) return;
        c.get().finish();
        c.pause().stop().destroy();
    }

    /** The texts a user sees: the top screen's, then those of the dialogs shown over it. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        Activity top = top();
        if (top != null) collectTexts(top.getWindow().getDecorView(), texts);
        for (Dialog dialog : shownDialogs()) collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Taps what shows the text (or has it as content description), as a user would: while a dialog shows
     *  over the screen only the dialog takes taps; the tap goes to the first view showing the text that is clickable
     *  or held by a clickable one (a dialog's title is passed over for its button of the same text), to that clickable view
     *  (a list's row: to the list's item click, a row its list hasn't drawn yet once scrolled to, see {@link #reach}; an empty view shows its hint).
     *  "hint=value" taps the first empty field that shows the hint (else the first one showing it), so it takes the focus
     *  from the field before it, and types the value into it, replacing its text. A tap a finger could not make
     *  (see {@link #refusal}) does nothing; true where the tap went to a view that answered it or to a switch or radio button. */
    public boolean tap(String text) {
        if (text.startsWith("hold:")) return hold(text.substring("hold:".length()));
        View shown = reach(text);
        if (shown == null) return touchPart(tapRoot(), text);
        if (refusal(shown) != null) return false;
        String[] typed = text.split("=", 2);
        if (typed.length == 2) {
            shown.requestFocus();
            ((EditText) shown).setText(typed[1]);
        }
        // the screen's current focus, as Android's Activity.getCurrentFocus gives it (Robolectric's gives what it is told)
        if (top() != null) shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
        if (typed.length == 2) return true;
        // a list's row (a list dialog's) takes the tap as the list hands a finger's tap on: its item click
        if (taker(shown) instanceof AbsListView && taker(shown) != shown) {
            AbsListView list = (AbsListView) taker(shown);
            int position = list.getPositionForView(shown);
            return list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        }
        // a switch or radio button takes the tap (toggles, or stays checked) with no click listener answering it
        return taker(shown).performClick() || taker(shown) instanceof Checkable;
    }

    /** "hold:text" holds a finger on what shows the text (a long press, as on one's comment to delete it): the press goes
     *  to the first view holding the text that answers a long press, where a finger reaches it (inside the window once a
     *  scrolling parent has brought it in, not under another view); true where it answered. */
    private boolean hold(String text) {
        View root = tapRoot();
        View held = root == null ? null : held(root, text);
        if (held == null) return false;
        held.requestRectangleOnScreen(new Rect(0, 0, held.getWidth(), held.getHeight()), true);
        idle();
        View window = held.getRootView();
        Rect seen = new Rect();
        return held.getGlobalVisibleRect(seen) && seen.intersect(0, 0, window.getWidth(), window.getHeight())
                && hit(window, seen.centerX(), seen.centerY()) == held && held.performLongClick();
    }

    /** The first view (depth first) that answers a long press and shows the text, itself or in a view it holds. */
    private static View held(View view, String text) {
        if (!view.isShown()) return null;
        if (view.isLongClickable()) {
            List<String> texts = new ArrayList<>();
            collectTexts(view, texts);
            if (texts.contains(text)) return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = held(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Why a finger can't tap what shows the text: "outside the window" (once a scrolling parent has brought it in
     *  as a swipe would, and on from under a layer it doesn't move while it can), "under" the view that takes the touch
     *  at the centre of its visible part, or "disabled" (by the app); null where it can, or where nothing shows the text. */
    public String refusal(String text) {
        View shown = target(text);
        return shown == null ? null : refusal(shown);
    }

    private String refusal(View shown) {
        shown.requestRectangleOnScreen(new Rect(0, 0, shown.getWidth(), shown.getHeight()), true);
        idle();
        View window = shown.getRootView();
        Rect seen = new Rect();
        if (!shown.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, window.getWidth(), window.getHeight())) return "outside the window";
        View hit = hit(window, seen.centerX(), seen.centerY());
        // under a layer its scrolling parent doesn't move: a finger scrolls on while it can, until the view is clear
        while (hit != null && hit != taker(shown) && scrollOn(shown, hit, seen)) {
            idle();
            if (!shown.getGlobalVisibleRect(seen) || !seen.intersect(0, 0, window.getWidth(), window.getHeight())) return "outside the window";
            hit = hit(window, seen.centerX(), seen.centerY());
        }
        if (hit != null && hit != taker(shown)) return "under " + name(hit);
        return taker(shown).isEnabled() ? null : "disabled";
    }

    /** Scrolls the nearest parent of the shown view that holds not the layer over it and can still scroll away from it,
     *  by as much as the layer covers the view's visible part; false where none can. */
    private static boolean scrollOn(View shown, View layer, Rect seen) {
        Rect over = new Rect();
        layer.getGlobalVisibleRect(over);
        // away from the layer: up from one in the window's lower half (a tab bar), down from one in its upper half (a title bar)
        int dy = over.centerY() > layer.getRootView().getHeight() / 2 ? seen.bottom - over.top : seen.top - over.bottom;
        for (View parent = shown; dy != 0 && parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            boolean holdsLayer = false;
            for (View v = layer; v != null && !holdsLayer; v = v.getParent() instanceof View ? (View) v.getParent() : null) holdsLayer = v == parent;
            if (holdsLayer) return false;
            if (parent.canScrollVertically(dy)) {
                int[] before = new int[2], after = new int[2];
                shown.getLocationInWindow(before);
                if (parent instanceof AbsListView) ((AbsListView) parent).scrollListBy(dy);
                else parent.scrollBy(0, dy);
                shown.getLocationInWindow(after);
                return after[1] != before[1];
            }
        }
        return false;
    }

    /** The view that a tap on the shown one goes to: the field itself, else the first clickable one holding it. */
    private static View taker(View shown) {
        View clickable = shown;
        while (clickable != null && !clickable.isClickable() && !(clickable instanceof EditText)) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        return clickable;
    }

    /** The view that takes a touch at (x, y) of the window, as Android hands it down: to the children containing
     *  it, the highest (then the last drawn) first, the first one that is clickable or a field, or holds one, taking it. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) return null;
        if (view instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) children.add(((ViewGroup) view).getChildAt(i));
            children.sort(java.util.Comparator.comparing(View::getZ));
            for (int i = children.size() - 1; i >= 0; i--) {
                View taker = hit(children.get(i), x, y);
                if (taker != null) return taker;
            }
        }
        return view.isClickable() || view.isLongClickable() || view.onCheckIsTextEditor() ? view : null;
    }

    /** What a user would call the view: its first text, else its description, id or class. */
    private static String name(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        if (!texts.isEmpty()) return texts.get(0);
        if (view.getContentDescription() != null) return view.getContentDescription().toString();
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** The window that takes taps: the dialog on top, else the top screen; null where none shows. */
    private View tapRoot() {
        List<Dialog> dialogs = shownDialogs();
        return !dialogs.isEmpty() ? dialogs.get(dialogs.size() - 1).getWindow().getDecorView()
                : top() != null ? top().getWindow().getDecorView() : null;
    }

    /** The view showing the text in the dialog on top, else the top screen (for "hint=value", the field). */
    private View target(String text) {
        View seen = target(text, true);
        return seen != null ? seen : target(text, false);
    }

    /** The view showing the text in the tap root, only inside the window where seen (for "hint=value", the field). */
    private View target(String text, boolean seen) {
        View root = tapRoot();
        if (root == null) return null;
        String[] typed = text.split("=", 2);
        if (typed.length == 1) return find(root, text, seen);
        View field = field(root, typed[0], true);
        return field != null ? field : field(root, typed[0], false);
    }

    /** The view showing the text; where no copy shows inside the window (its list hasn't drawn it yet), a finger scrolls the
     *  tap root's lists on, a step at a time (letting the app settle, so a list can load its next page), while they can, until
     *  one does; else a copy off the window (another page's); null where none does. */
    private View reach(String text) {
        View shown = target(text, true);
        View list;
        for (int i = 0; shown == null && i < 100 && (list = list(tapRoot())) != null; i++) {
            Rect seen = new Rect();
            list.getGlobalVisibleRect(seen);
            if (list instanceof AbsListView) ((AbsListView) list).scrollListBy(seen.height() / 2);
            else list.scrollBy(0, seen.height() / 2);
            runUntil(() -> target(text, true) != null, 300);
            shown = target(text, true);
        }
        return shown != null ? shown : target(text, false);
    }

    /** The first list (RecyclerView, ListView) in the view that shows in the window and can still scroll on; null where none. */
    private static View list(View view) {
        if (view == null || !view.isShown()) return null;
        if ((view instanceof AbsListView || view instanceof RecyclerView) && view.canScrollVertically(1) && view.getGlobalVisibleRect(new Rect())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap on a part that a view draws itself and names to accessibility (a calendar's day): a touch at its
     *  centre, where that lies in the window; false where no part shows the text. */
    private static boolean touchPart(View view, String text) {
        if (view == null || !view.isShown()) return false;
        AccessibilityNodeProvider parts = view.getAccessibilityNodeProvider();
        Rect seen = new Rect();
        if (parts != null && view.getGlobalVisibleRect(seen)) {
            AccessibilityNodeInfo all = parts.createAccessibilityNodeInfo(View.NO_ID);
            for (int i = 0; all != null && i < all.getChildCount(); i++) {
                AccessibilityNodeInfo part = parts.createAccessibilityNodeInfo(AccessibilityNodeInfo.getVirtualDescendantId(all.getChildId(i)));
                Rect at = new Rect();
                if (part == null || !text.equals(String.valueOf(part.getText()))) continue;
                part.getBoundsInParent(at);
                int[] origin = new int[2];
                view.getLocationInWindow(origin);
                if (!seen.contains(origin[0] + at.centerX(), origin[1] + at.centerY())) continue;
                long now = SystemClock.uptimeMillis();
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent touch = MotionEvent.obtain(now, now, action, at.exactCenterX(), at.exactCenterY(), 0);
                    view.dispatchTouchEvent(touch);
                    touch.recycle();
                }
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (touchPart(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The first view (depth first) showing the text that a finger could take, among those inside the window where seen. */
    private static View find(View view, String text, boolean seen) {
        if (!view.isShown() || seen && !view.getGlobalVisibleRect(new Rect())) return null;
        if (view instanceof TextView && ((TextView) view).getText().length() == 0
                && text.equals(String.valueOf(((TextView) view).getHint())) && taker(view) != null) return view;
        if ((text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) && taker(view) != null) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, seen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View field(View view, String hint, boolean empty) {
        if (!view.isShown()) return null;
        if (view instanceof EditText && (!empty || ((EditText) view).getText().length() == 0)
                && hint.equals(String.valueOf(((EditText) view).getHint()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = field(group.getChildAt(i), hint, empty);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), out);
        }
    }

    /** Draws the top screen (and the dialogs over it) into a PNG file. */
    public void savePng(File file) throws IOException {
        Activity top = top();
        if (top == null) return;
        View decor = top.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate(Math.max(0, (width - view.getWidth()) / 2f), Math.max(0, (height - view.getHeight()) / 2f));
            view.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
