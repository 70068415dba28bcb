// Stand-in for the Sendbird chat SDK (v3): pages back through a channel's messages, newest page first.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PreviousMessageListQuery {
    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> messages, SendBirdException e);
    }

    private final BaseChannel channel;
    private int limit = 20;
    private boolean reverse;
    /**
     * load never reads these three flags, whereas the SDK then returns meta arrays, reactions or
     * parent message text with the messages.
     */
    private boolean includeMetaArray;
    private boolean includeReactions;
    private boolean includeParentMessageText;
    /** Messages older than this timestamp are still to come. */
    private long oldestLoaded = Long.MAX_VALUE;
    private boolean hasMore = true;

    PreviousMessageListQuery(BaseChannel channel) {
        this.channel = channel;
    }

    public void setLimit(int limit) { this.limit = limit; }

    public void setReverse(boolean reverse) { this.reverse = reverse; }

    public void setIncludeMetaArray(boolean value) { includeMetaArray = value; }

    public void setIncludeReactions(boolean value) { includeReactions = value; }

    public void setIncludeParentMessageText(boolean value) { includeParentMessageText = value; }

    public boolean hasMore() { return hasMore; }

    public void load(int limit, boolean reverse, MessageListQueryResult handler) {
        this.limit = limit;
        this.reverse = reverse;
        load(handler);
    }

    public void load(MessageListQueryResult handler) {
        if (!SendBird.isConnected()) {
            SendBird.post(() -> handler.onResult(null, SendBird.notConnected()));
            return;
        }
        List<BaseMessage> older = new ArrayList<>();
        synchronized (SendBird.LOCK) {
            for (BaseMessage m : channel.messages) if (m.createdAt < oldestLoaded) older.add(m);
        }
        List<BaseMessage> page = new ArrayList<>(older.subList(Math.max(0, older.size() - limit), older.size()));
        if (!page.isEmpty()) oldestLoaded = page.get(0).createdAt;
        hasMore = older.size() > page.size();
        if (reverse) Collections.reverse(page);
        SendBird.post(() -> handler.onResult(page, null));
    }
}
