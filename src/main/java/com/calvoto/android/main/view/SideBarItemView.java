/*
 * Abstract FrameLayout for one sidebar entry, which inflates item_navi_group_one into itself and
 * keeps its icon and name views. setData stores a LaunchPadItem and redraws. For an http or https
 * iconUrl, the icon is loaded with Glide, and any other value is opened as a file in the app's
 * assets. Each subclass supplies the Intent for its item through getExecIntent.
 */
package com.calvoto.android.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvoto.android.R;
import com.calvoto.android.main.model.LaunchPadItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class SideBarItemView extends FrameLayout {
    public static final int ITEM_TYPE_IN_APP_CONTENT = 1,
                            ITEM_TYPE_OTHER_APP_LINK = 2,
                            ITEM_TYPE_IN_APP_WEB_LINK = 3;

    private LaunchPadItem item = null;

    ImageView iconView;
    TextView nameView,
             extraTextView;
    ImageView extraImageView;

    public LaunchPadItem getSideBarItemData() {
        return item;
    }

    public void setData(LaunchPadItem item) {
        this.item = item;
        updateView();
    }

    public void updateView() {
        try {
            if (item.iconUrl.toLowerCase().startsWith("http://") || item.iconUrl.toLowerCase().startsWith("https://")) {
                Glide.with(getContext()).load(item.iconUrl).into(iconView);
            } else {
                // If the asset cannot be opened, the IOException skips setText below as well, so
                // the name is not updated either.
                iconView.setImageDrawable(Drawable.createFromStream(getContext().getAssets().open(item.iconUrl), null));
            }
            nameView.setText(item.name);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public abstract Intent getExecIntent();

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMDDHHmmss");
    private static final Calendar calendar = Calendar.getInstance();

    public SideBarItemView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the layout is added to this view and itemView is this
        // view itself, so the lookups below search this view's children.
        View itemView = inflater.inflate(R.layout.item_navi_group_one, this, true);

        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);

        setDuplicateParentStateEnabled(false);
    }
}
