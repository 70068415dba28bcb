package com.calvoto.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.support.fileupload.Util.DeviceUtil;
import com.calvoto.android.ui.golffriend.manager.FriendListManager;
import com.calvoto.android.ui.golffriend.manager.MyInfoManager;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.listener.RefreshSessionImpl;

import app.config.UrlConfig;

/**
 * Base of the app's screens with a toolbar: sets the toolbar up as the action bar (title, back
 * arrow, colours), keeps the buttons on its right side (ActionViewManager), refreshes the
 * log-in session and drops the signed-in user's cached data.
 */
public class BaseActivity2 extends GActivity implements ActionViewManager.UpdateListener {

    private ActionViewManager actionViewManager;
    private RefreshSessionImpl.RefreshSessionListener refreshSessionListener;
    /** Colour of the text buttons, from setToolbar; null keeps the theme's colour. */
    private String actionButtonColor;

    public Context getContext() {
        return this;
    }

    public ActionViewManager getActionViewManager() {
        if (actionViewManager == null) {
            actionViewManager = new ActionViewManager(this, this);
        }
        return actionViewManager;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Toolbar
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Makes the toolbar the action bar with the title (null shows none); the back arrow shows
     * unless hideHomeAsUp.
     */
    public void setToolbar(Toolbar toolbar, String title, boolean hideHomeAsUp) {
        setToolbar(toolbar, title, null, null, hideHomeAsUp);
    }

    /**
     * Also colours the title and the text buttons ("#rrggbb"; null keeps the theme's colour).
     */
    public void setToolbar(Toolbar toolbar, String title, String titleColor, String rightBtnColor, boolean hideHomeAsUp) {
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title == null ? "" : title);
            actionBar.setDisplayHomeAsUpEnabled(!hideHomeAsUp);
        }
        if (!TextUtils.isEmpty(titleColor)) {
            toolbar.setTitleTextColor(Color.parseColor(titleColor));
        }
        actionButtonColor = rightBtnColor;
    }

    public void setBackGroundColor(Toolbar toolbar, String color) {
        if (toolbar != null && !TextUtils.isEmpty(color)) {
            toolbar.setBackgroundColor(Color.parseColor(color));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Toolbar buttons
    ///////////////////////////////////////////////////////////////////////////

    public ActionView addActionBarButton(int iconRes, View.OnClickListener listener) {
        ActionView view = getActionViewManager().createActionView(listener);
        view.setIcon(iconRes);
        getActionViewManager().add(view);
        return view;
    }

    public ActionView addActionBarButton(CharSequence text, View.OnClickListener listener) {
        return addActionBarButton(text, actionButtonColor, listener, null);
    }

    /**
     * A text button in the given colour (null: the toolbar's), the tag kept on the view for the
     * listener.
     */
    public ActionView addActionBarButton(CharSequence text, String textColor, View.OnClickListener listener, Object tag) {
        ActionView view = getActionViewManager().createActionView(listener);
        view.setText(text);
        if (!TextUtils.isEmpty(textColor)) {
            view.setTextColor(Color.parseColor(textColor));
        }
        view.setTag(tag);
        getActionViewManager().add(view);
        return view;
    }

    public void clearActionBarButton() {
        getActionViewManager().removeAll();
    }

    @Override
    public void onUpdateOptionMenu() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (actionViewManager != null) {
            actionViewManager.show(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The back arrow acts as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Session
    ///////////////////////////////////////////////////////////////////////////

    public void setRefreshSessionListener(RefreshSessionImpl.RefreshSessionListener listener) {
        this.refreshSessionListener = listener;
    }

    /**
     * Renews the log-in session on the server; the result goes to the listener set before.
     */
    public void refreshSession() {
        Auth.refreshSession(this, "dotcom", UrlConfig.SERVER_TARGET, DeviceUtil.getVersionName(this), refreshSessionListener);
    }

    /**
     * Drops the data cached for the signed-in user: feeds, the friend list and my info.
     */
    public void removeData() {
        FeedManager.getInstance(getContext()).removeAllData();
        FriendListManager.Companion.getInstance(getContext()).removeAllData();
        MyInfoManager.Companion.getInstance(getContext()).removeAllData();
    }
}
