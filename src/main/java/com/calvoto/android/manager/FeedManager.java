/*
 * Keeps one process-wide cache of feed lists for the timeline, the user's profile, another user's
 * profile and a club, and tracks whether each list has changed using a pair of preference strings
 * per list. Each local change (create, update, delete) writes a fresh timestamp under that list's
 * "new" key. Loading a list, or reading it through getModifiedFeedList, copies "new" into "saved",
 * so isModified reports true only for changes made after the last load or read. The request
 * methods send Retrofit calls and, when the server returns the success code, update the cached
 * Feed through modifyFeed before telling the FeedResultListener. Reporting a feed goes through a
 * reason list, then a confirm dialog, then FeedReportClickListener and FeedReportCallback.
 */
package com.calvoto.android.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.calvoto.android.R;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.CommonListDialog;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.network.response.ApiPatchCommonResult;
import com.calvoto.android.support.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The list getters return the live ArrayList objects rather than copies, so callers see every
 * later add, set and remove made here.
 */
public class FeedManager {

    /**
     * Selects which cached list and which saved/new preference key pair is used by
     * saveNewTimestamp, isModified and getModifiedFeedList; any other value matches no case.
     */
    public final static int TYPE_TIMELINE = 0;
    public final static int TYPE_PROFILE = 1;
    public final static int TYPE_CLUB = 2;
    public final static int TYPE_PROFILE_TARGET = 3;

    /**
     * modifyFeed matches these in a String switch, which compares with equals, so any string with
     * the same characters works.
     */
    public final static String ACTION_CREATE = "action_create";
    public final static String ACTION_UPDATE = "action_update";
    public final static String ACTION_DELETE = "action_delete";

    public final static int MIN_COUNT = 15;

    /**
     * Set lazily by getInstance and never cleared, so the cached lists live as long as the
     * process.
     */
    private static FeedManager instance = null;

    private List<Feed> timelineFeeds = null;

    private List<Feed> profileFeeds = null;

    private List<Feed> profileTargetFeeds = null;

    private List<Feed> clubFeeds = null;

    /**
     * Stamps are only compared for string equality and are never parsed or ordered, so any
     * difference from the saved value counts as a change.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");

    /**
     * The "saved" keys hold the stamp last seen by a reader, and the "new" keys hold the stamp of
     * the last local change; both read as "init" when absent.
     */
    private final String timelineSavedKey = "pref_timeline_saved";
    private final String profileSavedKey = "pref_profile_saved";
    private final String profileTargetSavedKey = "pref_profile_target_saved";
    private final String timelineNewKey = "pref_timeline_new";
    private final String profileNewKey = "pref_profile_new";
    private final String profileTargetNewKey = "pref_profile_target_new";

    private final String clubSavedKey = "pref_club_saved";
    private final String clubNewKey = "pref_club_new";

    /**
     * Compared case-insensitively with the result code in each response body; codes not listed
     * fall through to each method's default branch.
     */
    private final String successCode = "1";
    private final String failCode = "-1";
    private final String errorCode20 = "-20";
    private final String errorCode21 = "-21";
    private final String errorCode22 = "-22";
    private final String errorCode23 = "-23";
    private final String errorCode18 = "-18";
    private final String errorCode601 = "-601";
    private final String errorCode603 = "-603";

    /**
     * 미처리 되는 피드 목록
     */
    private HashSet<Integer> undefinedFeedTypes;

    /**
     * Feed types kept by filterUndefinedWindowFeedList; this is a separate set from
     * undefinedFeedTypes.
     */
    private HashSet<Integer> undefinedWindowFeedTypes;

    /**
     * Private so that getInstance is the only way to build one; all four lists start empty and are
     * never reassigned to null.
     */
    private FeedManager() {
        this.timelineFeeds = new ArrayList<>();
        this.profileFeeds = new ArrayList<>();
        this.profileTargetFeeds = new ArrayList<>();
        this.clubFeeds = new ArrayList<>();

        initUndefinedFeedTypes();

        initUndefinedWindowFeedTypes();
    }

    /**
     * A feed whose clubNo is not -1 goes only to the top of the club list; any other feed goes to
     * the top of both the timeline and the profile list, and each touched list gets a fresh stamp.
     */
    private void addFeed(Context context, Feed feed) {
        if (feed.clubNo != -1) {
            clubFeeds.add(0, feed);
            saveNewTimestamp(context, TYPE_CLUB);
        } else {

            timelineFeeds.add(0, feed);
            Log.d("FeedWrite", "addFeed size() : " + timelineFeeds.size());
            saveNewTimestamp(context, TYPE_TIMELINE);

            profileFeeds.add(0, feed);
            saveNewTimestamp(context, TYPE_PROFILE);

        }
    }

