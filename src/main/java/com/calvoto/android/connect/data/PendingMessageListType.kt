/*
 * Captures the generic ArrayList<ChannelMessage> type so Gson can deserialize the list.
 */
package com.calvoto.android.connect.data

import com.calvoto.android.connect.data.model.ChannelMessage
import com.google.gson.reflect.TypeToken

internal class PendingMessageListType : TypeToken<ArrayList<ChannelMessage>>()
