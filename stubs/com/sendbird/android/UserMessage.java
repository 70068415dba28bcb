// Stand-in for the Sendbird chat SDK (v3): a message a user sent.
package com.sendbird.android;

public class UserMessage extends BaseMessage {
    UserMessage(long messageId, String channelUrl, String message, String customType, String data, long createdAt, User sender) {
        super(messageId, channelUrl, message, customType, data, createdAt, sender);
    }
}
