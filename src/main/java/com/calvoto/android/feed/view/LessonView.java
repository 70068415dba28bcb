/*
 * A feed card section that shows the progress of a lesson attached to a feed item. setLesson maps
 * the feed's nasmoLesson status to one of four states held in lessonState. updateLessonViews then
 * shows either the in-progress layout, with a state-specific title and description, or the
 * finished layout, which opens the lesson detail screen on tap. The layout is inflated and bound
 * once in the constructor, so later setLesson calls re-fill the same view.
 */
package com.calvoto.android.feed.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.LessonDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.NasmoLesson;

public class LessonView extends LinearLayout {

    /**
     * Holds one of the four state constants below; it starts at 0 (statePro) and keeps its last
     * value when a status matches no branch.
     */
    private int lessonState;
    private final int statePro = 0;
    private final int stateRequest = 1;
    private final int stateDoing = 2;
    private final int stateDone = 3;

    @BindView(R.id.layout_doing)
    LinearLayout layoutDoing;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.layout_done)
    LinearLayout layoutDone;

    public LessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    /**
     * Sets the chosen layout to VISIBLE and hides the other, so on reuse with a changed state
     * only one layout shows.
     */
    private void updateLessonViews(final Feed feed)
    {
        if(lessonState == stateDone)
        {
            layoutDone.setVisibility(View.VISIBLE);
            layoutDoing.setVisibility(View.GONE);
            // The feed travels in the tag, so the listener reads the one bound last; each call
            // replaces the previous listener.
            layoutDone.setTag(feed);
            layoutDone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Feed clickedFeed = (Feed)view.getTag();
                    LessonDetailActivity.invoke(getContext(), clickedFeed);
                }
            });
        }
        else
        {
            layoutDoing.setVisibility(View.VISIBLE);
            layoutDone.setVisibility(View.GONE);

            if(lessonState == statePro) {
                String title = String.format("%s프로님께 레슨 요청 중", feed.nasmoLesson.lessonPro.userNickName);
                Spannable spannableTitle = new SpannableString(title);
                // The nickname is the format's first argument, so it starts the string; for a
                // nickname of length 3 the colour covers characters 0 to 3.
                spannableTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lesson_pro_nickname_color)),
                        0, feed.nasmoLesson.lessonPro.userNickName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvTitle.setText(spannableTitle);
                Spannable spannableDesc = new SpannableString(getResources().getString(R.string.str_lesson_desc_request));
                // Colours characters 7 and 8 of the request description; the resource string must
                // be at least 9 characters long or setSpan throws.
                spannableDesc.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lesson_three_days_color)),
                        7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDesc.setText(spannableDesc);
            } else if(lessonState == stateRequest) {
                tvTitle.setText(R.string.str_lesson_title_request);
                Spannable spannableDesc = new SpannableString(getResources().getString(R.string.str_lesson_desc_request));
                spannableDesc.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lesson_three_days_color)),
                        7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDesc.setText(spannableDesc);

            } else { // stateDoing
                tvTitle.setText(R.string.str_lesson_title_doing);
                tvDesc.setText(R.string.str_lesson_desc_doing);
            }
        }
    }

    // Maps nasmoLesson.status (and whether a pro is assigned) to the view state.
    private void computeLessonState(Feed feed)
    {
        if(feed.nasmoLesson != null)
        {
            // Status 0 splits on whether a pro number is set, e.g. proNo 5 gives statePro and
            // proNo 0 gives stateRequest; status 1 is doing and anything above 1 is done.
            if(feed.nasmoLesson.status == 0) {
                if (feed.nasmoLesson.proNo != 0)
                    lessonState = statePro;
                else
                    lessonState = stateRequest;
            } else if(feed.nasmoLesson.status == 1) {
                lessonState = stateDoing;
            } else if(feed.nasmoLesson.status > 1) {
                lessonState = stateDone;
            }
            // A negative status keeps the previous state but still refreshes the views; a null
            // nasmoLesson skips the update entirely, leaving whatever was shown before.
            updateLessonViews(feed);
        }
    }

    private void inflateLayout()
    {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against this view with attachToRoot false gives the root layout parameters
        // from this parent, so fields can be bound before addView attaches it.
        View view = inflater.inflate(R.layout.view_feed_lesson, this, false);

        ButterKnife.bind(this, view);

        addView(view);
    }

    public void setLesson(Feed feed)
    {
        computeLessonState(feed);
    }
}
