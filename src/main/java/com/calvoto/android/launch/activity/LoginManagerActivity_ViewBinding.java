/*
 * Binds LoginManagerActivity's annotated fields to views in its layout, attaches the social-layout
 * click handlers, and undoes both in unbind. The constructors must run after the content view is
 * set, because every lookup is required, and unbind may run only once per instance.
 */
package com.calvoto.android.launch.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvoto.android.R;

/**
 * Holds the target activity plus the four social-layout views, kept so unbind can detach their
 * listeners.
 */
public class LoginManagerActivity_ViewBinding implements Unbinder {
    private LoginManagerActivity target;
    private View layoutNaver;
    private View layoutFacebook;
    private View layoutGoogle;
    private View layoutApple;

    @UiThread
    public LoginManagerActivity_ViewBinding(LoginManagerActivity target) {
        // Uses the window's decor view as the root, so lookups search the whole content set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginManagerActivity_ViewBinding(final LoginManagerActivity target, View source) {
        this.target = target;
        // Each required lookup throws an exception naming the field when the id is missing or has
        // another view type, rather than leaving the field null.
        target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", CoordinatorLayout.class);
        target.mEtId = Utils.findRequiredViewAsType(source, R.id.edit_id, "field 'mEtId'", EditText.class);
        target.mEtPw = Utils.findRequiredViewAsType(source, R.id.edit_pw, "field 'mEtPw'", EditText.class);
        target.mLineId = Utils.findRequiredViewAsType(source, R.id.edit_id_underline, "field 'mLineId'", LinearLayout.class);
        target.mLinePw = Utils.findRequiredViewAsType(source, R.id.edit_pw_underline, "field 'mLinePw'", LinearLayout.class);
        target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", TextView.class);
        target.mBtnNew = Utils.findRequiredViewAsType(source, R.id.btn_new, "field 'mBtnNew'", TextView.class);
        target.mBtnFindPW = Utils.findRequiredViewAsType(source, R.id.btn_find_pw, "field 'mBtnFindPW'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.layout_naver, "method 'simpleRegister'");
        this.layoutNaver = view;
        // The debouncing listener drops clicks that arrive before its re-enable, posted to the
        // main thread, has run, so a quick double tap does not open the sign-in URL twice.
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                // All four social layouts call the same target method, and simpleRegister tells
                // them apart by view id.
                target.simpleRegister(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_facebook, "method 'simpleRegister'");
        this.layoutFacebook = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.simpleRegister(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_google, "method 'simpleRegister'");
        this.layoutGoogle = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.simpleRegister(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_apple, "method 'simpleRegister'");
        this.layoutApple = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View p0) {
                target.simpleRegister(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A null target means unbind has already run, so a second call throws instead of clearing
        // twice.
        LoginManagerActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling the target's fields keeps stale view references from outliving the layout, and
        // clearing the listeners drops their references to the activity.
        target.mLayout = null;
        target.mEtId = null;
        target.mEtPw = null;
        target.mLineId = null;
        target.mLinePw = null;
        target.mBtnLogin = null;
        target.mBtnNew = null;
        target.mBtnFindPW = null;
        this.layoutNaver.setOnClickListener(null);
        this.layoutNaver = null;
        this.layoutFacebook.setOnClickListener(null);
        this.layoutFacebook = null;
        this.layoutGoogle.setOnClickListener(null);
        this.layoutGoogle = null;
        this.layoutApple.setOnClickListener(null);
        this.layoutApple = null;
    }
}
