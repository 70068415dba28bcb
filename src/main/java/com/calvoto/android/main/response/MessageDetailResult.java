/*
 * Maps a single-message response nested as results, then result, reading the Message from the
 * entity key alongside the common API result fields.
 */
package com.calvoto.android.main.response;

import com.calvoto.android.main.model.Message;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageDetailResult extends ApiCommonResult implements Serializable {
    public MessageDetailResults results;

    public class MessageDetailResults {
        public MessageDetailData result;
    }

    public class MessageDetailData {
        @SerializedName("entity")
        public Message message;
    }
}
