/*
 * Wires the settings screen's views into a SettingActivity. It looks up the toolbar and two text
 * views by id and stores them in the activity's fields. It then attaches a click listener to each
 * of fifteen row layouts, each forwarding the tap to the activity's OnSomeThingClick, and copies
 * the screen title string from resources. The rows that carry listeners are also kept in this
 * object's own fields so unbind can later detach the listeners and drop every reference. Construct
 * it only after the activity's content view is set, since every lookup is required, and call
 * unbind at most once.
 */
package com.calvoto.android.profile.settings;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.calvoto.android.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Activity being populated. The constructor sets it and unbind nulls it; a null value is how a
     * second unbind call is detected.
     */
    private SettingActivity target;

    /**
     * Each of these fifteen row views is held only so unbind can remove its click listener. All of
     * them route to the same handler, which must tell the rows apart by the view it receives.
     */
    private View viewLayoutProfile;
    private View viewLayoutMyInfo;
    private View viewLayoutFriendManager;
    private View viewLayoutOpenInfo;
    private View viewLayoutPush;
    private View viewLayoutNasmo;
    private View viewLayoutShaking;
    private View viewLayoutScreen;
    private View viewLayoutNotice;
    private View viewLayoutService;
    private View viewLayoutFaq;
    private View viewLayoutAdvertise;
    private View viewLayoutAgreement;
    private View viewLayoutPrivacy;
    private View viewLayoutVersion;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's layout
        // can be found. The window's content must already be set, or the required lookups below
        // fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        // Temporary reused for each clickable row: the row is found, stored in its dedicated
        // field, then given a listener.
        View view;
        // Required lookups fail at once if the id is absent or the view has a different type, and
        // the quoted field name appears in the error, so no field is left null.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.tvNasmo = Utils.findRequiredViewAsType(source, R.id.tv_nasmo, "field 'tvNasmo'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        // The quoted description names the handler method, so a missing layout_profile view
        // reports which binding needed it.
        view = Utils.findRequiredView(source, R.id.layout_profile, "method 'OnSomeThingClick'");
        viewLayoutProfile = view;
        // The debouncing listener drops a second click that arrives before the first one's
        // handling has been reset on the main thread, so a quick double tap on a row fires the
        // handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The anonymous listener captures target, so the activity stays reachable through
                // this view until unbind clears the listener.
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_my_info, "method 'OnSomeThingClick'");
        viewLayoutMyInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_friend_manager, "method 'OnSomeThingClick'");
        viewLayoutFriendManager = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_open_info, "method 'OnSomeThingClick'");
        viewLayoutOpenInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_push, "method 'OnSomeThingClick'");
        viewLayoutPush = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        // Same pattern for the nasmo row. The related text view tvNasmo was bound above as a plain
        // field with no listener.
        view = Utils.findRequiredView(source, R.id.layout_nasmo, "method 'OnSomeThingClick'");
        viewLayoutNasmo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_shaking, "method 'OnSomeThingClick'");
        viewLayoutShaking = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_screen, "method 'OnSomeThingClick'");
        viewLayoutScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_notice, "method 'OnSomeThingClick'");
        viewLayoutNotice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_service, "method 'OnSomeThingClick'");
        viewLayoutService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_faq, "method 'OnSomeThingClick'");
        viewLayoutFaq = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_advertise, "method 'OnSomeThingClick'");
        viewLayoutAdvertise = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_agreement, "method 'OnSomeThingClick'");
        viewLayoutAgreement = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_privacy, "method 'OnSomeThingClick'");
        viewLayoutPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });
        // The version row gets a click listener. The tvVersion text view bound above only receives
        // a reference.
        view = Utils.findRequiredView(source, R.id.layout_version, "method 'OnSomeThingClick'");
        viewLayoutVersion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnSomeThingClick(p0);
            }
        });

        // Resolves the title through the root view's context. This runs after all view lookups, so
        // a missing view throws before target.title is ever set.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.title = res.getString(R.string.title_setting);
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second unbind finds target already null and throws here, before any of the cleared row
        // fields is dereferenced.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as released before any field is touched.
        this.target = null;

        // Nulling the activity's view fields lets the views be collected even if the activity
        // object outlives its layout.
        target.mToolbar = null;
        target.tvNasmo = null;
        target.tvVersion = null;
        // Removing the listener breaks the link from the view to the activity held through the
        // captured target. Nulling the field then stops this object from holding the view.
        viewLayoutProfile.setOnClickListener(null);
        viewLayoutProfile = null;
        viewLayoutMyInfo.setOnClickListener(null);
        viewLayoutMyInfo = null;
        viewLayoutFriendManager.setOnClickListener(null);
        viewLayoutFriendManager = null;
        viewLayoutOpenInfo.setOnClickListener(null);
        viewLayoutOpenInfo = null;
        viewLayoutPush.setOnClickListener(null);
        viewLayoutPush = null;
        viewLayoutNasmo.setOnClickListener(null);
        viewLayoutNasmo = null;
        viewLayoutShaking.setOnClickListener(null);
        viewLayoutShaking = null;
        viewLayoutScreen.setOnClickListener(null);
        viewLayoutScreen = null;
        viewLayoutNotice.setOnClickListener(null);
        viewLayoutNotice = null;
        viewLayoutService.setOnClickListener(null);
        viewLayoutService = null;
        viewLayoutFaq.setOnClickListener(null);
        viewLayoutFaq = null;
        viewLayoutAdvertise.setOnClickListener(null);
        viewLayoutAdvertise = null;
        viewLayoutAgreement.setOnClickListener(null);
        viewLayoutAgreement = null;
        viewLayoutPrivacy.setOnClickListener(null);
        viewLayoutPrivacy = null;
        // The last row follows the same remove-then-null order. Any clickable row added to the
        // constructor needs a matching pair here, or its listener keeps the activity reachable.
        viewLayoutVersion.setOnClickListener(null);
        viewLayoutVersion = null;
    }
}
