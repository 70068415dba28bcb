/*
 * Tracks two push switches, both off by default, and lets a caller set either one by its type
 * code.
 */
package com.calvoto.android.connect.data.model

class ConnectPushConfig {

    var isEnablePushChatMessage : Boolean = false
    var isEnablePushInvite : Boolean = false

    /**
     * For example, type 67 with true turns on isEnablePushInvite; any type other than 100 or 67
     * leaves both flags unchanged.
     */
    fun updatePushConfig(type: Int, value: Boolean){
        when(type){
                PUSH_TYPE_CHAT_MESSAGE -> {
                    isEnablePushChatMessage = value
                }
            PUSH_TYPE_INVITE -> {
                isEnablePushInvite = value
            }
            else ->{

            }
        }
    }

    companion object{
        const val PUSH_TYPE_CHAT_MESSAGE = 100
        const val PUSH_TYPE_INVITE = 67
    }

}
