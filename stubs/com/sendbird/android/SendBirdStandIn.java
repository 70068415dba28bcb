// The stand-in's own door for the server side of Sendbird chat: what a stand-in server or a test
// does through Sendbird's platform API (users, group channels, members, messages posted into a
// channel). Every change reaches the connected client's channel handlers as the SDK would deliver it.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public final class SendBirdStandIn {
    private SendBirdStandIn() { }

    public static User createUser(String userId, String nickname, String profileUrl) {
        synchronized (SendBird.LOCK) {
            User user = SendBird.users.get(userId);
            if (user == null) {
                user = new User(userId, nickname, profileUrl);
                SendBird.users.put(userId, user);
            } else {
                if (nickname != null) user.nickname = nickname;
                if (profileUrl != null) user.profileUrl = profileUrl;
            }
            return user;
        }
    }

    public static GroupChannel createGroupChannel(String url, String name, String customType, String data, String coverUrl, String... userIds) {
        GroupChannel channel;
        synchronized (SendBird.LOCK) {
            if (SendBird.channels.containsKey(url)) throw new IllegalStateException("channel exists: " + url);
            channel = new GroupChannel(url, name, coverUrl, data, customType, SendBird.nextTimestamp());
            for (String id : userIds) channel.members.put(id, new Member(createUser(id, null, null)));
            SendBird.channels.put(url, channel);
        }
        return channel;
    }

    public static GroupChannel getGroupChannel(String url) {
        synchronized (SendBird.LOCK) { return SendBird.channels.get(url); }
    }

    public static void joinChannel(String url, String userId) {
        GroupChannel channel = require(url);
        User user = createUser(userId, null, null);
        synchronized (SendBird.LOCK) { channel.members.put(userId, new Member(user)); }
        SendBird.dispatch(channel, h -> h.onUserJoined(channel, user));
    }

    public static void leaveChannel(String url, String userId) {
        GroupChannel channel = require(url);
        Member member;
        synchronized (SendBird.LOCK) { member = channel.members.remove(userId); }
        if (member != null) SendBird.dispatch(channel, (SendBird.LeftEvent) h -> h.onUserLeft(channel, member));
    }

    public static void updateChannel(String url, String name, String data, String coverUrl) {
        GroupChannel channel = require(url);
        synchronized (SendBird.LOCK) {
            if (name != null) channel.name = name;
            if (data != null) channel.data = data;
            if (coverUrl != null) channel.coverUrl = coverUrl;
        }
        SendBird.dispatch(channel, h -> h.onChannelChanged(channel));
    }

    public static void freezeChannel(String url, boolean frozen) {
        GroupChannel channel = require(url);
        synchronized (SendBird.LOCK) { channel.frozen = frozen; }
        SendBird.dispatch(channel, h -> { if (frozen) h.onChannelFrozen(channel); else h.onChannelUnfrozen(channel); });
    }

    public static void deleteChannel(String url) {
        GroupChannel channel;
        synchronized (SendBird.LOCK) { channel = SendBird.channels.remove(url); }
        if (channel != null) SendBird.dispatch(channel, h -> h.onChannelDeleted(url, BaseChannel.ChannelType.GROUP));
    }

    public static UserMessage postUserMessage(String url, String senderId, String text, String customType, String data) {
        GroupChannel channel = require(url);
        User sender = createUser(senderId, null, null);
        UserMessage message = new UserMessage(SendBird.nextMessageId(), url, text, customType, data, SendBird.nextTimestamp(), sender);
        deliver(channel, message);
        return message;
    }

    public static AdminMessage postAdminMessage(String url, String text, String customType, String data) {
        GroupChannel channel = require(url);
        AdminMessage message = new AdminMessage(SendBird.nextMessageId(), url, text, customType, data, SendBird.nextTimestamp());
        deliver(channel, message);
        return message;
    }

    /** Every member of the channel has read it up to its last message (the Platform API's mark as read). */
    public static void markAsReadByAll(String url) {
        GroupChannel channel = require(url);
        synchronized (SendBird.LOCK) {
            BaseMessage last = channel.getLastMessage();
            if (last != null) for (String userId : channel.members.keySet()) channel.readAt.put(userId, last.createdAt);
        }
    }

    public static List<BaseMessage> messages(String url) {
        GroupChannel channel = require(url);
        synchronized (SendBird.LOCK) { return new ArrayList<>(channel.messages); }
    }

    /** Forgets every user, channel and message and closes the connection. */
    public static void reset() {
        SendBird.reset();
    }

    private static void deliver(GroupChannel channel, BaseMessage message) {
        channel.append(message);
        SendBird.dispatch(channel, h -> {
            h.onMessageReceived(channel, message);
            h.onChannelChanged(channel);
        });
    }

    private static GroupChannel require(String url) {
        GroupChannel channel = getGroupChannel(url);
        if (channel == null) throw new IllegalArgumentException("no channel " + url);
        return channel;
    }
}
