/*
 * Handles the server reply to a message report sent by MessageReportListener, reading the context,
 * div, message, manager and screen listener back from that object. A reply with code "1" shows a
 * confirmation toast, removes the message from the manager's list for div (which sets its modified
 * flag), and calls onRemoved when a screen listener exists. A missing body or a network failure
 * shows the network-error toast, and any other code does nothing.
 */
package com.calvoto.android.main;

import android.widget.Toast;

import com.calvoto.android.R;
import com.calvoto.android.network.response.ApiPatchCommonResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReportResponseCallback implements Callback<ApiPatchCommonResult> {

    final MessageReportListener listener;

    ReportResponseCallback(final MessageReportListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
        // A null body, as on an error status, shows the same network-error toast as onFailure.
        if (response.body() == null) {
            Toast.makeText(listener.context, listener.context.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show();
            return;
        }
        if (response.body().results.result.code.equalsIgnoreCase("1")) {
            Toast.makeText(listener.context, listener.context.getString(R.string.str_feed_report_toast_confirm), Toast.LENGTH_SHORT).show();
            listener.manager.removeMessage(listener.div, listener.message.messageNo);
            if (listener.listener != null) {
                listener.listener.onRemoved(listener.message.messageNo);
            }
        }
    }

    @Override
    public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
        Toast.makeText(listener.context, listener.context.getString(R.string.str_exception_network_err), Toast.LENGTH_SHORT).show();
    }
}
