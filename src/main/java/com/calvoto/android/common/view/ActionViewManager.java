/*
 * Keeps an ordered list of ActionView objects and turns them into options-menu items. Each add or
 * remove through this class calls the UpdateListener, so the host can rebuild its menu. show then
 * clears the given Menu and adds one item per entry, in list order, with the ActionView attached
 * as that item's action view. Entries can be found by position or by tag, and the tag lookup
 * returns the first match.
 */
package com.calvoto.android.common.view;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;

import java.util.ArrayList;

public class ActionViewManager
{

    /**
     * May be null; every notifying method checks for null before calling it.
     */
    UpdateListener listener = null;
    ArrayList<ActionView> actionViews = null;
    Context context;

    public ActionViewManager(Context context, UpdateListener listener)
    {
        this.context = context;
        this.listener = listener;
        actionViews = new ArrayList<ActionView>();
    }

    /**
     * The listener is called after the entry is appended, so a menu rebuilt from its callback
     * already includes the new view. The same view can be added twice.
     */
    public void add(ActionView tActionView)
    {
        actionViews.add(tActionView);
        if (listener != null)
        {
            listener.onUpdateOptionMenu();
        }
    }

    public ActionView createActionView(View.OnClickListener listener)
    {
        ActionView view = ActionView.createInstance(context);

        if (listener != null)
        {
            view.setOnClickListener(listener);
        }

        return view;
    }

    /**
     * Returns the first entry whose tag equals tTag, or null when none does. A null tTag throws a
     * NullPointerException.
     */
    public ActionView get(String tTag)
    {
        for (ActionView tActionView : actionViews)
        {
            if (tTag.equals(tActionView.getTag()))
            {
                return tActionView;
            }
        }

        return null;
    }

    /**
     * Returns the live list, so changes made through it do not call the listener.
     */
    public ArrayList<ActionView> getActionViewList()
    {
        return actionViews;
    }

    public void remove(ActionView tActionView)
    {
        actionViews.remove(tActionView);

        if (listener != null)
        {
            listener.onUpdateOptionMenu();
        }
    }

    public void removeAll()
    {
        actionViews.clear();

        if (listener != null)
        {
            listener.onUpdateOptionMenu();
        }
    }

    /**
     * The menu is cleared first, so calling show again replaces the items instead of adding to
     * them.
     */
    public void show(Menu tMenu)
    {
        tMenu.clear();

        for (ActionView tActionView : actionViews)
        {
            Integer tBadgeCount = tActionView.badgeCount;
            MenuItem tMenuItem;
            if (tBadgeCount == null)
            {
                tMenuItem = tMenu.add("Menu");
            }
            else
            {
                // The badge count is used as the item id, so an entry with badge 3 gets item id 3.
                // Entries with no badge take the default id from add(title).
                tMenuItem = tMenu.add(0, tBadgeCount, 0, "Menu");
            }

            tActionView.setMenuItem(tMenuItem);
            MenuItemCompat.setShowAsAction(tMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
            MenuItemCompat.setActionView(tMenuItem, tActionView);
        }
    }

    public ActionView get(int position)
    {
        return actionViews.get(position);
    }

    /**
     * The tag is set only after add has called the listener, so a get(tag) made inside that
     * callback does not find this view yet.
     */
    public void add(ActionView actionView, String tag)
    {
        add(actionView);
        actionView.setTag(tag);
    }

    /**
     * An out-of-range position throws from ArrayList.get before anything is removed.
     */
    public void remove(int position)
    {
        ActionView actionView = get(position);
        remove(actionView);
    }

    /**
     * An unknown tag is ignored, and the listener is not called.
     */
    public void remove(String tag)
    {
        ActionView actionView = get(tag);
        if (actionView != null)
        {
            remove(actionView);
        }
    }

    public interface UpdateListener
    {
        void onUpdateOptionMenu();
    }

}
