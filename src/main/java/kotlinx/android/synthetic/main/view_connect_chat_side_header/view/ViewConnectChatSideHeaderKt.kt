/*
 * View accessors of layout view_connect_chat_side_header, read on the view that holds the inflated
 * header; findViewById searches that view and its descendants and returns the first view with the
 * id, and the read throws when none has it.
 */
package kotlinx.android.synthetic.main.view_connect_chat_side_header.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.calvoto.android.R

// Synthetic view accessors of layout view_connect_chat_side_header, each a findViewById of its id.

val View.naviBtnTitle: View get() = findViewById(R.id.naviBtnTitle)
/**
 * Typed accessors cast the found view, so the declared type must be the view's class or a
 * superclass; declaring View, as naviBtnTitle does, allows only View calls.
 */
val View.naviTitle: TextView get() = findViewById(R.id.naviTitle)
val View.naviDate: TextView get() = findViewById(R.id.naviDate)
val View.naviSetting: View get() = findViewById(R.id.naviSetting)
val View.naviBtnRound: TextView get() = findViewById(R.id.naviBtnRound)
val View.naviBtnNotices: View get() = findViewById(R.id.naviBtnNotices)
val View.naviBtnRoundCalendar: View get() = findViewById(R.id.naviBtnRoundCalendar)
val View.naviBtnEvent: View get() = findViewById(R.id.naviBtnEvent)
val View.naviBtnVote: View get() = findViewById(R.id.naviBtnVote)
val View.naviBtnMakeTeam: View get() = findViewById(R.id.naviBtnMakeTeam)
val View.naviBtnCarpool: View get() = findViewById(R.id.naviBtnCarpool)
val View.naviBtnBooking: View get() = findViewById(R.id.naviBtnBooking)
val View.naviBtnAlbum: View get() = findViewById(R.id.naviBtnAlbum)
val View.naviThumbGroup: View get() = findViewById(R.id.naviThumbGroup)
val View.naviThumbImg1: ImageView get() = findViewById(R.id.naviThumbImg1)
val View.naviThumbImg2: ImageView get() = findViewById(R.id.naviThumbImg2)
val View.naviThumbImg3: ImageView get() = findViewById(R.id.naviThumbImg3)
val View.naviThumbImg4: ImageView get() = findViewById(R.id.naviThumbImg4)
val View.descMember: TextView get() = findViewById(R.id.descMember)
val View.naviMemberCount: TextView get() = findViewById(R.id.naviMemberCount)
val View.naviBtnInviteMember: View get() = findViewById(R.id.naviBtnInviteMember)
/**
 * nickImage and nickName also exist in other layout packages; the import decides which package's
 * accessor is used, though each looks up the same id.
 */
val View.nickImage: ImageView get() = findViewById(R.id.nickImage)
val View.nickName: TextView get() = findViewById(R.id.nickName)
