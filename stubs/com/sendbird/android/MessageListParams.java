// Stand-in for the Sendbird chat SDK (v3): how many messages to fetch around a point, and in which order.
package com.sendbird.android;

public class MessageListParams {
    int previousResultSize = 20;
    int nextResultSize = 20;
    boolean reverse;
    boolean inclusive;
    boolean includeMetaArray;
    boolean includeReactions;
    boolean includeParentMessageText;
    boolean showSubchannelMessagesOnly;

    public void setPreviousResultSize(int size) { previousResultSize = size; }

    public void setNextResultSize(int size) { nextResultSize = size; }

    public void setReverse(boolean reverse) { this.reverse = reverse; }

    public void setInclusive(boolean inclusive) { this.inclusive = inclusive; }

    public void setIncludeMetaArray(boolean value) { includeMetaArray = value; }

    public void setIncludeReactions(boolean value) { includeReactions = value; }

    public void setIncludeParentMessageText(boolean value) { includeParentMessageText = value; }

    public void setShowSubchannelMessagesOnly(boolean value) { showSubchannelMessagesOnly = value; }
}
