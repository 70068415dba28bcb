package com.calvoto.android.main.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calvoto.android.R;
import com.calvoto.android.hybrid.HybridActivity;
import com.calvoto.android.main.model.LaunchPadGroup;
import com.calvoto.android.main.model.LaunchPadItem;

import analytics.AnalyticsLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LaunchPadTopView extends LinearLayout {

    private List<LaunchPadGroup> groups;
    private LaunchPadGroup group;

    @BindView(R.id.layout_group_one)
    LinearLayout layoutGroup;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_badge_new)
    ImageView ivBadgeNew;
    /**
     * Base length, in days, of the window in which an item counts as new.
     */
    private final int newBadgeDays = 15;
    /**
     * Parses 14-digit timestamps such as 20240131235959; this one instance is shared by every
     * LaunchPadTopView.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * One Calendar shared by every instance and overwritten on each updateBadgeVisibility call.
     */
    private static final Calendar sharedCalendar = Calendar.getInstance();

    public LaunchPadTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_launchpad_top, this, false);
        ButterKnife.bind(this, view);
        addView(view);

    }

    /**
     * Builds a cutoff of now minus 15 days minus item.duration days, then shows the badge if
     * registDate is after it. For example, with duration "5" and today as day 100 of the year, the
     * cutoff is day 80, so an item registered on day 85 shows the badge. If this test fails, the
     * badge's visibility is left as it was.
     */
    protected void updateBadgeVisibility(LaunchPadItem item) {
        Calendar currentDate;
        Calendar registDate;
        Calendar modifyDate;
        try {
            currentDate = sharedCalendar;

            // Resets the shared calendar to now, because it still holds the date shifted by the
            // previous call.
            currentDate.setTimeInMillis(System.currentTimeMillis());
            currentDate.add(Calendar.DAY_OF_YEAR, -newBadgeDays);
            if (item.duration != null)
                currentDate.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(item.duration));

            registDate = Calendar.getInstance();
            // A registDate that does not fit the pattern throws ParseException, which is caught
            // below and leaves the badge unchanged.
            registDate.setTime(dateTimeFormat.parse(item.registDate));

            modifyDate = Calendar.getInstance();
            modifyDate.setTime(dateTimeFormat.parse(item.modifyDate));

            if (currentDate.before(registDate)) {
                ivBadgeNew.setVisibility(VISIBLE);
            }

        } catch (ParseException e) {
        }
    }


    /**
     * An empty or null iconUrl hides the icon rather than leaving a stale image, and the whole
     * view is made visible at the end.
     */
    public void setData(final LaunchPadItem item) {
        if (item.iconUrl != null && item.iconUrl.length() > 0) {
            Glide.with(getContext()).load(item.iconUrl).into(ivIcon);
            ivIcon.setVisibility(VISIBLE);
        } else {
            ivIcon.setVisibility(GONE);
        }

        tvName.setText(item.name);
        updateBadgeVisibility(item);

        layoutGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.link != null && item.link.startsWith("calvoto://")) {
                    Uri deepLinkUri = Uri.parse(item.link);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, deepLinkUri);
                    // Restricting the intent to this app's package means only this app's own
                    // handler can resolve the deep link.
                    mapIntent.setPackage(getContext().getPackageName());
                    getContext().startActivity(mapIntent);
                    AnalyticsLogger.logEvent(getContext(), "Menu", item.itemId);
                } else if (item.link != null && item.link.length() > 0) {
                    AnalyticsLogger.logEvent(getContext(), "Menu", item.itemId);

                    if (item.link.startsWith("http")) {
                        HybridActivity.invokeWithUrl(getContext(), item.link);
                    } else {
                        // Two item ids, compared ignoring case, also log an extra "Profile" event
                        // before the launchpad link opens.
                        if (item.itemId.equalsIgnoreCase("roundsetting")) {
                            AnalyticsLogger.logEvent(getContext(), "Profile", "RoundSetting");
                        } else if(item.itemId.equalsIgnoreCase("booking")) {
                            AnalyticsLogger.logEvent(getContext(), "Profile", "Booking");
                        }

                        HybridActivity.invokeFromLaunchpad(getContext(), item.link);
                    }
                }
            }
        });

        setVisibility(VISIBLE);
    }

}
