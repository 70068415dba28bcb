/*
 * Read-only detail screen for a lesson post. invoke passes the whole Feed as a Serializable extra,
 * and onCreate reads it back once to fill three views. Nothing is loaded from the network here
 * beyond the image request.
 */
package com.calvoto.android.feed.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.feed.model.Feed;

/**
 * Detail of a finished lesson shown in a post: the pro who gave it, the swing it was asked on and
 * the post's text.
 */
public class LessonDetailActivity extends BaseActivity2 {

    private static final String EXTRA_KEY_FEED = "extra_key_feed";

    @BindView(R.id.tool_bar)
    Toolbar mToolbar;
    @BindView(R.id.tv_pro)
    TextView tvPro;
    @BindView(R.id.iv_image)
    GImageView ivImage;
    @BindView(R.id.tv_text)
    TextView tvText;

    public static void invoke(Context context, Feed feed) {
        Intent intent = new Intent(context, LessonDetailActivity.class);
        intent.putExtra(EXTRA_KEY_FEED, feed);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_detail);
        // Binding must precede setToolbar, because mToolbar and the other views are only assigned
        // by Butter Knife.
        ButterKnife.bind(this);
        setToolbar(mToolbar, getString(R.string.title_lesson_detail), false);

        // The extra is required: there is no null check, so a Feed must come through invoke.
        Feed feed = (Feed) getIntent().getSerializableExtra(EXTRA_KEY_FEED);
        // The pro's nickname is set only when both the lesson and its pro are present; otherwise
        // the view keeps its layout text.
        if (feed.nasmoLesson != null && feed.nasmoLesson.lessonPro != null) {
            tvPro.setText(feed.nasmoLesson.lessonPro.userNickName);
        }
        // The lesson image address wins over the feed's general image when it is set.
        ivImage.loadWithImageUrl(feed.nasmoImageUrl != null ? feed.nasmoImageUrl : feed.imageUrl, "none");
        tvText.setText(feed.contents);
    }
}