    /**
     * 피드 공개범위 변경으로 인한 사용자 클럽 피드 삭제
     */
    public void removeClubFeedByAuthModify(Context context, Feed feed) {
        // Does not stop at the first match, and it stamps the club key once for each removal.
        for (int i = 0; i < clubFeeds.size(); i++) {
            if (clubFeeds.get(i).feedNo == feed.feedNo) {
                clubFeeds.remove(i);
                saveNewTimestamp(context, TYPE_CLUB);
            }
        }
    }

    /**
     * Removes the first entry with the same feedNo from the timeline, profile and target lists,
     * and matching entries from the club list; only lists that actually changed get a fresh stamp.
     */
    final void removeFeed(Context context, Feed feed) {

        for (int i = 0; i < timelineFeeds.size(); i++) {
            if (timelineFeeds.get(i).feedNo == feed.feedNo) {
                timelineFeeds.remove(i);
                saveNewTimestamp(context, TYPE_TIMELINE);
                break;
            }
        }

        for (int i = 0; i < profileFeeds.size(); i++) {
            if (profileFeeds.get(i).feedNo == feed.feedNo) {
                profileFeeds.remove(i);
                saveNewTimestamp(context, TYPE_PROFILE);
                break;
            }
        }

        if (profileTargetFeeds.size() > 0) {
            for (int i = 0; i < profileTargetFeeds.size(); i++) {
                if (profileTargetFeeds.get(i).feedNo == feed.feedNo) {
                    profileTargetFeeds.remove(i);
                    // This stamps the profile target key, so a removal
                    // here marks the profile target list as changed.
                    saveNewTimestamp(context, TYPE_PROFILE_TARGET);
                    break;
                }
            }
        }

        // This loop has no break, so it keeps scanning after a removal and stamps the club key on
        // each removal.
        for (int i = 0; i < clubFeeds.size(); i++) {
            if (clubFeeds.get(i).feedNo == feed.feedNo) {
                clubFeeds.remove(i);
                saveNewTimestamp(context, TYPE_CLUB);
            }
        }
    }

