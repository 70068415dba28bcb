// Stand-in for the Sendbird chat SDK (v3): a system message the server posts into a channel.
package com.sendbird.android;

public class AdminMessage extends BaseMessage {
    AdminMessage(long messageId, String channelUrl, String message, String customType, String data, long createdAt) {
        super(messageId, channelUrl, message, customType, data, createdAt, null);
    }
}
