/*
 * Maps a notification list response nested as results, then result, then entitys into a
 * Notification list; only the list field's Java name differs from its JSON key.
 */
package com.calvoto.android.main.response;

import com.calvoto.android.main.model.Notification;
import com.calvoto.android.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NotificationResult extends ApiCommonResult implements Serializable {
    @SerializedName("results")
    public NotificationResults results;

    public class NotificationResults {
        @SerializedName("result")
        public NotificationData result;
    }

    public class NotificationData {
        @SerializedName("entitys")
        public List<Notification> notificationList;
    }
}
