package com.calvoto.android.friends

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.ContactsContract
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.network.ApiClientFactory
import com.calvoto.android.network.MobileApiService
import com.calvoto.android.start.AppRunner
import com.calvoto.gzauthlib.Auth
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking
import standin.StandInServer
import java.time.Duration
import java.util.concurrent.CompletableFuture

/** The friends part's tests: the stand-in back end, golfer1 signed in, and a few looks at the screen. */
internal object Friends {
    val app get() = RuntimeEnvironment.getApplication()

    fun start(): StandInServer {
        val server = StandInServer.start()
        // the app signed as installed, Retrofit answering on the main thread as on a device
        AppRunner()
        var done = false
        // as a new process: no user cached in Auth by an earlier test to pass the wait below
        Auth.mUser = null
        Auth.authLogin(app, "golfer1", "pass1234", "device-token", "dotcom", Auth.LIVE) { _, _, _, _ -> done = true }
        until("signed in") { done && Auth.getLoginUserInfo(app).userNo == 1001 }
        // Robolectric gives each test a new Application but keeps static state: the client UsersManager
        // built in an earlier test of this class would still send that test's session. Start the friends
        // data afresh, as a new process would (new client, lists cleared).
        val api = UsersManager::class.java.getDeclaredField("api\$delegate").apply { isAccessible = true }.get(null)
        api.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(api, ApiClientFactory.getApiBuilderWithCache(app).create(MobileApiService::class.java))
        UsersManager.lastLoginUserNo = -1
        UsersManager.initData()
        // a post an earlier test left queued, its message dropped with the looper's, would keep each later
        // postValue of that LiveData from being delivered: none is pending in a new process
        val pending = LiveData::class.java.getDeclaredField("mPendingData").apply { isAccessible = true }
        val notSet = LiveData::class.java.getDeclaredField("NOT_SET").apply { isAccessible = true }.get(null)
        UsersManager::class.java.methods.filter { LiveData::class.java.isAssignableFrom(it.returnType) && it.parameterCount == 0 }
            .forEach { pending.set(it.invoke(UsersManager), notSet) }
        return server
    }

    /** Runs a suspending call of the app off the main thread while the main looper keeps going. */
    fun <T> call(block: suspend () -> T): T {
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        until("call") { result.isDone }
        return result.get()
    }

    fun until(what: String, cond: () -> Boolean) {
        for (i in 0 until 1000) {
            // the main looper's clock moves with the waiting, so debounces and delays come due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (cond()) return
            Thread.sleep(10)
        }
        assertTrue("timed out waiting for $what", cond())
    }

    /** The visible texts under a view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list row that shows the given text. */
    fun row(list: RecyclerView, text: String): View {
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            if (text in texts(child)) return child
        }
        throw AssertionError("no row with $text in ${texts(list)}")
    }

    /** links of the signed-in user (1001) in a list of the stand-in's data, as target numbers */
    fun targets(server: StandInServer, key: String, field: String = "userNo"): List<Int> = synchronized(server.data()) {
        server.list(key).map { it as JsonObject }.filter { it.get(field).asInt == 1001 }
            .map { it.get(if (field == "userNo") "targetUserNo" else "userNo").asInt }.sorted()
    }
}

/** A plain activity holding one fragment of the friends part, as MainActivity holds its tabs. */
class FriendsHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.CalvotoTheme)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.container })
    }

    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
    }
}

/** The phone's contacts as the contacts provider serves them (display name, contact id, number). */
class ContactsStandIn : ContentProvider() {
    private val rows = mutableListOf<Array<Any?>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        rows.add(arrayOf(values!!.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
            rows.size + 1L, values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)))
        return Uri.withAppendedPath(uri, rows.size.toString())
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val columns = projection ?: arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER)
        return MatrixCursor(columns).apply {
            rows.forEach { r ->
                addRow(columns.map {
                    when (it) {
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME -> r[0]
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID -> r[1]
                        ContactsContract.CommonDataKinds.Phone.NUMBER -> r[2]
                        else -> null
                    }
                })
            }
        }
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
