/*
 * Maps a chat send response nested as results, then result, whose data holds the sent Message
 * under the entity key together with code and codeMessage strings.
 */
package com.calvoto.android.main.response;

import com.calvoto.android.main.model.Message;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChatSendResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public ChatSendResults results;

    public class ChatSendResults {
        @SerializedName("result")
        public ChatSendData result;
    }

    public class ChatSendData {
        @SerializedName("entity")
        public Message message;
        public String code;
        public String codeMessage;
    }
}
