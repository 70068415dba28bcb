/*
 * Mutable holder with one nullable slot per custom message kind, each starting null; nothing in
 * the class limits how many slots are set at once, so readers must check each for null.
 */
package com.calvoto.android.connect.ui.chat.model

class MessageCustomData {
    var vote: MessageCustomVote? = null
    var enterUser: MessageCustomUserEnter? = null
    var notice : MessageCustomNotice? = null
    var images : MessageCustomImages? = null
    var video : MessageCustomVideo? = null
    var systemMessage : MessageCustomSystemMessage? = null
    /**
     * This slot, systemClose and systemAlbumShare hold the immutable values defined alongside.
     */
    var systemCreateRound : MessageCustomCreateRound? = null
    var systemRank : MessageCustomRank? = null
    var systemGlfRank : MessageCustomGlfRank? = null
    var systemRenewDistanceRank : MessageCustomRenewDistanceRank? = null
    var systemRoundRelay : MessageCustomSystemRelay? = null
    var systemRoundNasmoRelay : MessageCustomSystemNasmoRelay? = null
    var systemClose : MessageCustomClose? = null
    var systemEventComplete : MessageCustomEventComplete? = null
    var systemEventRegist: MessageCustomEventRegist? = null
    var systemAlbumShare: MessageCustomAlbumShare? = null
}
