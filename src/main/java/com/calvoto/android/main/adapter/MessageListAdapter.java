/*
 * Shows chat messages in a RecyclerView, one item_list_chat row per Message in the shared list,
 * which the adapter edits in place. Each row shows the partner's image and name, a sent or
 * received icon, text and sticker taken from the JSON in contents, the time and an unread badge. A
 * tap marks the message read and opens its detail screen. A long press stores the message in
 * selectedMessage and shows a list dialog whose listeners, built once in the constructor, reply to
 * the partner or delete through ChatMessageManager with the listener given at construction.
 */
package com.calvoto.android.main.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.common.view.DrawableImageSpan;
import com.calvoto.android.main.ChatMessageManager;
import com.calvoto.android.main.activity.ChatWriteActivity;
import com.calvoto.android.main.activity.MessageActivity;
import com.calvoto.android.main.activity.NotificationActivity;
import com.calvoto.android.main.model.Message;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.gzauthlib.Auth;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Held by reference: addDataSet and the click handler change this same list.
     */
    List<Message> messages;

    private final int VIEW_TYPE_DEFAULT = 0;
    private final int VIEW_TYPE_OTHER = 1;

    /**
     * Set by showDialog just before a dialog opens; the dialog listeners read it, so it names the
     * row that was long-pressed last.
     */
    private Message selectedMessage;

    private NotificationActivity.OnNotificationChangeListener listener;

    public MessageListAdapter(Context context, List<Message> messages, NotificationActivity.OnNotificationChangeListener listener) {
        this.context = context;
        this.messages = messages;

        this.listener = listener;

        initDialogs();
    }

    /**
     * Appends at the end, so startIndex should be the list size before the call; example: with 20
     * items and 10 new ones, pass 20 and rows 20 to 29 are announced.
     */
    public void addDataSet(int startIndex, List<Message> input) {
        messages.addAll(input);
        notifyItemRangeInserted(startIndex, input.size());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        // Reads the holder's current adapter position rather than the position parameter.
        int pos = messageHolder.getAdapterPosition();
        Message message = messages.get(pos);

        NickImageLoader.loadNickImage(context, messageHolder.ivNick, message.targetNo);

        // 보냈는지 받았는지에 따라 작은 이미지 바꾸기
        if (message.type.equalsIgnoreCase("S")) {
            messageHolder.ivDirection.setImageResource(R.drawable.ico_msg_send);
        } else if (message.type.equalsIgnoreCase("R")) {
            messageHolder.ivDirection.setImageResource(R.drawable.ico_msg_recieved);
        } else {
            // Any type other than S or R hides the icon but keeps its space in the layout.
            messageHolder.ivDirection.setVisibility(View.INVISIBLE);
        }

        // The name the user saved wins when present and non-empty; otherwise the partner's
        // nickname is shown.
        if (message.targetBookName != null && message.targetBookName.length() > 0) {
            messageHolder.tvNick.setText(message.targetBookName);
        } else {
            messageHolder.tvNick.setText(message.targetNickName);
        }

        String sticker = null;
        String text = null;

        try {
            // contents is JSON with optional "text" and "sticker" keys; if it does not parse, the
            // error is printed and both stay null, so the row shows empty text.
            JSONObject json = new JSONObject(message.contents);
            if (json.has("text")) {
                text = json.getString("text");
            }
            if (json.has("sticker")) {
                sticker = json.getString("sticker");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (text != null) {
            messageHolder.tvMessage.setText(text);
        } else {
            messageHolder.tvMessage.setText("");
        }

        if (sticker != null) {
            // The span over index 0 to 1 draws the sticker icon in place of the first space;
            // example: text "hi" shows as the icon, a space, the sticker label and "hi".
            SpannableString str = new SpannableString("  (스티커) " + messageHolder.tvMessage.getText());
            DrawableImageSpan imageDrawable = new DrawableImageSpan(context, R.drawable.icon_msg_sticker);
            str.setSpan(imageDrawable, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            messageHolder.tvMessage.setText(str);
        }

        messageHolder.tvDate.setText(DateFormatUtil.getTimeToNow(message.registDate));

        // The listeners below read the message back from this tag.
        messageHolder.layoutItem.setTag(message);
        messageHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap hides the badge and stores readYn "Y" in the list entry before opening
                // the detail screen with the REQ_CODE_DETAIL request code.
                if (messages.size() > 0) {
                    messageHolder.newBadge.setVisibility(View.GONE);
                    Message msg = (Message) v.getTag();
                    if (msg.readYn.equals("N")) {
                        // TODO : 읽음처리 아직 안됨
                    }
                    msg.readYn = "Y";
                    messages.set(messages.indexOf(msg), msg);

                    MessageActivity.invokeForResult(context, msg, NotificationActivity.REQ_CODE_DETAIL);
                }
            }
        });

        messageHolder.layoutItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Message msg = (Message) v.getTag();
                showDialog(msg);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        String readYn = message.readYn;
        // A null flag counts as read and is set to "Y"; "Y" in any letter case hides the badge,
        // and any other value shows it.
        if (readYn == null) {
            message.readYn = "Y";
            messageHolder.newBadge.setVisibility(View.GONE);
        } else {
            if (readYn.equalsIgnoreCase("Y")) {
                messageHolder.newBadge.setVisibility(View.GONE);
            } else {
                messageHolder.newBadge.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout; viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_chat, parent, false);

        RecyclerView.ViewHolder holder = new MessageViewHolder(itemView);
        return holder;
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layoutItem;

        public LinearLayout layoutSticker;
        public ImageView ivNick;
        public ImageView ivDirection;
        public View newBadge;
        public TextView tvNick;
        public TextView tvMessage;
        public TextView tvDate;

        public MessageViewHolder(View itemView) {
            super(itemView);

            layoutItem = itemView.findViewById(R.id.layout_item);

            layoutSticker = itemView.findViewById(R.id.layout_sticker);

            ivNick = itemView.findViewById(R.id.iv_nick);
            ivDirection = itemView.findViewById(R.id.iv_direction);
            newBadge = itemView.findViewById(R.id.view_new);
            tvNick = itemView.findViewById(R.id.tv_nickname);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    private CommonListDialog.ItemClickListener removeOnlyListener;
    private CommonListDialog.ItemClickListener fullListener;

    private void initDialogs() {
        // Backs the remove-only menu, so every item, whatever its position, deletes
        // selectedMessage; the value passed is targetType plus one, for example 0 becomes 1.
        removeOnlyListener = new CommonListDialog.ItemClickListener() {
            @Override
            public void onClickPosition(int position) {
                //삭제
                ChatMessageManager.getInstance(context).deleteMessage(context, selectedMessage.targetType + 1, selectedMessage.messageNo, listener);
            }
        };
        // Position 0 opens the write screen addressed to the saved name, or to the nickname when
        // that name is null, and position 1 deletes like removeOnlyListener.
        fullListener = new CommonListDialog.ItemClickListener() {
            @Override
            public void onClickPosition(int position) {
                if (position == 0) {
                    if (selectedMessage.targetBookName != null) {
                        ChatWriteActivity.invokeForResultChatList(context, selectedMessage.targetBookName, selectedMessage.targetNo);
                    } else {

                        ChatWriteActivity.invokeForResultChatList(context, selectedMessage.targetNickName, selectedMessage.targetNo);
                    }

                } else if (position == 1) {
                    //삭제
                    ChatMessageManager.getInstance(context).deleteMessage(context, selectedMessage.targetType + 1, selectedMessage.messageNo, listener);
                }
            }
        };
    }

    /**
     * Only a received message with targetType 0, masterYn "N" and a targetNo other than the
     * logged-in user's number gets the reply-or-delete menu; every other case gets delete only.
     */
    public void showDialog(Message msg) {
        if (msg.type.equalsIgnoreCase("R")) {
            //  받은것
            Dialog dialog;

            if (msg.targetType == 0 && msg.masterYn.equalsIgnoreCase("N")) {
                if (msg.targetNo == Auth.getLoginUserInfo(context).userNo) {
                    //  내가 보낸 상대: 삭제만 가능
                    dialog = new CommonListDialog(context, R.array.chatLongPressJustRemove, removeOnlyListener);
                } else {
                    //  답장 또는 삭제
                    dialog = new CommonListDialog(context, R.array.chatLongPressCanReceive, fullListener);
                }
            } else {
                dialog = new CommonListDialog(context, R.array.chatLongPressJustRemove, removeOnlyListener);
            }
            // Stored before show so that a menu choice acts on this message.
            selectedMessage = msg;
            dialog.show();

        } else {
            //      보낸것 팝업만 보여주기
            Dialog dialog = new CommonListDialog(context, R.array.chatLongPressJustRemove, removeOnlyListener);
            selectedMessage = msg;
            dialog.show();
        }
    }
}
