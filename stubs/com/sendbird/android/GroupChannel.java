// Stand-in for the Sendbird chat SDK (v3): a group channel with its members, their read marks and
// push settings, kept in this process.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupChannel extends BaseChannel {
    public enum PushTriggerOption { DEFAULT, ALL, MENTION_ONLY, OFF }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface GroupChannelRefreshHandler {
        void onResult(SendBirdException e);
    }

    public interface GroupChannelSetMyPushTriggerOptionHandler {
        void onResult(SendBirdException e);
    }

    final Map<String, Member> members = new LinkedHashMap<>();
    /** Per user: the time up to which that user has read. */
    final Map<String, Long> readAt = new HashMap<>();
    final Map<String, PushTriggerOption> pushTrigger = new HashMap<>();

    GroupChannel(String url, String name, String coverUrl, String data, String customType, long createdAt) {
        super(url, name, coverUrl, data, customType, createdAt);
    }

    /**
     * This stub reads only its in-process store, whereas the SDK fetches the channel from the
     * server.
     */
    public static void getChannel(String url, GroupChannelGetHandler handler) {
        if (!SendBird.isConnected()) {
            SendBird.post(() -> handler.onResult(null, SendBird.notConnected()));
            return;
        }
        GroupChannel channel;
        synchronized (SendBird.LOCK) { channel = SendBird.channels.get(url); }
        if (channel == null) {
            SendBird.post(() -> handler.onResult(null, new SendBirdException("Channel not found.", 400201)));
        } else {
            SendBird.post(() -> handler.onResult(channel, null));
        }
    }

    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery(SendBird.getCurrentUser());
    }

    boolean hasMember(String userId) {
        synchronized (SendBird.LOCK) { return members.containsKey(userId); }
    }

    public List<Member> getMembers() {
        synchronized (SendBird.LOCK) { return new ArrayList<>(members.values()); }
    }

    public int getMemberCount() {
        synchronized (SendBird.LOCK) { return members.size(); }
    }

    public BaseMessage getLastMessage() {
        synchronized (SendBird.LOCK) { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
    }

    /** Messages of others newer than the current user's read mark. */
    public int getUnreadMessageCount() {
        User me = SendBird.getCurrentUser();
        if (me == null) return 0;
        synchronized (SendBird.LOCK) {
            long mark = readAt.getOrDefault(me.userId, 0L);
            int count = 0;
            for (BaseMessage m : messages) {
                if (m.createdAt > mark && (m.sender == null || !m.sender.userId.equals(me.userId))) count++;
            }
            return count;
        }
    }

    /**
     * Here only the local read mark moves before the event is raised; the SDK sends the read to
     * the server.
     */
    public void markAsRead() {
        User me = SendBird.getCurrentUser();
        if (me == null || !SendBird.isConnected()) return;
        boolean changed;
        synchronized (SendBird.LOCK) {
            BaseMessage last = getLastMessage();
            long mark = last == null ? 0L : last.createdAt;
            changed = readAt.getOrDefault(me.userId, 0L) < mark;
            if (changed) readAt.put(me.userId, mark);
        }
        if (changed) SendBird.dispatch(this, h -> h.onReadReceiptUpdated(this));
    }

    public PushTriggerOption getMyPushTriggerOption() {
        User me = SendBird.getCurrentUser();
        synchronized (SendBird.LOCK) {
            return me == null ? PushTriggerOption.DEFAULT : pushTrigger.getOrDefault(me.userId, PushTriggerOption.DEFAULT);
        }
    }

    public void setMyPushTriggerOption(PushTriggerOption option, GroupChannelSetMyPushTriggerOptionHandler handler) {
        User me = SendBird.getCurrentUser();
        if (me == null || !SendBird.isConnected()) {
            SendBird.post(() -> { if (handler != null) handler.onResult(SendBird.notConnected()); });
            return;
        }
        synchronized (SendBird.LOCK) { pushTrigger.put(me.userId, option); }
        SendBird.post(() -> { if (handler != null) handler.onResult(null); });
    }

    /** The store is in process, so the object is always current; only the connection is checked. */
    public void refresh(GroupChannelRefreshHandler handler) {
        SendBirdException e = SendBird.isConnected() ? null : SendBird.notConnected();
        SendBird.post(() -> { if (handler != null) handler.onResult(e); });
    }

    // ---- inside the stand-in ----

    void append(BaseMessage message) {
        synchronized (SendBird.LOCK) {
            messages.add(message);
            // the sender has read up to its own message
            if (message.sender != null) readAt.put(message.sender.userId, message.createdAt);
        }
    }
}