    /**
     * 피드 공개범위 변경
     */
    private void authModifyFeed(final Context context, final Feed feed, final HashMap<String, Object> data, final FeedResultListener listener) {
        // Sends the new visibility value. On success it copies the value onto the feed, refreshes
        // cached copies and drops it from the club list. Code -22 passes the server message on;
        // any other code reports false.
        ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).feedAuthModify(feed.feedNo, data).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                // Retrofit leaves body() null for non-2xx responses, so those count as plain
                // failure without reading results.
                if (response.body() == null) { listener.onResult(false); return; }
                if (response.body().results.result.code.equalsIgnoreCase(successCode)) {
                    // The value is the Integer list position put in by requestFeedAuthModify, so
                    // the cast holds for that caller.
                    feed.auth = (Integer) data.get("auth");
                    modifyFeed(context, feed, ACTION_UPDATE);
                    // Runs after the update so the timeline and profile copies keep the new auth
                    // value, while the club copy is removed.
                    removeClubFeedByAuthModify(context, feed);
                    listener.onResult(true);
                } else if (response.body().results.result.code.equalsIgnoreCase(errorCode22)) {
                    listener.onErrorReceived(response.body().results.result.codeMessage);
                } else {
                    listener.onResult(false);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err));
            }
        });
    }

    /**
     * The Yes button hands the reason map to FeedReportClickListener, which sends the report; No
     * has no listener, so the dialog closes without any request.
     */
    private void showReportConfirm(final Context context, final Feed feed, final HashMap<String, Object> data, final FeedResultListener listener) {
        AlertDialog.Builder builder = new AlertDialogBuilder(context);
        builder.setMessage(R.string.str_feed_report_dialog_description);
        builder.setPositiveButton(R.string.yes, new FeedReportClickListener(this, context, feed, data, listener));
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    /**
     * The context is not used when the instance is built; every call after the first returns the
     * same object.
     */
    public static FeedManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FeedManager.class) {
                instance = new FeedManager();
            }
        }
        return instance;
    }

    /**
     * Appends without touching the preference keys, unlike the public add…List methods.
     */
    private void addAllProfileFeeds(List<Feed> feeds) {
        for (Feed feed : feeds) {
            profileFeeds.add(feed);
        }
    }

    private void addAllTimelineFeeds(List<Feed> feeds) {
        for (Feed feed : feeds) {
            timelineFeeds.add(feed);
        }
    }

    /**
     * 미정의된 피드 전체
     */
    private void initUndefinedFeedTypes() {
        // Feed types kept by filterUndefinedFeedList; the order of adding does not matter for a
        // HashSet.
        this.undefinedFeedTypes = new HashSet<>();
        this.undefinedFeedTypes.add(1);
        this.undefinedFeedTypes.add(2);
        this.undefinedFeedTypes.add(3);
        this.undefinedFeedTypes.add(4);
        this.undefinedFeedTypes.add(5);
        this.undefinedFeedTypes.add(6);
        this.undefinedFeedTypes.add(7);
        this.undefinedFeedTypes.add(10);
        this.undefinedFeedTypes.add(11);
        this.undefinedFeedTypes.add(9);
    }

    /**
     * 미정의된 윈도우 피드
     */
    private void initUndefinedWindowFeedTypes() {
        this.undefinedWindowFeedTypes = new HashSet<>();
        this.undefinedWindowFeedTypes.add(2);
        this.undefinedWindowFeedTypes.add(11);

        this.undefinedWindowFeedTypes.add(3);
        this.undefinedWindowFeedTypes.add(5);
        this.undefinedWindowFeedTypes.add(6);
        this.undefinedWindowFeedTypes.add(9);
    }

    /**
     * Writes the formatted current time under the "new" key of the given list type; an unknown
     * type writes nothing.
     */
    private void saveNewTimestamp(Context context, int type) {
        Date nowDate = new Date(System.currentTimeMillis());
        String nowTime = dateFormat.format(nowDate);
        switch (type) {
            case TYPE_TIMELINE:
                PreferenceHelper.putString(context, timelineNewKey, nowTime);
                break;

            case TYPE_PROFILE:
                PreferenceHelper.putString(context, profileNewKey, nowTime);
                break;

            case TYPE_PROFILE_TARGET:
                PreferenceHelper.putString(context, profileTargetNewKey, nowTime);
                break;

            case TYPE_CLUB:
                PreferenceHelper.putString(context, clubNewKey, nowTime);
                break;
        }
    }

    /**
     * Swaps every entry with the same feedNo for the passed object, so the lists share that one
     * Feed instance afterwards. Calling set inside a for-each does not change the list size, so
     * the iteration stays valid. Each match writes a fresh stamp.
     */
    private void replaceFeed(Context context, Feed feed) {

        for (Feed existing : timelineFeeds) {
            if (existing.feedNo == feed.feedNo) {
                timelineFeeds.set(timelineFeeds.indexOf(existing), feed);
                saveNewTimestamp(context, TYPE_TIMELINE);
            }
        }

        for (Feed existing : profileFeeds) {
            if (existing.feedNo == feed.feedNo) {
                profileFeeds.set(profileFeeds.indexOf(existing), feed);
                saveNewTimestamp(context, TYPE_PROFILE);
            }
        }

        // The size check only skips the loop when no target profile list is loaded.
        if (profileTargetFeeds.size() > 0) {
            for (Feed existing : profileTargetFeeds) {
                if (existing.feedNo == feed.feedNo) {
                    profileTargetFeeds.set(profileTargetFeeds.indexOf(existing), feed);
                    saveNewTimestamp(context, TYPE_PROFILE_TARGET);
                }
            }
        }

        for (Feed existing : clubFeeds) {
            if (existing.feedNo == feed.feedNo) {
                clubFeeds.set(clubFeeds.indexOf(existing), feed);
                saveNewTimestamp(context, TYPE_CLUB);
            }
        }
    }

    /**
     * Appends a page, then copies "new" into "saved" so the just-loaded list reads as unmodified;
     * if neither key exists, both end up as "init".
     */
    public void addFeedClubList(Context context, List<Feed> feeds) {
        clubFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, clubNewKey, "init");
        PreferenceHelper.putString(context, clubSavedKey, sharedKey);
    }

    public void addFeedProfileList(Context context, List<Feed> feeds) {
        profileFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, profileNewKey, "init");
        PreferenceHelper.putString(context, profileSavedKey, sharedKey);
    }

    public void addFeedProfileTargetList(Context context, List<Feed> feeds) {
        profileTargetFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, profileTargetNewKey, "init");
        PreferenceHelper.putString(context, profileTargetSavedKey, sharedKey);
    }

    public void addFeedTimeLineList(Context context, List<Feed> feeds) {
        timelineFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, timelineNewKey, "init");
        PreferenceHelper.putString(context, timelineSavedKey, sharedKey);
    }

    /**
     * 미처리된 피드 리스트 필터링
     */
    public ArrayList<Feed> filterUndefinedFeedList(List<Feed> feeds) {
        // Keeps, not drops, the feeds whose feedType is in the set, and returns them in a new
        // list; the input list is left as it was.
        ArrayList<Feed> feedList = new ArrayList<>();
        for (Feed feed : feeds) {
            if (undefinedFeedTypes.contains(feed.feedType)) {
                feedList.add(feed);
            }
        }
        return feedList;
    }

    /**
     * 윈도우 피드 리스트 필터링
     */
    public ArrayList<Feed> filterUndefinedWindowFeedList(List<Feed> feeds) {
        ArrayList<Feed> feedList = new ArrayList<>();
        for (Feed feed : feeds) {
            if (undefinedWindowFeedTypes.contains(feed.feedType)) {
                feedList.add(feed);
            }
        }
        return feedList;
    }

    /**
     * Marks the list as read by syncing "saved" to "new", then returns the live list. An unknown
     * type returns null and changes no preference.
     */
    public List<Feed> getModifiedFeedList(Context context, int type) {
        List<Feed> feeds = null;

        switch (type) {
            case TYPE_TIMELINE:
                String timelineNew = PreferenceHelper.getString(context, timelineNewKey, "init");
                PreferenceHelper.putString(context, timelineSavedKey, timelineNew);
                feeds = timelineFeeds;
                break;

            case TYPE_PROFILE:
                String profileNew = PreferenceHelper.getString(context, profileNewKey, "init");
                PreferenceHelper.putString(context, profileSavedKey, profileNew);
                feeds = profileFeeds;
                break;

            case TYPE_PROFILE_TARGET:
                String profileTargetNew = PreferenceHelper.getString(context, profileTargetNewKey, "init");
                PreferenceHelper.putString(context, profileTargetSavedKey, profileTargetNew);
                feeds = profileTargetFeeds;
                break;

            case TYPE_CLUB:
                String clubNew = PreferenceHelper.getString(context, clubNewKey, "init");
                PreferenceHelper.putString(context, clubSavedKey, clubNew);
                feeds = clubFeeds;
                break;
        }
        return feeds;
    }

    public List<Feed> getProfileFeedList() {
        return profileFeeds;
    }

    /**
     * Example: right after setFeedTimeLineList, saved equals new, so the result is false. After
     * addFeed, new holds a fresh stamp, so the result is true until getModifiedFeedList syncs it
     * again. A list never touched has "init" on both keys, so it reads false.
     */
    public boolean isModified(Context context, int type) {
        String newValue = null;
        String saved = null;

        switch (type) {
            case TYPE_TIMELINE:
                saved = PreferenceHelper.getString(context, timelineSavedKey, "init");
                newValue = PreferenceHelper.getString(context, timelineNewKey, "init");
                break;

            case TYPE_PROFILE:
                saved = PreferenceHelper.getString(context, profileSavedKey, "init");
                newValue = PreferenceHelper.getString(context, profileNewKey, "init");
                break;

            case TYPE_PROFILE_TARGET:
                saved = PreferenceHelper.getString(context, profileTargetSavedKey, "init");
                newValue = PreferenceHelper.getString(context, profileTargetNewKey, "init");
                break;

            case TYPE_CLUB:
                saved = PreferenceHelper.getString(context, clubSavedKey, "init");
                newValue = PreferenceHelper.getString(context, clubNewKey, "init");
        }
        return !newValue.equalsIgnoreCase(saved);
    }

    /**
     * 피드 리스트 변경 (삭제 & 생성 & 수정)
     */
    public void modifyFeed(Context context, Feed feed, String action) {
        // An action matching none of the constants does nothing.
        switch (action) {
            case ACTION_CREATE: {
                addFeed(context, feed);
                break;
            }
            case ACTION_UPDATE: {
                replaceFeed(context, feed);
                break;
            }
            case ACTION_DELETE: {
                removeFeed(context, feed);
            }
        }
    }

    /**
     * 전체 리스폰스 데이터 삭제
     */
    public void removeAllData() {
        // The target profile list and all preference keys are left untouched, so isModified keeps
        // its previous answers.
        profileFeeds.clear();
        timelineFeeds.clear();
        clubFeeds.clear();
    }

    public void removeClubData() {
        clubFeeds.clear();
    }

    /**
     * Resetting both keys to "init" makes isModified report false for the target list until the
     * next local change.
     */
    public void removeProfileTargetList(Context context) {
        profileTargetFeeds.clear();
        PreferenceHelper.putString(context, profileTargetSavedKey, "init");
        PreferenceHelper.putString(context, profileTargetNewKey, "init");
    }

    /**
     * On success, lowers the cached commentCount by one and refreshes every cached copy. Code -18
     * passes the server message on; other codes report false.
     */
    public void requestCommentRemove(final Context context, final Feed feed, int commentNo, final FeedResultListener listener) {
        ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).feedCommentDelete(feed.feedNo, commentNo).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                if (response.body() == null) { listener.onResult(false); return; }
                if (response.body().results.result.code.equalsIgnoreCase(successCode)) {
                    feed.commentCount--;
                    modifyFeed(context, feed, ACTION_UPDATE);
                    listener.onResult(true);
                } else if (response.body().results.result.code.equalsIgnoreCase(errorCode18)) {
                    listener.onErrorReceived(response.body().results.result.codeMessage);
                } else {
                    listener.onResult(false);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err));
            }
        });
    }

    /**
     * On success, also lowers commentCount by one. The fail code reports false, and every other
     * code, including unknown ones, goes to onErrorReceived with the server message.
     */
    public void requestCommentReport(final Context context, final Feed feed, int commentNo, HashMap<String, Object> data, final FeedResultListener listener) {
        ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).feedCommentReport(feed.feedNo, commentNo, data).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                if (response.body() == null) { listener.onResult(false); return; }
                if (response.body().results.result.code.equalsIgnoreCase(successCode)) {
                    feed.commentCount--;
                    modifyFeed(context, feed, ACTION_UPDATE);
                    listener.onResult(true);
                } else if (response.body().results.result.code.equalsIgnoreCase(failCode)) {
                    listener.onResult(false);
                } else {
                    listener.onErrorReceived(response.body().results.result.codeMessage);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err));
            }
        });
    }

    /**
     * 피드 공개범위 변경 요청
     */
    public void requestFeedAuthModify(final Context context, final Feed feed, final FeedResultListener listener) {
        // The chosen row index, counting from 0, is sent unchanged as the "auth" value.
        new CommonListDialog(context, null, R.array.feedListModifyInfo, new CommonListDialog.ItemClickListener() {
            @Override
            public void onClickPosition(int position) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("auth", position);
                authModifyFeed(context, feed, data, listener);
            }
        }).show();
    }

    /**
     * On success the feed is removed from every cached list. Codes -20, -21, -23 and -603 pass the
     * server message on. Any other code matches no branch, so the listener gets no call.
     */
    public void requestFeedDelete(final Context context, final Feed feed, final FeedResultListener listener) {
        ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).feedDelete(feed.feedNo).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                if (response.body() == null) { listener.onResult(false); return; }
                if (response.body().results.result.code.equalsIgnoreCase(successCode)) {
                    modifyFeed(context, feed, FeedManager.ACTION_DELETE);
                    listener.onResult(true);
                } else if (response.body().results.result.code.equalsIgnoreCase(failCode)) {
                    listener.onResult(false);
                } else if (response.body().results.result.code.equalsIgnoreCase(errorCode20)
                        || response.body().results.result.code.equalsIgnoreCase(errorCode21)
                        || response.body().results.result.code.equalsIgnoreCase(errorCode23)
                        || response.body().results.result.code.equalsIgnoreCase(errorCode603)) {
                    listener.onErrorReceived(response.body().results.result.codeMessage);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err));
            }
        });
    }

    /**
     * Once the server confirms, the count moves toward whatever likeYn holds at that moment: for
     * example, likeYn "Y" with likeCount 4 becomes 5, and any other value would make it 3.
     */
    public void requestFeedLikeUpdate(final Context context, final Feed feed, final HashMap<String, Object> data, final FeedResultListener listener) {
        ApiClientFactory.getApiBuilder(context).create(MobileApiService.class).feedLikeUpdate(feed.feedNo, data).enqueue(new Callback<ApiPatchCommonResult>() {
            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                if (response.body() == null) { listener.onResult(false); return; }
                if (response.body().results.result.code.equalsIgnoreCase(successCode)) {
                    if (feed.likeYn.equalsIgnoreCase("Y")) {
                        feed.likeCount++;
                    } else {
                        feed.likeCount--;
                    }
                    modifyFeed(context, feed, ACTION_UPDATE);
                    listener.onResult(true);
                } else {
                    listener.onResult(false);
                }
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                listener.onErrorReceived(context.getString(R.string.str_exception_network_err));
            }
        });
    }

    public void requestFeedReport(final Context context, final Feed feed, final FeedResultListener listener) {
        new CommonListDialog(context, null, R.array.listReport, new CommonListDialog.ItemClickListener() {
            @Override
            public void onClickPosition(int position) {
                HashMap<String, Object> data = new HashMap<>();
                // Reasons are sent counting from 1, so the first row sends 1, while
                // requestFeedAuthModify sends its index counting from 0.
                data.put("reason", position + 1);

                showReportConfirm(context, feed, data, listener);
            }
        }).show();
    }

    /**
     * Clears and refills the same list object, so references returned earlier by
     * getModifiedFeedList see the new contents; then it syncs "saved" to "new".
     */
    public void setFeedClubList(Context context, List<Feed> feeds) {
        if (clubFeeds.size() > 0) {
            clubFeeds.clear();
        }

        clubFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, clubNewKey, "init");
        PreferenceHelper.putString(context, clubSavedKey, sharedKey);
    }

    public void setFeedProfileList(Context context, List<Feed> feeds) {
        if (profileFeeds.size() > 0) {
            profileFeeds.clear();
        }
        profileFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, profileNewKey, "init");
        PreferenceHelper.putString(context, profileSavedKey, sharedKey);
    }

    public void setFeedProfileTargetList(Context context, List<Feed> feeds) {
        if (profileTargetFeeds.size() > 0) {
            profileTargetFeeds.clear();
        }

        profileTargetFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, profileTargetNewKey, "init");
        PreferenceHelper.putString(context, profileTargetSavedKey, sharedKey);
    }

    public void setFeedTimeLineList(Context context, List<Feed> feeds) {
        if (timelineFeeds.size() > 0) {
            timelineFeeds.clear();
        }

        timelineFeeds.addAll(feeds);
        String sharedKey = PreferenceHelper.getString(context, timelineNewKey, "init");
        PreferenceHelper.putString(context, timelineSavedKey, sharedKey);
    }

    /**
     * A static nested class holding explicit references to the manager, context, feed, reason map
     * and result listener, so the network callback can reach them after the dialog has closed.
     */
    static class FeedReportClickListener implements DialogInterface.OnClickListener {

        final FeedManager feedManager;
        final Context context;
        final Feed feed;
        final HashMap body;
        final FeedResultListener listener;

        FeedReportClickListener(final FeedManager feedManager, final Context context, final Feed feed, final HashMap body, final FeedResultListener listener) {
            this.feedManager = feedManager;
            this.context = context;
            this.feed = feed;
            this.body = body;
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button index is ignored, because this listener is only attached to the positive
            // button.
            ApiClientFactory.getApiBuilder(this.context).create(MobileApiService.class).feedReport(feed.feedNo, body).enqueue(new FeedReportCallback(this));
        }

        /**
         * On success the reported feed is removed from every cached list through removeFeed; any
         * other code, or a null body, reports false.
         */
        static class FeedReportCallback implements Callback<ApiPatchCommonResult> {

            final FeedReportClickListener clickListener;

            FeedReportCallback(final FeedReportClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onFailure(Call<ApiPatchCommonResult> call, Throwable t) {
                clickListener.listener.onErrorReceived(clickListener.context.getString(R.string.str_exception_network_err));
            }

            @Override
            public void onResponse(Call<ApiPatchCommonResult> call, Response<ApiPatchCommonResult> response) {
                if (response.body() == null) { clickListener.listener.onResult(false); return; }
                // Reads the manager's private successCode, which Java allows from a nested class.
                if (response.body().results.result.code.equalsIgnoreCase(clickListener.feedManager.successCode)) {
                    clickListener.feedManager.removeFeed(clickListener.context, clickListener.feed);
                    clickListener.listener.onResult(true);
                } else {
                    clickListener.listener.onResult(false);
                }
            }
        }
    }

    /**
     * Each response calls at most one of these: onResult for success or a plain failure, and
     * onErrorReceived with a server message or the network error string.
     */
    public interface FeedResultListener {
        void onResult(boolean resultFlag);

        void onErrorReceived(String message);
    }
}
