/*
 * Handles the feed-detail response for FeedDetailActivity. It stores the feed and its derived
 * state on the activity and retries when a nasmo feed arrives incomplete. It then triggers view
 * setup, or offers to close the screen when no feed comes back.
 */
package com.calvoto.android.feed.activity;

import android.widget.Toast;

import com.calvoto.android.R;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.feed.model.FeedComment;
import com.calvoto.android.feed.response.FeedDetailResult;
import com.calvoto.gzauthlib.Auth;

import androidx.appcompat.app.AlertDialog;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeedDetailCallback implements Callback<FeedDetailResult> {
    final FeedDetailActivity feedActivity;
    final int feedNo;

    FeedDetailCallback(final FeedDetailActivity feedActivity, final int feedNo) {
        this.feedActivity = feedActivity;
        this.feedNo = feedNo;
    }

    @Override
    public void onFailure(Call<FeedDetailResult> call, Throwable t) {

        // A network failure only prints the error; there is no retry and no views are built.
        t.printStackTrace();

    }

    @Override
    public void onResponse(Call<FeedDetailResult> call, Response<FeedDetailResult> response) {
        // Failed HTTP calls and empty bodies end here without building any views.
        if (!response.isSuccessful() || response.body() == null) {
            return;
        }
        if (response.body().results.result.feed != null) {
            feedActivity.feed = response.body().results.result.feed;
            if (feedActivity.feed != null) {
                if (feedActivity.feed.feedType == 5) {
                    if (feedActivity.feed.nasmo == null) {
                        // Up to five retries, 500 ms apart: the fifth retry leaves retryCount at
                        // 5, and a sixth incomplete response resets it, shows a toast and closes
                        // the screen.
                        if (feedActivity.retryCount < 5) {
                            feedActivity.retryCount++;
                            feedActivity.handler.postDelayed(new RetryLoadRunnable(this), 500);
                            return;
                        } else {
                            feedActivity.retryCount = 0;
                            Toast.makeText(feedActivity, "서버로부터 데이터를 받아오는데 실패하였습니다.\n다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                            feedActivity.finish();
                            return;
                        }


                    }
                }
                // Master feeds never allow comments, whatever the launch extra said.
                if (feedActivity.feed.masterYn.equalsIgnoreCase("Y")) {
                    feedActivity.canWriteComment = false;
                }
            }

            // The last comment in the first batch becomes the paging cursor.
            if (feedActivity.feed.comment != null && feedActivity.feed.comment.size() > 0) {

                int size = feedActivity.feed.comment.size();
                FeedComment comment = feedActivity.feed.comment.get(size - 1);
                feedActivity.lastCommentNo = comment.no;

            }
            if (feedActivity.feed.userNo == (Auth.getLoginUserInfo(feedActivity.getContext()).userNo)) {
                feedActivity.isMine = true;
            }

            // initViews runs before setupCommentList, and the adapter is created only in the
            // latter.
            feedActivity.initViews();
            feedActivity.setupCommentList();

        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialogBuilder(feedActivity.getContext());
            dialogBuilder.setMessage("해당 게시물이 존재하지 않습니다.");
            dialogBuilder.setPositiveButton(R.string.confirm, new FinishOnClickListener(this));
            dialogBuilder.show();
        }
    }
}
