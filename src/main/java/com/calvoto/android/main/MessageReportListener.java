/*
 * Receives the reason picked in the report dialog opened by ChatMessageManager.reportMessage and
 * sends a report for the held message to the server. It keeps the manager, context, message, div
 * and screen listener so that ReportResponseCallback can read them when the reply arrives, show
 * its toasts and remove the reported message from the right list.
 */
package com.calvoto.android.main;

import android.content.Context;

import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.model.Message;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;

import java.util.HashMap;

class MessageReportListener implements CommonListDialog.ItemClickListener {

    final Context context;
    final int div;
    final Message message;
    final NotificationActivity.OnNotificationChangeListener listener;

    final ChatMessageManager manager;

    MessageReportListener(
            final ChatMessageManager manager, final Context context, final Message message,
            final int div, final NotificationActivity.OnNotificationChangeListener listener) {
        this.manager = manager;
        this.context = context;
        this.message = message;
        this.div = div;
        this.listener = listener;
    }

    /**
     * The dialog item index turns into the reason value, so picking the third item (position 2)
     * sends reason 3; the request runs asynchronously.
     */
    @Override
    public void onClickPosition(int position) {
        MobileApiService request = ApiClientFactory.getApiBuilder(context).create(MobileApiService.class);
        HashMap struct = new HashMap();
        // report reasons are numbered from 1
        struct.put("reason", position + 1);
        request.reportMessage(message.messageNo, struct)
               .enqueue(new ReportResponseCallback(this));
    }
}
