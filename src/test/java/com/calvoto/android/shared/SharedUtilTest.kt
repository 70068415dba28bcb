/*
 * Checks shared helpers on Robolectric, one test per helper: PreferenceHelper storage,
 * DateFormatUtil on unreadable input, CommonListDialog, LinkTouchMovementMethod splitting link
 * taps from view clicks, JsonParser2's JSON and scheme-URI parsing, GWebView's static list and
 * error page, and BaseViewModel's progress count. Each test builds its own activity or objects.
 * The tap helper at the end sends a down and up pair at a chosen x on the first line of a laid-out
 * TextView.
 */
package com.calvoto.android.shared

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.calvoto.android.R
import com.calvoto.android.common.view.CommonListDialog
import com.calvoto.android.component.GWebView
import com.calvoto.android.support.LinkTouchMovementMethod
import com.calvoto.android.ui.base.BaseViewModel
import com.calvoto.android.support.DateFormatUtil
import com.calvoto.android.support.PreferenceHelper
import com.calvoto.android.support.fileupload.Util.JsonParser2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharedUtilTest {

    @Test
    fun preferencesKeepSettingsAndTheRecentListInOrder() {
        val context = RuntimeEnvironment.getApplication()
        PreferenceHelper.putBoolean(context, "pref_shaking", false)
        PreferenceHelper.putString(context, "pref_book_sync_date", "20240105")
        PreferenceHelper.putStringList(context, "pref_window_search_recent", listOf("golf", "swing", "driver"))

        assertFalse(PreferenceHelper.getBoolean(context, "pref_shaking", true))
        assertEquals("20240105", PreferenceHelper.getString(context, "pref_book_sync_date", null))
        val recent = PreferenceHelper.getStringList(context, "pref_window_search_recent")
        assertEquals(listOf("golf", "swing", "driver"), recent)
        // The list read back is changed and written again, and the next read keeps the remaining
        // order, "golf" then "driver".
        recent.remove("swing")
        PreferenceHelper.putStringList(context, "pref_window_search_recent", recent)
        assertEquals(listOf("golf", "driver"), PreferenceHelper.getStringList(context, "pref_window_search_recent"))
        // Writing null clears the key: reading it gives an empty list, not null.
        PreferenceHelper.putStringList(context, "pref_window_search_recent", null)
        assertTrue(PreferenceHelper.getStringList(context, "pref_window_search_recent").isEmpty())
    }

    @Test
    fun anUnreadableDateIsShownAsItIsAndCountsAsLongPast() {
        // Empty input gives empty output rather than a relative time.
        assertEquals("", DateFormatUtil.getTimeToNow(""))
        // An unparseable date counts as more than 7 days ago, so the call returns true.
        assertTrue(DateFormatUtil.isAfterDate("2021xx01", 7))
    }

    @Test
    fun listDialogReportsTheTappedRowAndCloses() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var picked = -1
        // The callback receives the index of the tapped row.
        val dialog = CommonListDialog(activity, "Report", listOf("Spam", "Abuse", "Other")) { picked = it }
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.findViewById<ListView>(R.id.common_list_view)
        assertEquals(3, list.adapter.count)
        // No message was passed, so the message view stays GONE.
        assertEquals(View.GONE, dialog.findViewById<TextView>(R.id.common_list_message).visibility)
        // Clicking row 1, "Abuse", passes 1 to the callback and dismisses the dialog.
        list.performItemClick(list, 1, 1L)
        assertEquals(1, picked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun tapOnALinkRunsItAndATapElsewhereIsTheRowsClick() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var linkTaps = 0
        var rowTaps = 0
        val text = SpannableString("#golf and some more words after the tag")
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) { linkTaps++ }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val view = TextView(activity)
        view.movementMethod = LinkTouchMovementMethod.getInstance()
        view.text = text
        view.setOnClickListener { rowTaps++ }
        activity.setContentView(view)
        // The view is measured and laid out by hand at 1000 by 200 so that view.layout exists and
        // the x offsets are real before the taps.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 200)

        // Character 2 lies inside the span, and character 20 lies past it.
        val linkX = view.layout.getPrimaryHorizontal(2)
        val offX = view.layout.getPrimaryHorizontal(20)
        tap(view, linkX)
        assertEquals(1, linkTaps)
        assertEquals(0, rowTaps)
        // A tap off the link falls through to the view's click listener, and the link count stays
        // at 1.
        tap(view, offX)
        assertEquals(1, linkTaps)
        assertEquals(1, rowTaps)
    }

    @Test
    fun jsonAndSchemeUrisBecomePlainValues() {
        // parseJSON gives nested HashMaps and Lists, and a JSON null reads back as null.
        val map = JsonParser2.parseJSON("""{"result":{"img_id":"77","ok":true},"lists":[{"uri":"a.jpg"}],"none":null}""")
        assertEquals("77", JsonParser2.getString(map["result"] as HashMap<*, *>, "img_id"))
        assertEquals("a.jpg", JsonParser2.getString((map["lists"] as List<*>)[0] as HashMap<*, *>, "uri"))
        assertNull(JsonParser2.getString(map, "none"))

        // schemeParser keeps values percent-encoded and maps a flag without "=" to an empty
        // string. schemeParserGetQueryParam decodes %20 to a space.
        val raw = JsonParser2.schemeParser("calvoto://nasmo?url=x&memo=a%20b&download")
        assertEquals("a%20b", raw["memo"])
        assertEquals("", raw["download"])
        assertEquals("a b", JsonParser2.schemeParserGetQueryParam("calvoto://auth/result?memo=a%20b")["memo"])
    }

    @Test
    fun webViewOnScreenIsListedAndShowsTheBundledErrorPage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = GWebView(activity)
        activity.setContentView(web)
        // Attaching the view puts it in the static mStackWebviewList.
        assertTrue(GWebView.mStackWebviewList.contains(web))

        web.loadHtmlPage()
        // The shadow records the last loadDataWithBaseURL call, so the page's data and base URL
        // can be read back.
        val page = shadowOf(web).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("error404"))
        assertEquals("file:///android_asset/html/", page.baseUrl)
        // Replacing the content view detaches the web view, which removes it from the list.
        activity.setContentView(View(activity))
        assertFalse(GWebView.mStackWebviewList.contains(web))
    }

    @Test
    fun progressShowsWhileAnyRequestIsPending() {
        val model = BaseViewModel()
        // settle polls for up to 2 seconds, idling the main looper between checks, because the
        // LiveData value may arrive through posted work.
        fun settle(expected: Boolean) {
            val end = System.currentTimeMillis() + 2000
            while (model.progressVisibilityLiveData.value != expected && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(expected, model.progressVisibilityLiveData.value)
        }
        // Two adds mean two pending requests. Progress stays visible until both are removed.
        model.addProgress()
        model.addProgress()
        settle(true)
        model.removeProgress()
        // The 300 ms pause gives any delayed hide time to run, so the next check shows that one
        // remaining request keeps progress visible.
        Thread.sleep(300)
        settle(true)
        model.removeProgress()
        settle(false)
    }

    private fun tap(view: TextView, x: Float) {
        val y = view.layout.getLineBaseline(0).toFloat() - 2f + view.totalPaddingTop
        val t = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + view.totalPaddingLeft, y, 0)
        // UP comes 50 ms after DOWN, with the same down time, which makes a short tap.
        val up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + view.totalPaddingLeft, y, 0)
        view.dispatchTouchEvent(down)
        view.dispatchTouchEvent(up)
        // Idling lets any click posted by the view run before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
