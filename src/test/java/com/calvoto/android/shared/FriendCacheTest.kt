// Waits for CalvotoApplication in the build (the manifest application): then move to src/test/java.
package com.calvoto.android.shared

import android.content.pm.Signature
import android.os.Looper
import com.calvoto.android.common.friend.model.Friend
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.Career
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.ui.golffriend.manager.FriendListManager
import com.calvoto.gzauthlib.Auth
import com.calvoto.gzauthlib.AuthUser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

/** The friend cache: the member's friend list is kept between screens, searched by name, and dropped for another member. */
@RunWith(RobolectricTestRunner::class)
class FriendCacheTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun signIn(userNo: Int, userId: String) {
        Auth.setLoginUserInfo(app, AuthUser().apply { this.userNo = userNo; this.userId = userId; nickName = userId })
        UsersManager.initData()
    }

    /** UsersManager's calls hop to the main thread: run them off it while the main looper turns. */
    private fun <T> call(block: suspend () -> T): T {
        val result = CompletableFuture.supplyAsync { runBlocking { block() } }
        while (!result.isDone) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        return result.get()
    }

    private fun search(keyword: String, school: String = "") =
        call { UsersManager.searchFriendFromCached(keyword, school) }!!.map { it.userNo }

    @Test
    fun cachedFriendsAreFoundByNameAndKeptForTheSameMemberOnly() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("308201e530820150a00302010202044e2c5f2a300b06092a864886f70d010105"))
        signIn(1001, "golfer1")
        // the list as the friend fetch publishes it
        UsersManager.friendList.value = listOf(
            Friend.obtain(1002, "golfer2", "Eagle Lee").apply {
                userName = "Lee Jiwon"; bookName = "Jiwon (club)"
                careerList = listOf(Career(301, Career.HIGH, "Hangang High School", "Seoul"))
            },
            Friend.obtain(1004, "golfer4", "Par Choi").apply { userName = "Choi Hana" })

        assertEquals(listOf(1002), search("Eagle"))
        assertEquals(listOf(1002), search("(club)"))
        assertEquals(listOf(1002), search("", "Hangang"))
        assertEquals(emptyList<Int>(), search("Par", "Hangang"))
        // real names only once the member agreed to name sharing
        assertEquals(emptyList<Int>(), search("Hana"))
        PrefConfigGolfFriend.friendNameAgreement = true
        assertEquals(listOf(1004), search("Hana"))

        val manager = FriendListManager.getInstance(app)
        assertSame(manager, FriendListManager.getInstance())
        signIn(1001, "golfer1")
        assertEquals(listOf(1002), search("Eagle"))
        signIn(1002, "golfer2")
        assertEquals(emptyList<Int>(), search("Eagle"))
        manager.removeAllData()
        assertNotSame(manager, FriendListManager.getInstance())
    }
}
