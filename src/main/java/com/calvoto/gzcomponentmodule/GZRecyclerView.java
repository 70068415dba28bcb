/*
 * RecyclerView that scales fling velocity by per-axis factors, can cancel the current touch
 * gesture, and works with EndlessScrollListener for paging. The listener reads the last visible
 * position from a linear or staggered manager, counts items to tell when a requested page has
 * arrived, and calls onLoadMore when the last visible position plus visibleThreshold exceeds the
 * item count. setLoadMoreState turns paging off or on in both the view and the listener.
 */
package com.calvoto.gzcomponentmodule;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.Nullable;

public class GZRecyclerView extends RecyclerView {

    RecyclerView.LayoutManager layoutManager;

    /**
     * Factors applied in fling; 0.5 halves a fling, 1.0 leaves it unchanged.
     */
    float horizontalVelocity = 1.0f;
    float verticalVelocity = 1.0f;

    EndlessScrollListener endlessScrollListener;

    Boolean loadMoreState = true;

    public GZRecyclerView(Context context) {
        this(context, null);
    }

    public GZRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GZRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEndlessScrollListener(EndlessScrollListener endlessScrollListener) {
        this.endlessScrollListener = endlessScrollListener;
        // Also registers it as a scroll listener; calling this twice leaves both listeners
        // registered.
        this.addOnScrollListener(endlessScrollListener);
    }

    // Dispatches a synthetic ACTION_CANCEL to end the current touch gesture
    public void cancelTouch() {
        this.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    public Boolean getLoadMoreState() {
        return loadMoreState;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The int cast truncates toward zero: 1001 × 0.5 = 500.5 becomes 500.
        return super.fling((int) (velocityX * horizontalVelocity), (int) (velocityY * verticalVelocity));
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        layoutManager = layout;
        super.setLayoutManager(layout);
    }

    public void setLoadMoreState(Boolean loadMoreState) {
        this.loadMoreState = loadMoreState;

        // Requires setEndlessScrollListener to have been called first, since the listener is
        // dereferenced here.
        endlessScrollListener.setLoadingEnabled(loadMoreState);
    }

    public void setScrollHorizontalVelocity(float horizontalVelocity) {
        this.horizontalVelocity = horizontalVelocity;
    }

    public void setScrollVelocity(float horizontalVelocity, float verticalVelocity) {
        this.horizontalVelocity = horizontalVelocity;
        this.verticalVelocity = verticalVelocity;
    }

    public void setScrollVerticalVelocity(float verticalVelocity) {
        this.verticalVelocity = verticalVelocity;
    }

    public static abstract class EndlessScrollListener extends OnScrollListener {

        /**
         * Items left before the end at which the next page is requested; grid and staggered
         * constructors multiply it by span count, for example 3 spans give 15.
         */
        private int visibleThreshold = 5;

        /**
         * Raised before each onLoadMore, so the first call receives startingPageIndex + 1, which
         * is 1.
         */
        private int currentPage = 0;

        private int previousTotalItemCount = 0;

        /**
         * True while a page is awaited; starting true means the first scroll with items only
         * records the count.
         */
        private boolean loading = true;

        private int startingPageIndex = 0;

        RecyclerView.LayoutManager layoutManager;

        private boolean loadingEnabled = true;

        public void setLoadingEnabled(Boolean loadingEnabled) {
            this.loadingEnabled = loadingEnabled;
        }

        public EndlessScrollListener(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;

            visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
        }

        public EndlessScrollListener(LinearLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        public EndlessScrollListener(StaggeredGridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;

            visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
        }

        /**
         * Returns the largest position, for example [7, 9, 8] gives 9; an empty array gives 0.
         */
        public int getLastVisibleItem(int[] lastVisibleItemPositions) {
            int maxSize = 0;
            for (int i = 0; i < lastVisibleItemPositions.length; i++) {
                if (i == 0) {
                    maxSize = lastVisibleItemPositions[i];
                }
                else if (lastVisibleItemPositions[i] > maxSize) {
                    maxSize = lastVisibleItemPositions[i];
                }
            }
            return maxSize;
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int totalItemCount = layoutManager.getItemCount();

            int lastVisibleItemPosition = 0;

            // Only a LinearLayoutManager (or a subclass of it) or a StaggeredGridLayoutManager sets
            // the position. For any other manager it stays 0, so more loads are requested only while
            // the item count is under visibleThreshold.
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                lastVisibleItemPosition = getLastVisibleItem(((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null));
            }

            // When disabled, returns before any paging state changes.
            if (!loadingEnabled) return;

            // A shrinking count means the data was replaced: a drop from 40 to 0 resets the page,
            // stores 0 and sets loading.
            if (totalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }

            // A larger count than recorded means the requested page arrived, so loading ends.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }

            // With threshold 5, 20 items and last visible 16, 21 > 20 requests page 1 and waits
            // again.
            if (!loading && (lastVisibleItemPosition + visibleThreshold > totalItemCount)) {
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);
                loading = true;
            }
        }

        /**
         * Call when the data is replaced by a new list so page counting restarts.
         */
        public void resetState() {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = 0;
            this.loading = true;
        }

        public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
    }

    public interface ActionListener {
        void onAction();
    }
}
