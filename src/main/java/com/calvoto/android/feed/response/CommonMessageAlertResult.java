/*
 * Response holding one alertMessage string at results.result.alertMessage, beside the
 * ApiCommonResult fields; with no annotations, the JSON keys must match the field names.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.network.response.ApiCommonResult;

import java.io.Serializable;

public class CommonMessageAlertResult extends ApiCommonResult implements Serializable {

    public class AlertMessagePayload {
        public String alertMessage;
    }

    public class AlertResultHolder {
        public AlertMessagePayload result;
    }

    public AlertResultHolder results;
}
