// Stand-in for the Sendbird chat SDK (v3): a channel and the messages kept in it.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends and fetches are answered from the messages this object holds in memory, with results and
 * errors handed to SendBird.post, where the real SDK goes through its server.
 */
public abstract class BaseChannel {
    public enum ChannelType { OPEN, GROUP }

    public interface SendUserMessageHandler {
        void onSent(UserMessage message, SendBirdException e);
    }

    public interface GetMessagesHandler {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    final String url;
    String name;
    String coverUrl;
    String data;
    String customType;
    final long createdAt;
    boolean frozen;
    /** Oldest first. */
    final List<BaseMessage> messages = new ArrayList<>();

    BaseChannel(String url, String name, String coverUrl, String data, String customType, long createdAt) {
        this.url = url;
        this.name = name == null ? "" : name;
        this.coverUrl = coverUrl == null ? "" : coverUrl;
        this.data = data == null ? "" : data;
        this.customType = customType == null ? "" : customType;
        this.createdAt = createdAt;
    }

    public String getUrl() { return url; }

    public String getName() { return name; }

    public String getCoverUrl() { return coverUrl; }

    public String getData() { return data; }

    public String getCustomType() { return customType; }

    public long getCreatedAt() { return createdAt; }

    public boolean isFrozen() { return frozen; }

    /** Sends a text as the current user; the message is returned at once and confirmed through the handler. */
    public UserMessage sendUserMessage(String text, SendUserMessageHandler handler) {
        User me = SendBird.getCurrentUser();
        SendBirdException error = null;
        if (!SendBird.isConnected()) error = SendBird.notConnected();
        else if (frozen) error = new SendBirdException("Channel is frozen.", 900050);
        else if (this instanceof GroupChannel && !((GroupChannel) this).hasMember(me.userId)) error = new SendBirdException("Not a member of the channel.", 900020);
        if (error != null) {
            final SendBirdException e = error;
            SendBird.post(() -> { if (handler != null) handler.onSent(null, e); });
            return new UserMessage(0, url, text, "", "", System.currentTimeMillis(), me);
        }
        UserMessage message = new UserMessage(SendBird.nextMessageId(), url, text, "", "", SendBird.nextTimestamp(), me);
        ((GroupChannel) this).append(message);
        SendBird.post(() -> { if (handler != null) handler.onSent(message, null); });
        return message;
    }

    /** Messages around the one with the given id, as the params ask; the message itself only when inclusive. */
    public void getMessagesByMessageId(long messageId, MessageListParams params, GetMessagesHandler handler) {
        long ts = -1;
        synchronized (SendBird.LOCK) {
            // Only messages already held here are searched, so an id not in this list gives error
            // 400201 even where the real SDK would ask its server for it.
            for (BaseMessage m : messages) if (m.messageId == messageId) ts = m.createdAt;
        }
        if (ts < 0) {
            SendBird.post(() -> handler.onResult(null, new SendBirdException("Message not found.", 400201)));
            return;
        }
        getMessagesByTimestamp(ts, params, handler);
    }

    public void getMessagesByTimestamp(long ts, MessageListParams params, GetMessagesHandler handler) {
        if (!SendBird.isConnected()) {
            SendBird.post(() -> handler.onResult(null, SendBird.notConnected()));
            return;
        }
        List<BaseMessage> before = new ArrayList<>();
        List<BaseMessage> at = new ArrayList<>();
        List<BaseMessage> after = new ArrayList<>();
        synchronized (SendBird.LOCK) {
            for (BaseMessage m : messages) {
                if (m.createdAt < ts) before.add(m);
                else if (m.createdAt == ts) at.add(m);
                else after.add(m);
            }
        }
        List<BaseMessage> result = new ArrayList<>();
        result.addAll(before.subList(Math.max(0, before.size() - params.previousResultSize), before.size()));
        if (params.inclusive) result.addAll(at);
        result.addAll(after.subList(0, Math.min(after.size(), params.nextResultSize)));
        if (params.reverse) java.util.Collections.reverse(result);
        SendBird.post(() -> handler.onResult(result, null));
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(this);
    }
}
