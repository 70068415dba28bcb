// Stand-in for the Sendbird chat SDK (v3): a message kept in a channel of the in-process store.
package com.sendbird.android;

public abstract class BaseMessage {
    final long messageId;
    final String channelUrl;
    final String message;
    final String customType;
    final String data;
    final long createdAt;
    final User sender;

    BaseMessage(long messageId, String channelUrl, String message, String customType, String data, long createdAt, User sender) {
        this.messageId = messageId;
        this.channelUrl = channelUrl;
        this.message = message == null ? "" : message;
        this.customType = customType == null ? "" : customType;
        this.data = data == null ? "" : data;
        this.createdAt = createdAt;
        this.sender = sender;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getCustomType() {
        return customType;
    }

    public String getData() {
        return data;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /** The sender of a user message; admin messages have none. */
    public User getSender() {
        return sender;
    }
}
