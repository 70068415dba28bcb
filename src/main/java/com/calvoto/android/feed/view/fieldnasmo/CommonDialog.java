/*
 * Builds and shows a popup with an optional profile image, a message, a sub-message and up to two
 * buttons, all inside one layout inflated once in the constructor. Each setter reveals and fills
 * its part and returns the same object, so calls can be chained. The Dialog's onCreate later
 * installs that same inflated view as its content. show() must come last: it picks the button
 * backgrounds from which buttons are visible at that moment, then shows the dialog. A button click
 * passes the main group view to the caller's listener and then dismisses.
 */
package com.calvoto.android.feed.view.fieldnasmo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.calvoto.android.R;

public class CommonDialog {

    private Context context;
    private Dialog dialog;
    private RelativeLayout groupMain;
    private RelativeLayout groupProfile;
    private RelativeLayout groupBody;
    private TextView tvMessage;
    private TextView tvSubMessage;
    private Button btnPositive;
    private Button btnNegative;
    private ImageView ivProfile;
    private View divider;

    /**
     * The one view tree that every setter changes; the Dialog displays this same instance once its
     * onCreate runs.
     */
    private View dialogView;

    public CommonDialog(Context context) {
        this.context = context;
        this.dialogView = LayoutInflater.from(context).inflate(R.layout.layout_field_nasmo_common_dlg, null);
        this.groupMain = dialogView.findViewById(R.id.group_main);
        this.groupProfile = dialogView.findViewById(R.id.group_profile);
        this.groupBody = dialogView.findViewById(R.id.group_body);
        this.ivProfile = dialogView.findViewById(R.id.iv_profile);
        this.tvMessage = dialogView.findViewById(R.id.tv_message);
        this.tvSubMessage = dialogView.findViewById(R.id.tv_sub_message);
        this.btnPositive = dialogView.findViewById(R.id.btn_positive);
        // ORs in the fake-bold flag, so the paint flags already on the button are kept.
        this.btnPositive.setPaintFlags(btnPositive.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        this.btnNegative = dialogView.findViewById(R.id.btn_negative);
        this.divider = dialogView.findViewById(R.id.btn_divider);

        // The Dialog object exists from here on, so setOnCancelListener works at once. Its
        // onCreate, which sets the content view, runs only when the dialog is first shown, so the
        // setters change the views before they are on screen.
        createDialog();
    }

    /**
     * Uses one drawable as both placeholder and error image, so a failed load leaves that drawable
     * in place. requestListener may be null, as the retry in setProfile passes it.
     */
    private void loadProfileImage(String path, RequestListener requestListener) {
        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().placeholder(R.drawable.nick_noimg).error(R.drawable.nick_noimg))
                .listener(requestListener)
                .into(ivProfile);

    }

