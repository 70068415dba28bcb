// Stand-in for the Sendbird chat SDK (v3): pages through the group channels of the current user.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelListQuery {
    public enum MemberStateFilter { ALL, JOINED, INVITED }

    public enum Order { CHRONOLOGICAL, LATEST_LAST_MESSAGE, CHANNEL_NAME_ALPHABETICAL }

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> channels, SendBirdException e);
    }

    private final User user;
    private boolean includeEmpty = true;
    /**
     * next never reads this filter, unlike the SDK, which filters channels by the current user's
     * member state.
     */
    private MemberStateFilter memberStateFilter = MemberStateFilter.ALL;
    private Order order = Order.LATEST_LAST_MESSAGE;
    private List<String> customTypes;
    private int limit = 20;
    private int offset;
    private boolean hasNext = true;

    GroupChannelListQuery(User user) {
        this.user = user;
    }

    public void setIncludeEmpty(boolean includeEmpty) { this.includeEmpty = includeEmpty; }

    public void setMemberStateFilter(MemberStateFilter filter) { this.memberStateFilter = filter; }

    public void setOrder(Order order) { this.order = order; }

    public void setLimit(int limit) { this.limit = limit; }

    /** Only channels of these custom types; null for all. */
    public void setCustomTypesFilter(List<String> customTypes) { this.customTypes = customTypes; }

    public boolean hasNext() { return hasNext; }

    public void next(GroupChannelListQueryResultHandler handler) {
        if (user == null || !SendBird.isConnected()) {
            hasNext = false;
            SendBird.post(() -> handler.onResult(null, SendBird.notConnected()));
            return;
        }
        List<GroupChannel> mine = new ArrayList<>();
        synchronized (SendBird.LOCK) {
            for (GroupChannel c : SendBird.channels.values()) {
                if (!c.members.containsKey(user.userId)) continue;
                if (!includeEmpty && c.messages.isEmpty()) continue;
                if (customTypes != null && !customTypes.contains(c.customType)) continue;
                mine.add(c);
            }
        }
        if (order == Order.LATEST_LAST_MESSAGE) {
            mine.sort((a, b) -> Long.compare(lastAt(b), lastAt(a)));
        } else if (order == Order.CHANNEL_NAME_ALPHABETICAL) {
            mine.sort((a, b) -> a.name.compareTo(b.name));
        } else {
            mine.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        }
        List<GroupChannel> page = new ArrayList<>(mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size())));
        offset += page.size();
        hasNext = offset < mine.size();
        SendBird.post(() -> handler.onResult(page, null));
    }

    private static long lastAt(GroupChannel c) {
        BaseMessage last = c.getLastMessage();
        return last == null ? c.createdAt : last.createdAt;
    }
}
