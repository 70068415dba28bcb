/*
 * Maps a chat list response nested as results, then result, then an entitys array onto a list of
 * Message objects, with one inner class per JSON level.
 */
package com.calvoto.android.main.response;

import com.calvoto.android.main.model.Message;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ChatListResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public ChatListResults results;

    public class ChatListResults {
        @SerializedName("result")
        public ChatListData result;
    }

    public class ChatListData {
        @SerializedName("entitys")
        public List<Message> messageList;
    }
}
