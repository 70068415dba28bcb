// Stand-in for the Sendbird chat SDK (v3): init, connect and disconnect of the current user, and the
// connection and channel handlers. Channels, members and messages are kept in this process
// (see SendBirdStandIn, through which a stand-in server or a test posts into a channel), and
// events reach the handlers on the main thread, as the SDK delivers them.
package com.sendbird.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SendBird {
    public enum ConnectionState { CONNECTING, OPEN, CLOSED }

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    public interface ConnectionHandler {
        void onReconnectStarted();
        void onReconnectSucceeded();
        void onReconnectFailed();
    }

    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);
        public void onChannelChanged(BaseChannel channel) { }
        public void onChannelDeleted(String channelUrl, BaseChannel.ChannelType channelType) { }
        public void onChannelFrozen(BaseChannel channel) { }
        public void onChannelUnfrozen(BaseChannel channel) { }
        public void onUserJoined(GroupChannel channel, User user) { }
        public void onUserLeft(GroupChannel channel, User user) { }
        public void onReadReceiptUpdated(GroupChannel channel) { }
    }

    static final Object LOCK = new Object();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, GroupChannel> channels = new LinkedHashMap<>();
    private static final Map<String, ConnectionHandler> connectionHandlers = new LinkedHashMap<>();
    private static final Map<String, ChannelHandler> channelHandlers = new LinkedHashMap<>();
    private static String appId;
    private static volatile ConnectionState state = ConnectionState.CLOSED;
    private static volatile User currentUser;
    private static long lastMessageId;
    private static long lastTimestamp;

    /**
     * The context is ignored in this stub; the SDK uses it.
     */
    public static boolean init(String appId, Context context) {
        if (appId == null || appId.isEmpty()) return false;
        SendBird.appId = appId;
        return true;
    }

    /**
     * Connects at once with no network: any non-empty id succeeds, and the state goes from
     * CONNECTING to OPEN within this call. The SDK instead opens a connection to the server and
     * can report a failure from it.
     */
    public static void connect(String userId, ConnectHandler handler) {
        if (appId == null) {
            post(() -> handler.onConnected(null, new SendBirdException("SendBird instance hasn't been initialized.", 800100)));
            return;
        }
        if (userId == null || userId.isEmpty()) {
            post(() -> handler.onConnected(null, new SendBirdException("Invalid user id.", 400108)));
            return;
        }
        state = ConnectionState.CONNECTING;
        User user;
        synchronized (LOCK) {
            user = users.get(userId);
            if (user == null) {
                user = new User(userId, "", "");
                users.put(userId, user);
            }
            currentUser = user;
        }
        state = ConnectionState.OPEN;
        final User connected = user;
        post(() -> {
            if (handler != null) handler.onConnected(connected, null);
        });
    }

    public static void disconnect(DisconnectHandler handler) {
        state = ConnectionState.CLOSED;
        currentUser = null;
        post(() -> {
            if (handler != null) handler.onDisconnected();
        });
    }

    public static ConnectionState getConnectionState() {
        return state;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * Registered handlers are only stored: this stub never loses its connection and never calls
     * them, unlike the SDK, which calls them while it reconnects.
     */
    public static void addConnectionHandler(String identifier, ConnectionHandler handler) {
        synchronized (LOCK) { connectionHandlers.put(identifier, handler); }
    }

    public static void removeConnectionHandler(String identifier) {
        synchronized (LOCK) { connectionHandlers.remove(identifier); }
    }

    public static void addChannelHandler(String identifier, ChannelHandler handler) {
        synchronized (LOCK) { channelHandlers.put(identifier, handler); }
    }

    public static void removeChannelHandler(String identifier) {
        synchronized (LOCK) { channelHandlers.remove(identifier); }
    }

    // ---- inside the stand-in ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static long nextMessageId() {
        synchronized (LOCK) { return ++lastMessageId; }
    }

    static long nextTimestamp() {
        synchronized (LOCK) {
            lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
            return lastTimestamp;
        }
    }

    static SendBirdException notConnected() {
        return new SendBirdException("Connection must be made before you do this.", 800101);
    }

    static boolean isConnected() {
        return state == ConnectionState.OPEN && currentUser != null;
    }

    /** Hands an event to every channel handler, on the main thread, when the current user is connected and a member. */
    static void dispatch(GroupChannel channel, ChannelEvent event) {
        post(() -> {
            User me = currentUser;
            if (state != ConnectionState.OPEN || me == null) return;
            if (channel != null && !channel.hasMember(me.userId) && !(event instanceof LeftEvent)) return;
            List<ChannelHandler> handlers;
            synchronized (LOCK) { handlers = new ArrayList<>(channelHandlers.values()); }
            for (ChannelHandler h : handlers) event.deliver(h);
        });
    }

    interface ChannelEvent {
        void deliver(ChannelHandler handler);
    }

    /** A user left: delivered to the one leaving too, who is no longer a member. */
    interface LeftEvent extends ChannelEvent { }

    static void reset() {
        synchronized (LOCK) {
            users.clear();
            channels.clear();
            lastMessageId = 0;
        }
        state = ConnectionState.CLOSED;
        currentUser = null;
    }
}