    /**
     * Anonymous subclass, so the window setup runs inside onCreate when the Dialog is first
     * created.
     */
    private void createDialog() {
        dialog = new Dialog(context) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                // A window feature must be requested before setContentView, hence this order.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A clear window background leaves only the shapes drawn by the inflated layout
                // visible.
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setContentView(dialogView);
                // Touching outside cancels the dialog, which reaches any listener set through
                // setOnCancelListener; the button handlers dismiss instead.
                setCanceledOnTouchOutside(true);
                super.onCreate(savedInstanceState);
            }
        };
    }

    /**
     * Chooses backgrounds from the current visibility. With both buttons visible they get the left
     * and right selectors with the divider between them. With one visible, that button gets the
     * center selector and the divider is hidden. With neither visible, nothing is changed.
     */
    private void updateButtonStyles() {
        if (btnPositive.getVisibility() == View.VISIBLE && btnNegative.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.VISIBLE);
            btnPositive.setBackgroundResource(R.drawable.selector_btn_common_dlg_right);
            btnNegative.setBackgroundResource(R.drawable.selector_btn_common_dlg_left);
        } else if (btnPositive.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.GONE);
            btnPositive.setBackgroundResource(R.drawable.selector_btn_common_dlg_center);
        } else if (btnNegative.getVisibility() == View.VISIBLE) {
            divider.setVisibility(View.GONE);
            btnNegative.setBackgroundResource(R.drawable.selector_btn_common_dlg_center);
        }
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /**
     * False before the first show() and after dismiss.
     */
    public boolean isShow() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Resolves the string through the stored context and delegates to the CharSequence overload;
     * the other resource-id setters do the same.
     */
    public CommonDialog setMessage(@StringRes int resId) {
        return setMessage(context.getString(resId));
    }

    public CommonDialog setMessage(CharSequence message) {
        // Nothing in this class hides the message again, so a later empty text still leaves the
        // view visible.
        this.tvMessage.setVisibility(View.VISIBLE);
        this.tvMessage.setText(message);
        return this;
    }

    public CommonDialog setNegativeButton(@StringRes int resId, ButtonClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    /**
     * Setting the text also makes the button visible, which is what later selects the two-button
     * styling in show(). Calling this again replaces the click handler.
     */
    public CommonDialog setNegativeButton(CharSequence text, final ButtonClickListener listener) {
        this.btnNegative.setText(text);
        this.btnNegative.setVisibility(View.VISIBLE);
        this.btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives groupMain, not the clicked button. A null listener just
                // closes the dialog. Dismiss runs after the listener returns.
                if (listener != null) listener.onClick(groupMain);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    public CommonDialog setPositiveButton(@StringRes int resId, ButtonClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    /**
     * Same contract as setNegativeButton: text, visibility, and a handler that calls the listener
     * with groupMain and then dismisses.
     */
    public CommonDialog setPositiveButton(CharSequence text, final ButtonClickListener listener) {
        this.btnPositive.setText(text);
        this.btnPositive.setVisibility(View.VISIBLE);
        this.btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(groupMain);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows the profile header and pulls the main group up under it by half the header height, so
     * the image overlaps its top edge. defaultPath is tried once if path fails to load.
     */
    public CommonDialog setProfile(String path, final String defaultPath) {
        this.groupProfile.setVisibility(View.VISIBLE);
        // Example: if common_dlg_profile_height resolves to 120 px, bannerTopMargin is 60 and the
        // body gets 70 px padding above and below.
        int bannerTopMargin = context.getResources().getDimensionPixelOffset(R.dimen.common_dlg_profile_height) / 2;
        this.groupBody.setPadding(0, bannerTopMargin + 10, 0, bannerTopMargin + 10);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.groupMain.getLayoutParams();
        // A negative top margin combined with the BELOW rule overlaps the two groups by
        // bannerTopMargin, 60 px in the example above.
        layoutParams.topMargin = -bannerTopMargin;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.group_profile);
        // Setting the params again requests a new layout, so the margin and the rule take effect.
        this.groupMain.setLayoutParams(layoutParams);
        loadProfileImage(path, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // On failure retries once with the fallback path and no listener, so a failing
                // fallback does not loop; the error placeholder then stays. Glide forbids starting
                // a load from its own callback, so the retry is posted.
                ivProfile.post(new Runnable() {
                    @Override
                    public void run() {
                        loadProfileImage(defaultPath, null);
                    }
                });
                // Returning false lets Glide go on to show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false lets Glide put the drawable into ivProfile as usual.
                return false;
            }
        });


        return this;
    }

    public CommonDialog setSubMessage(@StringRes int resId) {
        return setSubMessage(context.getString(resId));
    }

    public CommonDialog setSubMessage(CharSequence subMessage) {
        this.tvSubMessage.setVisibility(View.VISIBLE);
        this.tvSubMessage.setText(subMessage);
        return this;
    }

    /**
     * Styles are picked here rather than in the button setters, so they match the final set of
     * visible buttons whatever order the setters were called in.
     */
    public void show() {
        updateButtonStyles();
        dialog.show();
    }

    /**
     * Callback shared by both buttons; the view passed is the dialog's main group.
     */
    public interface ButtonClickListener {
        void onClick(View v);
    }
}
