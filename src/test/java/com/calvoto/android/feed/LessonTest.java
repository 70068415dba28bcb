/*
 * Builds a post's lesson by hand and shows it in LessonView twice. With status 1 the in-progress
 * layout is visible; with status 2 a click on the done layout opens LessonDetailActivity, which
 * shows the pro's nickname. Each status gets a fresh view, so nothing from the first setLesson
 * carries over.
 */
package com.calvoto.android.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.LessonDetailActivity;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.NasmoLesson;
import com.calvoto.android.feed.view.LessonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished lesson shown in a post opens its detail; one in progress does not. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest extends FeedTestBase {

    @Test
    public void finishedLessonOpensItsDetail() {
        Feed feed = new Feed();
        feed.feedNo = 3;
        feed.contents = "New driver swing";
        feed.nasmoLesson = new NasmoLesson();
        // NasmoLessonPro is an inner class, so it is created through the lesson instance.
        NasmoLesson.NasmoLessonPro pro = feed.nasmoLesson.new NasmoLessonPro();
        pro.userNickName = "Pro Yoon";
        feed.nasmoLesson.lessonPro = pro;
        feed.nasmoLesson.proNo = 77;
        feed.nasmoLesson.status = 1;

        // a post's lesson card, as the post's header shows it in a screen
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        LessonView doing = new LessonView(host, null);
        doing.setLesson(feed);
        assertEquals(View.VISIBLE, doing.findViewById(R.id.layout_doing).getVisibility());

        // The same feed is reused with only the status changed, so status 2 alone is what turns
        // the card to its done layout.
        feed.nasmoLesson.status = 2;
        LessonView done = new LessonView(host, null);
        done.setLesson(feed);
        done.findViewById(R.id.layout_done).performClick();
        // The click must start the detail screen; it is awaited at the runner's top before its
        // text is read.
        assertTrue(runner.runUntil(() -> runner.top() instanceof LessonDetailActivity, 10000));
        assertEquals("Pro Yoon", String.valueOf(((TextView) runner.top().findViewById(R.id.tv_pro)).getText()));
    }
}
