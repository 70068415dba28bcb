/*
 * Feeds a ViewPager with one four-column GridView per page. Every page gets a StickerAdapter built
 * from the full sticker list, its own page position and the shared click listener, and the grid
 * itself serves as the page's key object.
 */
package com.calvoto.android.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.calvoto.android.feed.activity.FeedDetailActivity;
import com.calvoto.android.support.StickerResourceHelper;

import java.util.ArrayList;

/**
 * Pages of the sticker keyboard: the 40 stickers, eight a page in a four-column grid, each page a
 * {@link StickerAdapter} over its slice.
 */
public class StickerPagerAdapter extends PagerAdapter {
    private static final int STICKERS_PER_PAGE = 8;
    private static final int COLUMNS = 4;

    private final Context context;
    private final ArrayList<Integer> stickers;
    private final FeedDetailActivity.StickerClickListener listener;

    public StickerPagerAdapter(Context context, FeedDetailActivity.StickerClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.stickers = StickerResourceHelper.getStickerArrayList(context);
    }

    @Override
    public int getCount() {
        // Rounds up so a partly filled last page still counts: 40 stickers give (40 + 7) / 8 = 5
        // pages, 41 give 6, and an empty list gives 0.
        return (stickers.size() + STICKERS_PER_PAGE - 1) / STICKERS_PER_PAGE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new StickerAdapter(context, stickers, position, listener));
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are keyed by their grid view, so identity is the whole test.
        return view == object;
    }
}
