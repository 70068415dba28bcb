/*
 * Runs the screen for writing a new feed post or editing an existing one, with at most one
 * attachment kind at a time: images, a video, a nasmo, a scorecard, a club tournament image, a
 * ghost round or a link preview. onCreate binds views and builds the shared feedService. initData
 * then reads intent extras or a deep-link URI to set writeType and load any attachment, and
 * initViews wires the listeners. While the user types, contentWatcher debounces hashtag
 * highlighting and suggestions and starts URL previews. Picker results arrive in onActivityResult,
 * and picked images are uploaded through the inherited uploader callbacks, which fill imageUrls.
 * The register button gathers the shared fields into params, validates them and posts a new or
 * modified feed after a one-second delay.
 */
package com.calvoto.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvoto.android.R;
import com.calvoto.android.club.ClubFeedActivity;
import com.calvoto.android.club.response.ClubTournamentImageResult;
import com.calvoto.android.club.view.FeedWriteClubTournamentView;
import com.calvoto.android.common.view.AlertDialogBuilder;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.common.view.GVideoUploadActivity;
import com.calvoto.android.feed.adapter.CcNameAutoCompleteAdapter;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.model.FeedFieldNasmoCCData;
import com.calvoto.android.feed.model.FieldNasmoCCResult;
import com.calvoto.android.feed.model.HashTagAutoCompleteData;
import com.calvoto.android.feed.model.Nasmo;
import com.calvoto.android.feed.response.CommonMessageAlertResult;
import com.calvoto.android.feed.response.FeedDetailResult;
import com.calvoto.android.feed.response.FeedDetailScorecardResult;
import com.calvoto.android.feed.response.HashTagAutoCompleteResult;
import com.calvoto.android.feed.response.NasmoDetailResult;
import com.calvoto.android.feed.response.WebFeedResult;
import com.calvoto.android.feed.view.HashTagEditText;
import com.calvoto.android.feed.view.write.FeedWriteImageView;
import com.calvoto.android.feed.view.write.FeedWriteNasmoView;
import com.calvoto.android.feed.view.write.FeedWriteScorecardView;
import com.calvoto.android.feed.view.write.FeedWriteWebFeedView;
import com.calvoto.android.ghost.model.Ghost;
import com.calvoto.android.ghost.response.GhostResult;
import com.calvoto.android.ghost.view.FeedWriteGFRoundView;
import com.calvoto.android.main.activity.MainActivity;
import com.calvoto.android.manager.FeedManager;
import com.calvoto.android.network.ApiClientFactory;
import com.calvoto.android.network.MobileApiService;
import com.calvoto.android.profile.model.Game;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.support.KeyboardHelper;
import com.calvoto.android.support.database.RecentItemStore;
import com.calvoto.android.support.fileupload.Util.ErrorCode;
import com.calvoto.android.support.fileupload.Util.FileUploader;
import com.calvoto.android.support.fileupload.Util.JsonParser2;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.support.fileupload.Util.PermissionUtil;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.android.support.fileupload.Util.camera.CameraUtil;
import com.calvoto.android.support.fileupload.Util.dialog.DialogUtil2;
import com.calvoto.android.support.video.recoding.VideoRecordingManager;
import com.calvoto.android.support.Util.KeyboardUtil;
import com.calvoto.android.support.Util.UrlMatcher;

import app.config.UrlConfig;
import app.file.FileUtil;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implementing HashTagEditText.BackKeyListener lets the content editor pass back-key presses to
 * onBackKeyListener before its default handling runs.
 */
public class FeedWriteActivity extends GVideoUploadActivity implements
	HashTagEditText.BackKeyListener,
	KeyEvent.Callback
{
	public static final String TAG = "FeedWriteActivity";
	/**
	 * Values carried by EXTRA_KEY_WRITE_TYPE. initData acts only on these two, and the register
	 * button calls submitNewFeed for WRITE_TYPE_NEW and submitModifiedFeed for anything else.
	 */
	public static final int WRITE_TYPE_NEW = 0;
	public static final int WRITE_TYPE_MODIFY = 1;
	public static final String EXTRA_KEY_WRITE_TYPE = "extra_write_type";
	public static final String EXTRA_KEY_CLUB_NO = "clubNo";
	public static final String EXTRA_KEY_FEED = "extra_feed";
	public static final String EXTRA_KEY_SCORECARD = "extra_scorecard";
	public static final String EXTRA_KEY_NASMO = "extra_nasmo";
	public static final String EXTRA_KEY_SCORECARD_NO = "extra_scorecard_no";
	public static final String EXTRA_KEY_NASMO_NO = "extra_nasmo_no";
	public static final String EXTRA_KEY_BEST_NASMO = "extra_bestnasmo";
	public static final String EXTRA_KEY_FEED_NO = "extra_feed_no";
	public static final String EXTRA_KEY_BEST_NASMO_NO = "extra_bestnasmo_no";
	public static final String EXTRA_KEY_GF_ROUND_IMAGE = "extra_gf_round_hole_image";
	public static final String EXTRA_KEY_GF_ROUND_HOLE = "extra_gf_round_hole_no";
	/**
	 * Server result codes are compared as strings with equalsIgnoreCase. Only submitModifiedFeed
	 * checks these three, showing the server's message for them when a success code comes back
	 * without a feed.
	 */
	private static final String RES_ERR_21 = "-21";
	private static final String RES_ERR_22 = "-22";
	private static final String RES_ERR_23 = "-23";
	/**
	 * When the field-nasmo form has been completed, collectParams sends this string as "nasmoNo"
	 * in place of any numeric nasmo number.
	 */
	private static final String RES_FIELD_NASMO_NO = "-10692";
	public static final String EXTRA_KEY_IMAGE_PATH_LIST = "image_path_list";
	public static final String EXTRA_KEY_RESULT_TYPE = "result_type";
	public static final String EXTRA_KEY_TYPE = "type";
	public static final String RES_SUCCESS = "1";
	public static final String RES_RESTRICTED_MEMBER = "-901";
	public static final String RES_PROHIBITED_WORDS = "-902";
	public static final String RES_ERR_OVERLAP = "-11";
	public static final String RES_ERR_NO_CONTENTS = "-12";
	public static final String RES_ERR_UNKOWN = "-1";
	/**
	 * Result kinds that attachment pickers return in EXTRA_KEY_RESULT_TYPE. onActivityResult has
	 * branches for 1, 2, 3 and 6, and any other value falls into its final else.
	 */
	public static final int EXTRA_TYPE_IMAGE = 1;
	public static final int EXTRA_TYPE_NASMO = 2;
	public static final int EXTRA_TYPE_SCORECARD = 3;
	public static final int EXTRA_TYPE_BEST_NASMO = 4;
	public static final int EXTRA_TYPE_GF_ROUND = 6;

	public OnDataEmptyListener mListener;

	@BindView(R.id.tool_bar)
	Toolbar            mToolbar;

	@BindView(R.id.tv_title)
	TextView           mTvTitle;

	@BindView(R.id.tv_regist)
	TextView           mTvRegist;

	@BindView(R.id.iv_dropdown)
	ImageView          mBtnDropDown;

	@BindView(R.id.layout_hashtag)
	FrameLayout        mLayoutHashtag;

	@BindView(R.id.edit_feed)
	HashTagEditText    mEtContents;

	@BindView(R.id.layout_info)
	LinearLayout       mLayoutInfo;

	@BindView(R.id.layout_info_btn)
	LinearLayout       mLayoutInfoBtn;

	@BindView(R.id.layout_dim)
	RelativeLayout     mLayoutDim;

	@BindView(R.id.layout_all)
	LinearLayout       mLayoutAll;

	@BindView(R.id.layout_friend)
	LinearLayout       mLayoutFriend;

	@BindView(R.id.layout_only_me)
	LinearLayout       mLayoutMe;

	@BindView(R.id.iv_scorecard)
	ImageView          mIvScorecard;

	@BindView(R.id.view_scorecard)
	FeedWriteScorecardView mScoreCardView;

	@BindView(R.id.iv_nasmo)
	ImageView          mIvNasmo;

	@BindView(R.id.view_nasmo)
	FeedWriteNasmoView mNasmoView;

	@BindView(R.id.iv_camera)
	ImageView          mIvCamera;

	@BindView(R.id.view_image)
	FeedWriteImageView mImageView;

	@BindView(R.id.iv_video)
	ImageView          mIvVideo;

	@BindView(R.id.view_webfeed)
	FeedWriteWebFeedView    mWebFeedView;

	@BindView(R.id.view_club_tournament)
	FeedWriteClubTournamentView mClubTournamentView;

	@BindView(R.id.view_gf_round)
	FeedWriteGFRoundView mGFRoundView;

	@BindView(R.id.view_video)
	LinearLayout layout_upload_video;

	@BindView(R.id.feed_write_scrollview_uploadImage_thumnails)
	HorizontalScrollView      scrollview_thumbnails;
	@BindView(R.id.feed_write_layout_uploadImage_thumnails)
	LinearLayout              scrollview_child_layout;
	@BindView(R.id.feed_write_listview_autocomplete)
	ListView                  listview_autocomplete;
	@BindView(R.id.feed_write_item_imageview_uploadvideo_thumbnails)
	GImageView image_upload_video_thumbnail;
	@BindView(R.id.feed_write_item_layout_uploadvideo_thumbnails)
	FrameLayout layout_upload_video_thumbnail;
	@BindView(R.id.feed_write_item_layout_uploadvideo_delete)
	FrameLayout layout_upload_video_delete;
	@BindView(R.id.feed_write_layout_plus)
	FrameLayout layout_plus;
	@BindView(R.id.feed_write_layout_progress)
	FrameLayout layout_upload_progress;
	@BindView(R.id.feed_write_layout_autocomplete)
	FrameLayout layout_listview_layout;

	@BindView(R.id.feed_write_root_layout_contents)
	ScrollView layout_contents_root;

	@BindView(R.id.feed_write_text_field_nasmo_input_complete)
	TextView layout_field_nasmo_inputComplete; // 필드나스모 - CC 입력 완료

	@BindView(R.id.feed_write_edit_field_nasmo_cc)
	EditText edit_field_nasmo_cc; // 필드나스모 - CC 입력

	@BindView(R.id.feed_write_layout_field_nasmo_cc_cancel)
	FrameLayout layout_field_nasmo_cc_cancel; // 필드나스모 - CC 입력 x버튼
	@BindView(R.id.feed_write_layout_field_nasmo_memo_cancel)
	FrameLayout layout_field_nasmo_memo_cancel; // 필드나스모 - 메모 입력 x버튼

	@BindView(R.id.feed_write_edit_field_nasmo_memo)
	EditText edit_field_nasmo_memo; // 필드나스모 - 메모 입력
	@BindView(R.id.feed_write_layout_field_nasmo_question)
	FrameLayout layout_field_nasmo_question; // 필드나스모 - 이벤트 레이아웃
	@BindView(R.id.feed_write_layout_field_insert_desc)
	FrameLayout layout_field_nasmo_insert_desc; // 필드나스모 - CC 입력 + 메모 입력

	@BindView(R.id.feed_write_field_nasmo_layout_modify)
	LinearLayout layout_field_nasmo_modifyText; // 필드나스모 - 입력완료 시 결과 삽입

	@BindView(R.id.feed_write_text_field_nasmo_question)
	TextView text_field_nasmo_question; // 필드나스모 - 물음 텍스트

	@BindView(R.id.feed_write_field_nasmo_text_regist)
	TextView text_field_nasmo_regist; // 필드나스모 - 등록버튼
	@BindView(R.id.feed_write_field_nasmo_text_modify)
	TextView text_field_nasmo_modify; // 필드나스모 - 수정버튼
	@BindView(R.id.feed_write_field_nasmo_text_cancel)
	TextView text_field_nasmo_cancel; // 필드나스모 - 취소버튼

	@BindView(R.id.feed_write_field_nasmo_text_memo)
	TextView text_field_nasmo_memo; // 필드나스모 - 메모 결과삽입
	@BindView(R.id.feed_write_field_nasmo_text_cc)
	TextView text_field_nasmo_cc; // 필드나스모 - CC 결과삽입

	@BindView(R.id.feed_write_field_nasmo_listview)
	ListView listview_field_nasmo_ccAuto;

	/**
	 * Static store opened in initData under the name "latesthashtag". It supplies recent hashtags
	 * for the suggestion list and recent CC names for the field-nasmo list, and both submit paths
	 * write hashTags into it after a successful save.
	 */
	private static RecentItemStore recentHashTagDb;

	/**
	 * Gate read by showHashTagAutoComplete: suggestions appear only while this is true.
	 * onTextChanged clears it when the text is empty or ends with a space.
	 */
	private boolean isHashTagSuggestShown;
	HashTagAdapter hashTagAdapter;

	/**
	 * URIs returned by the image picker; onActivityResult stores them and the next onResume
	 * converts them to files on a background thread.
	 */
	public ArrayList<Uri> imagePickerPathArray;

	/**
	 * Debounce for highlightHashTags. Every text change cancels the pending task, so highlighting
	 * runs only once typing pauses for 300 ms.
	 */
	Timer hashTagTimer;
	CcNameAutoCompleteAdapter ccNameAdapter;
	ArrayList<FeedFieldNasmoCCData> ccNameList;
	/**
	 * Debounce for the CC-name search, cancelled on each change in edit_field_nasmo_cc and
	 * rescheduled with SEARCH_DELAY_MS.
	 */
	Timer ccNameTimer;
	List<FeedFieldNasmoCCData> ccNameResults;

	/**
	 * hashTagEnd is the cursor position that applyHashTagSpans restores after replacing the text.
	 * hashTagStart is recorded by startHashTagInput and checked by highlightHashTags when the
	 * selection sits at 0.
	 */
	int hashTagStart;
	int hashTagEnd;
	int lengthBeforeChange;
	int lengthAfterChange;
	/**
	 * Guard that is cleared while this class rewrites the editor text itself. While it is false,
	 * contentWatcher neither opens suggestions after a '#' nor schedules highlighting, so
	 * programmatic edits do not feed back into the watcher.
	 */
	boolean isHashTagReady;

	InputMethodManager inputMethodManager;
	private final int MAX_CONTENT_LENGTH = 1100;
	/**
	 * The hashtag checks compare lengths against MAX_HASHTAG_LENGTH + 1 so that the leading '#' is
	 * not counted; a tag of '#' plus 20 characters passes and '#' plus 21 fails.
	 */
	private final int MAX_HASHTAG_COUNT = 30;
	private final int MAX_HASHTAG_LENGTH = 20;
	private final int SEARCH_DELAY_MS = 300;
	/**
	 * Indexes into authLayouts and the value sent as "auth"; initAuthLayouts adds the layouts in
	 * this order so index and constant match.
	 */
	private final int AUTH_ALL = 0;
	private final int AUTH_FRIEND = 1;
	private final int AUTH_ONLY_ME = 2;

	/**
	 * Set when the field-nasmo input is confirmed and cleared by resetFieldNasmo; collectParams
	 * adds memo and place only while it is true.
	 */
	boolean isFieldNasmoComplete;

	/**
	 * Request body shared by both submit paths. collectParams only puts or overwrites keys, so a
	 * key set during an earlier attempt in the same activity is still present on a later one.
	 */
	private HashMap<String, Object> params = new HashMap<>();

	/**
	 * Stays -1 unless initData recognises the intent; anything other than WRITE_TYPE_NEW makes the
	 * register button call submitModifiedFeed.
	 */
	private int writeType = -1;
	/**
	 * True while no attachment is chosen. onClickAttach skips the replace-attachment confirmation
	 * while it is true, and each attachment's delete path sets it back to true.
	 */
	private boolean isAttachReset = true;
	/**
	 * Passed to the attachment views to show or hide their delete control; initData sets it false
	 * for modify mode and for deep links.
	 */
	private boolean showDeleteButton = true;
	/**
	 * Set in onActivityResult when the image picker returns; onResume consumes it exactly once to
	 * start converting and uploading.
	 */
	public boolean preActivityImagePicker;
	/**
	 * Path or URI string of the chosen video. When it is non-null, submitNewFeed returns params to
	 * the caller instead of posting them, and onBackPressed deletes the file on discard.
	 */
	String videoUrl;
	private final int REQUEST_CODE_VIDEO_RECORD = 1001;
	private final int REQUEST_CODE_VIDEO_ALBUM = 1002;
	private Feed feed;
	private int authType = AUTH_ALL;
	private String pendingText = null;
	private List<String> imageUrls = null;
	private List<String> hashTagList = null;
	/**
	 * -1 means "not attached" for each of these ids; collectParams omits the matching key while
	 * the value is -1.
	 */
	private int roundNo = -1;
	private long nasmoNo = -1;
	private int clubNo = -1;
	private int clubTournamentNo = -1;
	private int ghostNo = -1;
	private int ghostHoleNo = -1;
	private String targetUrl = null;
	private String description = null;
	private String linkImageUrl = null;
	/**
	 * URL-encoded form of the last URL sent for preview; applyWebFeed copies it into targetUrl.
	 */
	private String lastUrl;
	/**
	 * True while a link-preview request is in flight; updateRegistButton keeps the register button
	 * disabled until it clears.
	 */
	private boolean isParsingUrl = false;
	private Ghost ghost = null;
	/**
	 * Maps each upload's progress layout hash code to the URI the server returned, filled in
	 * runCallBack.
	 */
	private HashMap uploadedUrls = new HashMap();
	Handler mainHandler = new Handler();
	/**
	 * Computed by checkImageCount just before the image picker opens; being public static, they
	 * can be read without an instance of this activity.
	 */
	public static int currentSelectedCount;
	public static int selectedMaxCount;

	private static MobileApiService feedService;
	private final int MAX_IMAGE_COUNT = 5;
	private ArrayList<LinearLayout> authLayouts;
	/**
	 * Every bitmap decoded in onUploadReady and its ImageView are kept here so onDestroy can
	 * detach and recycle them.
	 */
	ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	boolean isHashTagValid = true;
	private ArrayList<String> hashTags = new ArrayList<>();
	private KeyboardHelper keyboardHelper;
	/**
	 * Caps the editor at 1100 characters, trimming pasted text instead of rejecting it outright.
	 */
	protected InputFilter contentLengthFilter = new InputFilter() {
		int maxLength = 1100;
		@Override
		public CharSequence filter(
			CharSequence source,
			int start,
			int end,
			Spanned dest,
			int dstart,
			int dend)
		{
			// Room left after the replaced range is removed. Example: dest has 1098 characters and
			// nothing is selected, so max = 1100 - (1098 - 0) = 2; pasting five characters keeps
			// only the first two.
			int max = maxLength - (dest.length() - (dend - dstart));
			if (max <= 0) {
				// 입력할 문자열이 없음.
				if (maxLength <= dest.length()) {
					Toast.makeText(FeedWriteActivity.this, "최대 글자수는 1100자 입니다.", Toast.LENGTH_LONG).show();
				}
				return "";
			}
			if (max >= end - start) {
				// 입력할 문자열 전부를 추가할 수 있음.
				return null;
			}
			// source에서 내용을 일부만 추가할 수 있는 경우
			end = start + max;
			if (Character.isHighSurrogate(source.charAt(end - 1))) {
				// 이모지 등 서로게이트 쌍의 깨짐을 방지
				--end;
				if (end == start) {
					// 결과적으로 입력할 수 있는 글자가 없음.
					return "";
				}
			}
			// The toast shows only when dest was already at or over the limit, so a partial insert
			// into shorter text is trimmed silently.
			if (maxLength <= dest.length()) {
				Toast.makeText(FeedWriteActivity.this, "최대 글자수는 1100자 입니다.", Toast.LENGTH_LONG).show();
			}
			return source.subSequence(start, end);
		}
		public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
	};

	/**
	 * Drives hashtag handling as the user types: cancels pending highlighting, validates tag
	 * rules, decides whether suggestions may show and re-applies spans or starts a URL preview
	 * when a word or line ends.
	 */
	TextWatcher contentWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			LogUtil.e(TAG, "s1 length = " + s.length());
			lengthBeforeChange = s.length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{//텍스트 입력시 해시태그 자동완성 뷰 듸우기

			lengthAfterChange = s.length();

			// Cancelling before any early return keeps at most one pending highlight task alive.
			if (hashTagTimer != null) {
				hashTagTimer.cancel();
			}

			// While a hashtag-limit dialog is open, isHashTagValid is false and nothing else is
			// processed until its confirm button restores it.
			if (!isHashTagValid) { return; }

			if (!checkHashTagContents(s.toString())) { return; }

			if (s.toString().length() != 0 && !s.toString().endsWith(" ")) {
				isHashTagSuggestShown = true;
			} else {
				isHashTagSuggestShown = false;
				layout_listview_layout.setVisibility(View.GONE);
			}

			// A '#' just before the cursor opens the recent-tag list at once. Example: for "hi #"
			// with the cursor at 4, the character at 3 is '#', so startHashTagSuggestions runs and
			// the method returns.
			if (isHashTagReady) {
				if (s.length() >= mEtContents.getSelectionStart() && mEtContents
					.getSelectionStart() > 0) {
					String result = s.toString()
						.substring(mEtContents.getSelectionStart() - 1, mEtContents
							.getSelectionStart());
					if (result.equals("#")) {
						startHashTagSuggestions();
						return;
					}
				}
			}
			// result is the text just inserted. An inserted space re-applies spans and starts a
			// URL preview, an inserted newline only starts a URL preview, and deleting one
			// character right after a space re-applies spans. A one-character editor takes the
			// newline-or-other path even for a space.
			String result = s.toString().substring(start, start + count);

			if (mEtContents.getText().length() == 1 || !result.equals(" ")) {

				if (mEtContents.getText().length() == 1 || !result.equals("\n")) {

					if (before == 1 && count == 0) {
						if (start - before > 0) {
							if (s.toString()
								.substring(start - before, start)
								.equals(" ")) {
								hashTagEnd = mEtContents.getSelectionEnd();
								applyHashTagSpans(false);
							}
						}
					}
				} else {
					requestUrlPreview(mEtContents.getText().toString());
				}
			} else {
				hashTagEnd = mEtContents.getSelectionEnd();
				applyHashTagSpans(false);
				requestUrlPreview(mEtContents.getText().toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Timer tasks run on a background thread, so the highlight is posted back with
			// runOnUiThread; the task is scheduled only while isHashTagReady is true.
			updateRegistButton();
			if (isHashTagReady) {
				hashTagEnd = mEtContents.getSelectionEnd();
				hashTagTimer = new Timer();
				hashTagTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								highlightHashTags();
							}
						});
					}
				}, 300);
			}
		}
	};

	/**
	 * Opens an empty composer with request code 1; ctx must be an Activity because of the cast.
	 */
	public static void invoke(Context ctx) {
		Intent intent = new Intent(ctx, FeedWriteActivity.class);
		intent.putExtra(EXTRA_KEY_WRITE_TYPE, WRITE_TYPE_NEW);
		((Activity) ctx).startActivityForResult(intent, 1);
	}

	/**
	 * Opens the composer in modify mode for the given feed, which initData loads through loadFeed.
	 */
	public static void invokeForResult(Context ctx, Feed feed) {
		Intent intent = new Intent(ctx, FeedWriteActivity.class);
		intent.putExtra(EXTRA_KEY_WRITE_TYPE, WRITE_TYPE_MODIFY);
		intent.putExtra(EXTRA_KEY_FEED, feed);
		((Activity) ctx).startActivityForResult(intent, 1);
	}

	/**
	 * ctx must be a ClubFeedActivity. The club number makes updateTitle show the club-only title
	 * and hide the visibility dropdown.
	 */
	public static void invokeForResultClub(Context ctx, int writetype, Feed feed, int clubNo) {
		Intent intent = new Intent(ctx, FeedWriteActivity.class);
		intent.putExtra(EXTRA_KEY_WRITE_TYPE, writetype);
		if(feed != null) {
			intent.putExtra(EXTRA_KEY_FEED, feed);
		}
		intent.putExtra(EXTRA_KEY_CLUB_NO, clubNo);
		((ClubFeedActivity) ctx).startActivityForResult(intent, 1);
	}

	/**
	 * ctx must be a MainActivity; it starts a new club post with request code 0.
	 */
	public static void invokeFortest(Context ctx, int clubNo) {
		Intent intent = new Intent(ctx, FeedWriteActivity.class);
		intent.putExtra(EXTRA_KEY_WRITE_TYPE, WRITE_TYPE_NEW);
		intent.putExtra(EXTRA_KEY_CLUB_NO, clubNo);
		((MainActivity) ctx).startActivityForResult(intent, 0);
	}

	/**
	 * Modify-mode variant for club feeds; ctx must be a ClubFeedActivity.
	 */
	public static void invokeForResult(Context ctx, Feed mFeed, int clubNo) {
		Intent intent = new Intent(ctx, FeedWriteActivity.class);
		intent.putExtra(EXTRA_KEY_WRITE_TYPE, WRITE_TYPE_MODIFY);
		intent.putExtra(EXTRA_KEY_FEED, mFeed);
		intent.putExtra(EXTRA_KEY_CLUB_NO, clubNo);
		((ClubFeedActivity) ctx).startActivityForResult(intent, 0);
	}

	/**
	 * Only the presence of EXTRA_KEY_BEST_NASMO matters: initViews and the info button check
	 * hasExtra to lock the visibility selector.
	 */
	public static void invokeWithBestLessonNasmo(Context ctx, Feed feed) {
		Intent intent = new Intent(ctx, FeedWriteActivity.class);
		intent.putExtra(EXTRA_KEY_WRITE_TYPE, WRITE_TYPE_MODIFY);
		intent.putExtra(EXTRA_KEY_FEED, feed);
		intent.putExtra(EXTRA_KEY_BEST_NASMO, EXTRA_KEY_BEST_NASMO);
		((Activity) ctx).startActivityForResult(intent, 1);
	}

	/**
	 * Replaces imageUrls with a one-element list, so the tournament image is sent as "images" by
	 * collectParams; a null URL changes nothing.
	 */
	private void setClubTournamentImage(String imageUrl) {
		if(imageUrl != null) {
			mClubTournamentView.setVisibility(View.VISIBLE);
			mClubTournamentView.setData(imageUrl);

			List<String> images = new ArrayList<>();
			images.add(0, imageUrl);
			imageUrls = new ArrayList<String>();
			imageUrls = images;
			updateRegistButton();
		}
	}

	/**
	 * Records the ghost and hole numbers for collectParams and locks the visibility selector by
	 * selecting the info button and hiding the dropdown.
	 */
	private void setGhostData(Ghost ghost) {
		ghostNo = ghost.ghostNo;
		ghostHoleNo = ghost.holeNo;
		mGFRoundView.setData(ghost);
		mGFRoundView.setVisibility(View.VISIBLE);
		mBtnDropDown.setVisibility(View.GONE);
		mLayoutInfoBtn.setSelected(true);
		updateRegistButton();
	}

	/**
	 * Reads the "images" JSON array from feed.data. If parsing fails, imageUrls becomes an empty
	 * list and no thumbnails are added.
	 */
	private void loadFeedImages() {
		mIvCamera.setEnabled(true);
		mIvCamera.setSelected(true);

        List<String> images = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(feed.data);
            JSONArray imageArray = obj.getJSONArray("images");
            if (imageArray != null) {
                for (int i=0;i<imageArray.length();i++){
					images.add(i, imageArray.getString(i));
                }
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
        imageUrls = new ArrayList<String>();
        imageUrls = images;
        updateRegistButton();
		mImageView.setVisibility(View.VISIBLE);
		showImageThumbnails(imageUrls);
	}

	/**
	 * Fills the editor from the feed, then dispatches on feedType: 4 scorecard, 5 nasmo, 2 images,
	 * 3 video, 10 tournament image and 9 ghost round; other types load text only. setText runs
	 * contentWatcher, and highlightHashTags then colours any tags in the loaded text.
	 */
	private void loadFeed() {
		authType = feed.auth;
		updateTitle();
		if(feed.contents != null) {
			mEtContents.setText(feed.contents);
		}

		switch (feed.feedType) {
			case 4:
				loadScorecardDetail(feed.referNo);
				break;
			case 5:
				loadNasmoDetail(feed.referNo);
				break;
			case 2:
				loadFeedImages();
				break;
			case 3:
				loadFeedVideo();
				break;
			case 10:
				setClubTournamentImage(feed.imageUrl);
				break;
			case 9:
				loadGhostDetail(feed.ghostNo);
				break;
		}
		highlightHashTags();
		updateRegistButton();
	}

	/**
	 * In the video case the "movie" key of feed.data becomes videoUrl. The delete control stays
	 * hidden, so an existing video cannot be removed while editing.
	 */
	private void loadFeedVideo() {
		resetAttachViews();
		mIvVideo.setSelected(true);
		String data = feed.data;
		if(data != null) {
			try {
				HashMap<String, Object> info = JsonParser2.parseJSON(data);
				if(info != null) {
					if(info.containsKey("movie")) {
						feed.movieUrl = String.valueOf(info.get("movie"));
						videoUrl = feed.movieUrl;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		layout_upload_video_delete.setVisibility(View.GONE);
		layout_upload_video.setVisibility(View.VISIBLE);
		image_upload_video_thumbnail.loadWithImageUrl(feed.imageUrl, "fitCenter");
	}

	/**
	 * The delete callback clears nasmoNo and sets isAttachReset, so the next attachment can be
	 * chosen without confirmation.
	 */
	private void setNasmoData(Nasmo nasmo) {
		mIvNasmo.setSelected(true);
		nasmoNo = nasmo.nasmoNo;
		mNasmoView.setData(nasmo, showDeleteButton, (View view) -> {
			mNasmoView.setVisibility(View.GONE);
			nasmoNo = -1;
			isAttachReset = true;
			mIvNasmo.setSelected(false);
			updateRegistButton();
		});
		mNasmoView.setVisibility(View.VISIBLE);
		updateRegistButton();
	}

	/**
	 * Same flow as setNasmoData, with roundNo as the id that the delete callback clears.
	 */
	private void setScorecardData(Game game) {
		mIvScorecard.setSelected(true);
		roundNo = game.roundNo;
		mScoreCardView.setData(game, showDeleteButton, (View view) -> {
			mScoreCardView.setVisibility(View.GONE);
			roundNo = -1;
			isAttachReset = true;
			mIvScorecard.setSelected(false);
			updateRegistButton();
		});
		mScoreCardView.setVisibility(View.VISIBLE);
		updateRegistButton();
	}

	/**
	 * Routes each attach button to its picker. The camera path runs checkImageCount first so the
	 * picker knows how many slots remain.
	 */
	private void handleAttachClick(View view) {
		switch (view.getId()) {
			case R.id.iv_scorecard:
				ScorecardTypeSelectActivity.invokeForResult(this);
				break;
			case R.id.iv_nasmo:
				NasmoPickerActivity.invokeForResult(this);
				break;
			case R.id.iv_camera:
				checkImageCount();
				ImagePickerActivity.invokeForResult( this);
				break;
			case R.id.iv_video:
				showVideoSourceDialog();
				break;
		}
	}

	/**
	 * Previews only the first URL found, and only when no other attachment is visible and no
	 * preview is showing. The same URL is not fetched again while its preview is visible.
	 */
	private void requestUrlPreview(String text) {
		if (mWebFeedView.isShow()) { return; }

		if (mScoreCardView.getVisibility() == View.VISIBLE
			|| mNasmoView.getVisibility() == View.VISIBLE
			|| scrollview_thumbnails.getVisibility() == View.VISIBLE
			|| layout_upload_video.getVisibility() == View.VISIBLE
			|| mClubTournamentView.getVisibility() == View.VISIBLE)
		{
			return;
		}

		String url = UrlMatcher.firstUrl(text);
		// lastUrl holds the encoded form, so this shortcut applies only when encoding leaves the
		// URL unchanged.
		if (lastUrl != null && lastUrl.equals(url) && mWebFeedView.getVisibility() == View.VISIBLE ) {
			return;
		}
		if (url != null) {
			try {
				Retrofit baseRetrofit = ApiClientFactory.getPastServiceBuilder(this);
				MobileApiService service = baseRetrofit.create(MobileApiService.class);
				isParsingUrl = true;
				// The URL is encoded before the call; onResponse then copies this same encoded
				// value into targetUrl through applyWebFeed.
				lastUrl = URLEncoder.encode(url, "UTF-8");
                service.urlParsing(lastUrl).enqueue(new Callback<WebFeedResult>() {
                    @Override
                    public void onResponse(Call<WebFeedResult> call, Response<WebFeedResult> response) {
						WebFeedResult result = response.body();
						if (result.results != null) {
							applyWebFeed(result.results);
						}
						isParsingUrl = false;
						updateRegistButton();
					}

					@Override
					public void onFailure(Call<WebFeedResult> call, Throwable t) {
						isParsingUrl = false;
						updateRegistButton();
					}
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private void showWebFeed() {
		mWebFeedView.show();
	}

	private void clearWebFeed() {
		mWebFeedView.hide();
		description = null;
		targetUrl = null;
		linkImageUrl = null;
	}

	private void hideWebFeedThumbnail() {
		mWebFeedView.hideThumbnail();
		linkImageUrl = null;
	}

	/**
	 * Swaps the shared static feedService to the club service builder for this call and restores
	 * the default API builder in both callbacks. Any other request made through feedService before
	 * then goes to the club service.
	 */
	private void loadClubTournamentImage(int clubTournamentNo) {
		feedService = ApiClientFactory.getClubServiceBuilder(this.getContext()).create(MobileApiService.class);
		feedService.getClubTournamentImage(clubTournamentNo).enqueue(new Callback<ClubTournamentImageResult>() {
			@Override
			public void onResponse(Call<ClubTournamentImageResult> call, Response<ClubTournamentImageResult> response) {
				if(response.body().code.equalsIgnoreCase(RES_SUCCESS)) {
					if(response.body().imageUrl != null) {
						Log.e(TAG, "onResponse imageUrl : " + response.body().imageUrl);
						setClubTournamentImage(response.body().imageUrl);
					}
				}

				feedService = ApiClientFactory.getApiBuilder(FeedWriteActivity.this.getContext()).create(MobileApiService.class);

			}

			@Override
			public void onFailure(Call<ClubTournamentImageResult> call, Throwable t) {
				feedService = ApiClientFactory.getApiBuilder(FeedWriteActivity.this.getContext()).create(MobileApiService.class);
			}
		});
	}

	/**
	 * onFailure does nothing, so a failed load leaves the composer empty; on success loadFeed
	 * fills it.
	 */
	private void loadFeedDetail(int feedNo) {
		feedService.feedDetail(feedNo, "N").enqueue(new Callback<FeedDetailResult>() {
			@Override
			public void onResponse(Call<FeedDetailResult> call, Response<FeedDetailResult> response) {
				if(response.body().results.result.feed != null) {
					feed = response.body().results.result.feed;
					loadFeed();
				}
			}

			@Override
			public void onFailure(Call<FeedDetailResult> call, Throwable t) {
			}
		});
	}

	/**
	 * Keeps the loaded ghost in a field so a later EXTRA_TYPE_GF_ROUND result can update its hole
	 * and image before setGhostData runs again.
	 */
	private void loadGhostDetail(final int ghostNo) {
		feedService.getGhostDetail(ghostNo).enqueue(new Callback<GhostResult>() {
			@Override
			public void onResponse(Call<GhostResult> call, Response<GhostResult> response) {
				if(response.body().results.result.ghost != null) {
					ghost = response.body().results.result.ghost;
					setGhostData(ghost);
				}
			}

			@Override
			public void onFailure(Call<GhostResult> call, Throwable t) {
			}
		});
	}

	private void loadNasmoDetail(long nasmoNo) {
		feedService.nasmoDetail(nasmoNo).enqueue(new Callback<NasmoDetailResult>() {
			@Override
			public void onResponse(Call<NasmoDetailResult> call, Response<NasmoDetailResult> response) {
				if(response.body().results.result.nasmo != null) {
					Nasmo nasmo = response.body().results.result.nasmo;
					setNasmoData(nasmo);
				}
			}

			@Override
			public void onFailure(Call<NasmoDetailResult> call, Throwable t) {
			}
		});
	}

	/**
	 * Fetches the "FEED" notice and shows it in a dialog only when the message is non-empty;
	 * exceptions while reading the body are swallowed.
	 */
	private void showCommonAlert() {
		feedService.commonAlertMessage("FEED").enqueue(new Callback<CommonMessageAlertResult>() {
			@Override
			public void onResponse(Call<CommonMessageAlertResult> call, Response<CommonMessageAlertResult> response) {
				try {
					String message = response.body().results.result.alertMessage ;
					if (message != null && message.length() > 0) {
						new AlertDialog.Builder(FeedWriteActivity.this)
							.setTitle(R.string.app_name)
							.setMessage(message)
							.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
					}
				}
				catch (Throwable e) {
					e.getStackTrace();
				}
			}

			@Override
			public void onFailure(Call<CommonMessageAlertResult> call, Throwable t) {

			}
		});
	}

	private void loadScorecardDetail(long cardNo) {
		feedService.scorecardDetail(cardNo).enqueue(new Callback<FeedDetailScorecardResult>() {
					@Override
					public void onResponse(Call<FeedDetailScorecardResult> call, Response<FeedDetailScorecardResult> response) {
						if(response.body().results.result.game != null) {
							Game game = response.body().results.result.game;
							setScorecardData(game);
						}
					}

					@Override
					public void onFailure(Call<FeedDetailScorecardResult> call, Throwable t) {
					}
				});
	}

	/**
	 * The results are handed to the adapter together with the keyword. ccNameResults is reset to
	 * an empty list on each response.
	 */
	private void searchFieldNasmoCC(final String keyword) {
		feedService.fieldNasmoCC(5, keyword).enqueue(new Callback<FieldNasmoCCResult>() {
					@Override
					public void onResponse(Call<FieldNasmoCCResult> call, Response<FieldNasmoCCResult> response) {
						ccNameResults = new ArrayList<FeedFieldNasmoCCData>();
						if(response.body().results.result.feedTagList != null) {
							ccNameAdapter.addArrayList(response.body().results.result.feedTagList, keyword);
							ccNameAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(Call<FieldNasmoCCResult> call, Throwable t) {
					}
				});
	}

	/**
	 * Order matters: collectParams before validateInput, because the hashtag checks read the
	 * hashTags list that was refreshed by earlier highlighting. The request is posted one second
	 * after the progress overlay appears.
	 */
	private void submitModifiedFeed() {
		collectParams();
		if(validateInput() == false) { return; }

		inputMethodManager.hideSoftInputFromWindow(mEtContents.getWindowToken(), 0);
		layout_upload_progress.setVisibility(View.VISIBLE);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				feedService.feedModifySave(feed.feedNo, params).enqueue(new Callback<FeedDetailResult>() {

					@Override
					public void onResponse(Call<FeedDetailResult> call, Response<FeedDetailResult> response) {
						String errCode = null;
						String errMessage = null;
						if (response.body().results.result.code != null) {
							errCode = response.body().results.result.code;
							errMessage = response.body().results.result.codeMessage;
						}

						// On success with a feed, the updated feed is pushed to FeedManager as
						// "action_update", the tags are saved and the screen finishes with
						// RESULT_OK. On success without a feed, codes -21, -22 and -23 show the
						// server's message.
						if (errCode.equalsIgnoreCase(RES_SUCCESS)) {
							if (response.body().results.result.feed != null) {
								layout_upload_progress.setVisibility(View.GONE);
								Feed modifyFeed = response.body().results.result.feed;
								FeedManager.getInstance(FeedWriteActivity.this.getContext()).modifyFeed(FeedWriteActivity.this.getContext(), modifyFeed, "action_update");
								Toast.makeText(FeedWriteActivity.this.getContext(), "수정 되었습니다.",
									Toast.LENGTH_SHORT).show();
								if (recentHashTagDb != null) {
									recentHashTagDb.tagDataInsert(hashTags);
								}
								setResult(RESULT_OK);
								finish();
							}else {
								if (errCode.equalsIgnoreCase(RES_ERR_22) || errCode.equalsIgnoreCase(RES_ERR_21)|| errCode.equalsIgnoreCase(RES_ERR_23)){
									layout_upload_progress.setVisibility(View.GONE);
									Toast.makeText(FeedWriteActivity.this.getContext(), response.body().results.result.codeMessage,
										Toast.LENGTH_SHORT).show();
								} else {
									layout_upload_progress.setVisibility(View.GONE);
								}
							}
						} else if (errCode.equalsIgnoreCase(RES_ERR_UNKOWN)) {
							layout_upload_progress.setVisibility(View.GONE);
							Toast.makeText(FeedWriteActivity.this.getContext(), "피드 등록에 실패하였습니다.\n 잠시 후 다시 시도해주세요.",
								Toast.LENGTH_SHORT).show();
						} else if(errCode.equalsIgnoreCase(RES_RESTRICTED_MEMBER)
							|| errCode.equalsIgnoreCase(RES_PROHIBITED_WORDS)) {
							if (errMessage != null) {
								new AlertDialogBuilder(FeedWriteActivity.this.getContext())
									.setMessage(errMessage)
									.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
							}
							layout_upload_progress.setVisibility(View.GONE);
						} else {
							layout_upload_progress.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(Call<FeedDetailResult> call, Throwable t) {
						layout_upload_progress.setVisibility(View.GONE);
						Toast.makeText(FeedWriteActivity.this.getContext(), "피드 등록에 실패하였습니다.\n 잠시 후 다시 시도해주세요.",
							Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, 1000);
	}

	/**
	 * Unlike submitModifiedFeed, an attached video ends the screen at once: params go back to the
	 * caller in "uploadVideoContents" with RESULT_OK, and nothing is posted here.
	 */
	private void submitNewFeed() {

		collectParams();
		if(validateInput() == false) {
			return;
		}

		if(videoUrl != null) {
			Intent intent = new Intent();
			intent.putExtra("uploadVideoContents", params);
			setResult(RESULT_OK, intent);
			finish();
			return;
		}

		inputMethodManager.hideSoftInputFromWindow(mEtContents.getWindowToken(), 0);
		layout_upload_progress.setVisibility(View.VISIBLE);
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				feedService.feedSave(params).enqueue(new Callback<FeedDetailResult>() {
					@Override
					public void onResponse(Call<FeedDetailResult> call, Response<FeedDetailResult> response) {
						String errCode = null;
						String errMessage = null;
						if (response.body().results.result.code != null) {
							errCode = response.body().results.result.code;
							errMessage = response.body().results.result.codeMessage;
						}

						if (errCode.equalsIgnoreCase(RES_SUCCESS)) {
							if (response.body().results.result.feed != null) {
								layout_upload_progress.setVisibility(View.GONE);
								Feed newFeed = response.body().results.result.feed;
								FeedManager.getInstance(getContext()).modifyFeed(
									getContext(), newFeed, "action_create");
								Toast.makeText(FeedWriteActivity.this.getContext(), "등록 되었습니다.", Toast.LENGTH_SHORT).show();
								if (recentHashTagDb != null) {
									recentHashTagDb.tagDataInsert(hashTags);
								}
								setResult(RESULT_OK);
								finish();
							}
						} else if (errCode.equalsIgnoreCase(RES_ERR_UNKOWN)) {
							layout_upload_progress.setVisibility(View.GONE);
							Toast.makeText(FeedWriteActivity.this.getContext(), "피드 등록을 실패하였습니다.", Toast.LENGTH_SHORT).show();
						} else if(errCode.equalsIgnoreCase(RES_RESTRICTED_MEMBER)
							|| errCode.equalsIgnoreCase(RES_PROHIBITED_WORDS)) {
							if (errMessage != null) {
								new AlertDialogBuilder(FeedWriteActivity.this.getContext())
									.setMessage(errMessage)
									.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									}).show();
							}
							layout_upload_progress.setVisibility(View.GONE);
						} else {
							layout_upload_progress.setVisibility(View.GONE);
							Toast.makeText(FeedWriteActivity.this.getContext(), response.body().results.result.codeMessage, Toast.LENGTH_SHORT).show();
						}
				}

					@Override
					public void onFailure(Call<FeedDetailResult> call, Throwable t) {
						layout_upload_progress.setVisibility(View.GONE);
						Toast.makeText(FeedWriteActivity.this.getContext(), "피드 등록에 실패하였습니다.\n 잠시 후 다시 시도해주세요.",
							Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, 1000);
	}

	/**
	 * Later writes override earlier ones: a link-preview image replaces the "images" list from
	 * imageUrls, and a completed field nasmo replaces a numeric nasmoNo with RES_FIELD_NASMO_NO.
	 * Keys for ids still at -1 are left out.
	 */
	private void collectParams() {
		if(authType != -1) { params.put("auth", authType); }
		if(mEtContents.getText().toString().length() > 0) {
			params.put("contents", mEtContents.getText().toString().trim());
		}
		if(imageUrls != null && imageUrls.size() > 0) { params.put("images", imageUrls); }
		if(nasmoNo != -1) {
			params.put("nasmoNo", nasmoNo);
		}
		if(roundNo != -1) {
			params.put("roundNo", roundNo);
		}
		if(clubNo != -1) {
			params.put("clubNo", clubNo);
		}
		if(clubTournamentNo != -1) {
			params.put("clubTournamentNo", clubTournamentNo);
		}
		if(ghostNo != -1) {
			params.put("ghostNo", ghostNo);
		}
		if(ghostHoleNo != -1) {
			params.put("ghostHoleNo", ghostHoleNo);
		}
		if (videoUrl != null) {
			params.put("movie", videoUrl);
		}
		collectHashTags();
		// Equivalent to hashTagList being non-null and non-empty. "tags" holds the names without
		// '#', and "hashlist" holds hashTags with the '#'.
		if (!(hashTagList == null || !(hashTagList.size() > 0))) {
			params.put("tags", hashTagList);
			params.put("hashlist", hashTags);
		}
		if(targetUrl != null) {
			params.put("targetUrl", targetUrl);
		}
		if(description != null) {
			params.put("description", description);
		}

		if (linkImageUrl != null) {
			ArrayList imageArray = new ArrayList();
			imageArray.add(linkImageUrl);
			params.put("images", imageArray);
		}

		if(isFieldNasmoComplete) {
			params.put("nasmoNo", RES_FIELD_NASMO_NO);
			params.put("memo", edit_field_nasmo_memo.getText().toString());
			params.put("place", edit_field_nasmo_cc.getText().toString());
		}
	}


	/**
	 * An image is kept only when it starts with "http". When the description is empty, a fixed
	 * fallback text is used, and the text differs depending on whether an image exists. The delete
	 * callback clears the preview only for clicks coming from an ImageView.
	 */
	private void applyWebFeed(WebFeedResult.WebFeedData webFeedData) {
		if(webFeedData == null) { return; }

		showWebFeed();
		targetUrl = lastUrl;
		if (webFeedData.image != null && webFeedData.image.startsWith("http")) {
			linkImageUrl = webFeedData.image;
		} else {
			webFeedData.image = null;
		}

		if (webFeedData.image != null && (webFeedData.description == null || webFeedData.description.length() == 0)) {
			webFeedData.description = "터치 시 링크를 확인 하실 수 있습니다.";
		} else if (webFeedData.image == null && (webFeedData.description == null || webFeedData.description.length() == 0)) {
			webFeedData.description = "미리보기가 없습니다.";
		}
		description = webFeedData.description;

		mWebFeedView.setData(webFeedData, showDeleteButton, (View view) -> {
			if (view instanceof ImageView) {
				clearWebFeed();
			}
		});
	}

	/**
	 * Replaces the partly typed tag before the cursor with the chosen one. Example: "hello #go"
	 * with the cursor at 9 walks back over 'o' and 'g' to '#', so typedTagLength is 2 and choosing
	 * "golf" gives "hello #golf" with hashTagEnd = 9 + 4 - 2 = 11.
	 */
	private void insertHashTag(String insertString) {
		int cursorPosition = mEtContents.getSelectionStart();
		String input = mEtContents.getText().toString();
		int replacedLength = 0;
		StringBuffer stringBuilder = new StringBuffer();

		// The special case covers text that begins with "#" right before the cursor. Example: "#g"
		// with the cursor at 2 gives "#" + "golf" + rest, so hashTagEnd = 1 + 4 - 0 = 5.
		if(input.substring(0, (cursorPosition - 1)).equals("#")) {
			stringBuilder.append("#");
			cursorPosition = cursorPosition - 1;
		} else {
			char[] beforeCursor = input.substring(0, cursorPosition).toCharArray();
			int typedTagLength = 0;
			for(int i= beforeCursor.length ; i>0 ; i-- ) {
				if(beforeCursor[i-1] != '#') {
					typedTagLength ++;
				} else {
					break;
				}
			}

			stringBuilder.append(input.substring(0, (cursorPosition - typedTagLength)));
			replacedLength += typedTagLength;
		}

		stringBuilder.append(insertString);

		int restStart = mEtContents.getSelectionStart();
		if(input.length() >= restStart) {
			stringBuilder.append(input.substring(restStart, input.length()));
		}

		mEtContents.setText(stringBuilder);
		hashTagEnd = input.substring(0, cursorPosition).length() + insertString.length() - replacedLength;
		applyHashTagSpans(false);
		isHashTagReady = true;
	}

	/**
	 * Asks before switching attachment kinds; only confirm proceeds to handleAttachClick, and
	 * cancel keeps the current attachment.
	 */
	private void confirmAttachAction(final View view) {
		AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
		builder.setMessage(R.string.str_feed_write_another_contents_dialog_msg);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handleAttachClick(view);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}

	/**
	 * Chooses the mode from the intent. Explicit extras pick new or modify and the source to load;
	 * otherwise a deep-link URI's query parameters do. It must run after view binding and before
	 * initViews, which reads feed, clubNo and ghostNo.
	 */
	private void initData() {
		selectedMaxCount = MAX_IMAGE_COUNT;

		if(getIntent().hasExtra(EXTRA_KEY_WRITE_TYPE)) {
			if(getIntent().hasExtra(EXTRA_KEY_CLUB_NO)) {
				clubNo = getIntent().getExtras().getInt(EXTRA_KEY_CLUB_NO);
			}
			// The extra must be an Integer; any value other than the two write types leaves
			// writeType at -1.
			int type = (int) getIntent().getExtras().get(EXTRA_KEY_WRITE_TYPE);
			switch (type) {
				case WRITE_TYPE_NEW:
					writeType = type;
					updateTitle();
					break;
				case WRITE_TYPE_MODIFY:
					showDeleteButton = false;
					disableAttachButtons();
					writeType = type;

					layout_field_nasmo_question.setVisibility(View.GONE);

					if(getIntent().hasExtra(EXTRA_KEY_FEED)) {
						feed = (Feed) getIntent().getExtras().get(EXTRA_KEY_FEED);
						loadFeed();
					} else if(getIntent().hasExtra(EXTRA_KEY_FEED_NO)) {
						loadFeedDetail((int) getIntent().getExtras().get(EXTRA_KEY_FEED_NO));
					} else if(getIntent().hasExtra(EXTRA_KEY_NASMO_NO)) {
						loadNasmoDetail((int) getIntent().getExtras().get(EXTRA_KEY_NASMO_NO));
					} else if(getIntent().hasExtra(EXTRA_KEY_SCORECARD_NO)) {
						loadScorecardDetail((int) getIntent().getExtras().get(EXTRA_KEY_SCORECARD_NO));
					}
					break;
			}
		} else if(getIntent().getData() != null) {
			Uri data = getIntent().getData();
			// Deep links always disable the attach buttons, so the linked content cannot be
			// swapped for another attachment.
			disableAttachButtons();

			if(data.getQueryParameter(EXTRA_KEY_CLUB_NO) != null) {
				try {
					// A club number that does not parse is ignored and clubNo stays -1.
					clubNo = Integer.valueOf(data.getQueryParameter(EXTRA_KEY_CLUB_NO));
				} catch (NumberFormatException e) {

				}
			}

			if(data.getQueryParameter("feedNo") != null) {
				showDeleteButton = false;
				writeType = WRITE_TYPE_MODIFY;
				loadFeedDetail(Integer.valueOf(data.getQueryParameter("feedNo")));
			} else if(data.getQueryParameter("open") != null) {
				try {
					Uri uri = Uri.parse(URLDecoder.decode(data.toString(), "utf-8"));
					String action = uri.getQueryParameter("open");
					if (action.equals("scorecard-preview")) {
						writeType = WRITE_TYPE_NEW;
						ScorecardSpecialPreviewActivity.invokeWithDataForResult(
							this, getIntent().getData());
					}
				}
				catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				showDeleteButton = false;
				writeType = WRITE_TYPE_NEW;
				if(data.getQueryParameter("nasmo") != null) {
					loadNasmoDetail(Long.valueOf(data.getQueryParameter("nasmo")));
				} else if(data.getQueryParameter("scorecard") != null) {
					loadScorecardDetail(Integer.valueOf(data.getQueryParameter("scorecard")));
				} else if(data.getQueryParameter("clubTournamentNo") != null) {
					clubTournamentNo = Integer.valueOf(data.getQueryParameter("clubTournamentNo"));
					loadClubTournamentImage(Integer.valueOf(data.getQueryParameter("clubTournamentNo")));
				} else if(data.getQueryParameter("ghostNo") != null) {
					ghostNo = Integer.valueOf(data.getQueryParameter("ghostNo"));
					loadGhostDetail(ghostNo);
				}
			}
		}
		// isHashTagReady is turned on only here, at the end of initData, so text set while the
		// feed loads synchronously does not trigger suggestions.
		recentHashTagDb = new RecentItemStore(this, "latesthashtag");
		isHashTagReady = true;
	}

	/**
	 * Wires the listeners. The toolbar and auth layouts must be ready before the visibility lock
	 * below reads feed, clubNo and ghostNo set by initData.
	 */
	private void initViews() {

		setToolbar(mToolbar, null, false);
		initAuthLayouts();

		mTvRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(FeedWriteActivity.this.writeType == WRITE_TYPE_NEW) {
					submitNewFeed();
				} else {
					submitModifiedFeed();
				}
			}
		});

		mEtContents.addTextChangedListener(contentWatcher);
		mEtContents.setOnBackKeyListener(this);

		layout_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkImageCount();
				ImagePickerActivity.invokeForResult(FeedWriteActivity.this);
			}
		});

		clearImages();

		// The visibility selector is locked for best-nasmo edits, club posts, ghost posts and
		// feeds flagged as ghost feeds; otherwise the info button stays unselected so it opens the
		// panel.
		if (getIntent().hasExtra(EXTRA_KEY_BEST_NASMO)) {
			mLayoutInfoBtn.setSelected(true);
			mBtnDropDown.setVisibility(View.GONE);
		}else if((feed != null && feed.clubFeedYn.equalsIgnoreCase("Y")) || clubNo != -1
				|| ghostNo != -1
		) {
			mLayoutInfoBtn.setSelected(true);
			mBtnDropDown.setVisibility(View.GONE);
		}  else if( (feed != null && feed.ghostYn.equalsIgnoreCase("Y"))
				) {
			mLayoutInfoBtn.setSelected(true);
			mBtnDropDown.setVisibility(View.GONE);
		} else {
			mLayoutInfoBtn.setSelected(false);
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Replaces any filters set in the layout with the 1100-character filter.
		mEtContents.setFilters(new InputFilter[]{contentLengthFilter});

		layout_upload_video_thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-trimming is offered only for a newly picked video; in modify mode the
				// thumbnail does nothing.
				if(FeedWriteActivity.this.videoUrl != null && FeedWriteActivity.this.writeType == WRITE_TYPE_NEW) {
					VideoRecordingManager.getInstance().startTrimActivity(FeedWriteActivity.this, videoUrl);
				}
			}
		});

		layout_upload_video_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_upload_video.setVisibility(View.GONE);
				videoUrl = null;
				isAttachReset = true;
				mIvVideo.setSelected(false);
				updateRegistButton();
			}
		});

		// Runs before the field-nasmo text listeners are added, so its setText("") calls do not
		// fire them.
		resetFieldNasmo();

		edit_field_nasmo_memo.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0) {
					layout_field_nasmo_memo_cancel.setVisibility(View.VISIBLE);
				} else {
					layout_field_nasmo_memo_cancel.setVisibility(View.GONE);
				}
			}
		});

		edit_field_nasmo_memo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the memo field while the CC field is empty closes the CC suggestion
				// list.
				if(edit_field_nasmo_cc.length() == 0) {
					ccNameAutoCompleteShow(false);
				}
				return false;
			}
		});

		edit_field_nasmo_cc.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showRecentCCNames();
				return false;
			}
		});
		edit_field_nasmo_cc.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (ccNameTimer != null) {
					ccNameTimer.cancel();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty input clears old results and shows the list at once. After
				// SEARCH_DELAY_MS, empty text shows recent names on the main thread and other text
				// starts a server search.
				final Editable text = s;
				if(s.length() > 0) {
					ccNameAdapter.clear();
					ccNameAutoCompleteShow(true);
				}
				ccNameTimer = new Timer();
				ccNameTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if(text.toString().length() == 0) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									showRecentCCNames();
								}
							});
						} else {
							searchFieldNasmoCC(text.toString());
						}
					}
				}, SEARCH_DELAY_MS);
			}
		});
		showCommonAlert();
	}

    /**
     * Returns the field-nasmo form to its unanswered state. It also looks up the CC list view
     * again and gives it a new adapter over a fresh ccNameList, so earlier results are dropped.
     */
    void resetFieldNasmo() {
		isFieldNasmoComplete = false;
		text_field_nasmo_question.setText("영상을 필드나스모로 등록하시겠습니까?");

		text_field_nasmo_regist.setVisibility(View.VISIBLE);
		layout_field_nasmo_modifyText.setVisibility(View.GONE);

		text_field_nasmo_memo.setText("");
		edit_field_nasmo_memo.setText("");
		text_field_nasmo_cc.setText("");
        edit_field_nasmo_cc.setText("");

        listview_field_nasmo_ccAuto = findViewById(R.id.feed_write_field_nasmo_listview);
        listview_field_nasmo_ccAuto.setVisibility(View.GONE);
        listview_field_nasmo_ccAuto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP) {
					// Lifting a finger on a list that holds exactly one entry closes the list.
					if(ccNameList.size() == 1) {
						ccNameAutoCompleteShow(false);
					}
				}
				return false;
			}
		});

        ccNameList = new ArrayList<FeedFieldNasmoCCData>();
        ccNameAdapter = new CcNameAutoCompleteAdapter(this, R.layout.feedwrite_cclist_item, ccNameList, edit_field_nasmo_cc);
        listview_field_nasmo_ccAuto.setAdapter(ccNameAdapter);
        ccNameAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes thumbnail views in every mode, but in modify mode imageUrls is kept, so the existing
	 * images stay in the payload.
	 */
	void clearImages() {
		scrollview_thumbnails.setVisibility(View.GONE);
		removeAllThumbnails();
		if(imageUrls != null) {
			if(writeType == WRITE_TYPE_NEW) {
				imageUrls.clear();
			}
		}
	}

	/**
	 * Returns false after opening a non-cancelable dialog when either limit is broken; the
	 * dialog's confirm button makes the repair. The count check runs first, and its repair deletes
	 * the single character before the cursor.
	 */
	boolean checkHashTagContents(final String contents) {
		if (!isHashTagCountOk(contents)) {
			isHashTagValid = false;
			AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
			builder.setCancelable(false);
			builder.setMessage("피드 당 해시태그 등록수는 최대 30개입니다.");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int curPos = mEtContents.getSelectionStart();
					mEtContents.getText().delete(curPos - 1, curPos);
					applyHashTagSpans(false);
					isHashTagValid = true;
				}
			});
			builder.show();
			return false;
		}

		final int selectStart = mEtContents.getSelectionStart();
		final int selectEnd = mEtContents.getSelectionEnd();

		Pattern pattern = Pattern.compile(HashTagSpan.regexPattern);
		final Matcher matcher = pattern.matcher(contents);
		while (matcher.find()) {
			// Only the tag that contains the selection is checked. Example: '#' plus 22 letters is
			// 23 characters, so the confirm deletes 23 - 21 = 2 characters before the cursor.
			if (matcher.start() <= selectStart && matcher.end() >= selectEnd) {
				int length = contents.subSequence(matcher.start(), matcher.end()).length();
				if (length > MAX_HASHTAG_LENGTH + 1) {
					isHashTagValid = false;
					AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
					builder.setCancelable(false);
					builder.setMessage("하나의 해시태그 처리가능 글자수는 20자입니다. ");
					builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int count = mEtContents.getText().toString().substring(
								matcher.start(), matcher.end()).length() - (MAX_HASHTAG_LENGTH + 1);
							int curPos = mEtContents.getSelectionStart();
							mEtContents.getText().delete(curPos - count, curPos);
							mEtContents.setText(mEtContents.getText().toString());
							mEtContents.setSelection(curPos - count);
							isHashTagValid = true;
						}
					});
					builder.show();
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The checks run in order (tag count, tag length, content length) and stop at the first
	 * failure, which has already shown its toast.
	 */
	boolean validateInput() {
		if (checkHashTagLimit() == false) {
			return false;
		}
		if (checkHashTagLength() == false) {
			return false;
		}
		if (checkContentLength() == false) {
			return false;
		}
		return true;
	}

	boolean checkHashTagLength() {
		for (String tag : hashTags) {
			if (tag.length() > MAX_HASHTAG_LENGTH + 1) {
				Toast.makeText(this, "하나의 해시태그 처리가능 글자수는 20자입니다. "+tag, Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}

	boolean checkHashTagLimit() {
		// A list of 31 tags passes and 32 fails, since the limit is compared with
		// MAX_HASHTAG_COUNT + 1.
		if (hashTags.size() > MAX_HASHTAG_COUNT + 1) {
			Toast.makeText(this, "피드 당 해시태그 등록수는 최대 30개입니다.", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	// 공백으로 나눈 단어 중 '#'로 시작하는 단어 수가 최대 개수를 넘는지 확인
	boolean isHashTagCountOk(String content) {
		// Splitting only on single spaces means tags separated by newlines count as one word. The
		// loop returns false as soon as the count reaches 31.
		String[] words = content.split(" ");
		int count = 0;
		for (String word : words) {
			if (word.startsWith("#")) {
				count++;
			}
			if (count > MAX_HASHTAG_COUNT) {
				return false;
			}
		}
		return true;
	}

	boolean checkContentLength() {
		if (mEtContents.length() > MAX_CONTENT_LENGTH) {
			Toast.makeText(this, "최대 글자수는 1100자 입니다.", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * The strip holds a fixed first child, then thumbnails, then layout_plus last, so the image
	 * count is childCount - 2. The plus tile shows for 1 to 4 images and hides at 0 or 5.
	 */
	void updatePlusButton() {
		if (scrollview_child_layout != null) {
			if (scrollview_child_layout.getChildCount() > 2 && scrollview_child_layout.getChildCount() < (MAX_IMAGE_COUNT + 2)) {
				layout_plus.setVisibility(View.VISIBLE);
			} else {
				layout_plus.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Index 0 and layout_plus are kept; every thumbnail between them is removed, and the buttons
	 * are refreshed.
	 */
	void removeAllThumbnails() {
		try {
			ArrayList<View> removeList = new ArrayList<View>();
			for (int i = 1; i < scrollview_child_layout.getChildCount(); i++) {
				View v = scrollview_child_layout.getChildAt(i);
				if (!layout_plus.equals(v)) {
					removeList.add(v);
				}
			}
			for (View view : removeList) {
				scrollview_child_layout.removeView(view);
			}
			updatePlusButton();
			updateRegistButton();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Run from onPause after uploads are cancelled. It removes thumbnails whose frame has no tag;
	 * the tag is set in onUploadReady, runCallBack or showImageThumbnails.
	 */
	void removeUntaggedThumbnails() {
		try {
			ArrayList<View> removeList = new ArrayList<View>();
			for (int i = 1; i < scrollview_child_layout.getChildCount(); i++) {
				View v = scrollview_child_layout.getChildAt(i);
				if (!layout_plus.equals(v) && v.getTag() == null) {
					removeList.add(v);
				}
			}
			for (View view : removeList) {
				scrollview_child_layout.removeView(view);
			}
			updatePlusButton();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the item's own spinner one second after the call and then refreshes the register
	 * button.
	 */
	void hideUploadProgress(final FrameLayout layout) {
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				FrameLayout layout_progress = layout
					.findViewById(R.id.feed_write_item_layout_progressBar);
				layout_progress.setVisibility(View.GONE);
				updateRegistButton();
			}
		}, 1000);
	}

	/**
	 * view is a delete control whose tag is its thumbnail frame. The frame's tag is the uploaded
	 * URI, which is also removed from imageUrls. When imageUrls becomes empty, the camera button
	 * is deselected and the attachment counts as reset.
	 */
	void removeThumbnail(View view) {
		try {
			FrameLayout remove_frame = (FrameLayout) view.getTag();
			if (imageUrls != null) {
				if(remove_frame.getTag() != null) {
					if(imageUrls.contains(remove_frame.getTag())) {
						imageUrls.remove(remove_frame.getTag());
					}
				}
                if(imageUrls.size() == 0) {
                    mIvCamera.setSelected(false);
                    scrollview_thumbnails.setVisibility(View.GONE);
                    isAttachReset = true;
                }
			}
			scrollview_child_layout.removeView(remove_frame);
			updatePlusButton();
			updateRegistButton();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: with two thumbnails the strip has 4 children, so currentSelectedCount = 2 and
	 * selectedMaxCount = 5 - 2 = 3.
	 */
	void checkImageCount() {
		currentSelectedCount = scrollview_child_layout.getChildCount() - 2;
		selectedMaxCount = MAX_IMAGE_COUNT;
		selectedMaxCount = MAX_IMAGE_COUNT - currentSelectedCount;
	}

	public void ccNameAutoCompleteShow(boolean isShow) {
		if (isShow) {
			layout_field_nasmo_cc_cancel.setVisibility(View.VISIBLE);
			listview_field_nasmo_ccAuto.setVisibility(View.VISIBLE);
			layout_field_nasmo_inputComplete.setVisibility(View.GONE);
		} else {
			layout_field_nasmo_cc_cancel.setVisibility(View.GONE);
			listview_field_nasmo_ccAuto.setVisibility(View.GONE);
			layout_field_nasmo_inputComplete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Queues the file in the inherited imageDataArr, which startUpload drains.
	 */
	protected void addImageFile(File file) {
		MultiUploadConfiguration.PostingImageData item = new MultiUploadConfiguration.PostingImageData(file);
		imageDataArr.add(item);
	}

	/**
	 * Inserts before the last child so layout_plus stays at the end; it is posted to the main
	 * thread because callers may run on upload threads.
	 */
	void addThumbnailView(final FrameLayout layout) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollview_thumbnails.setVisibility(View.VISIBLE);
				scrollview_child_layout
					.addView(layout, scrollview_child_layout.getChildCount() - 1);
				}
		});
	}

	/**
	 * Removes any child whose tag is the same object as the container's tag, then re-adds the
	 * container before layout_plus, so a frame is not added twice.
	 */
	void setThumbnailBitmap(final ImageView imageView, final Bitmap bitmap, final FrameLayout container) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				scrollview_thumbnails
					.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
				if (container != null) {
					for (int i = 0; i < scrollview_child_layout.getChildCount(); i++) {
						View child = scrollview_child_layout.getChildAt(i);
						if (child.getTag() == container.getTag()) {
							scrollview_child_layout.removeView(child);
						}
					}
					scrollview_child_layout
						.addView(container, scrollview_child_layout.getChildCount() - 1);
				}
			}
		});
	}

	/**
	 * Inserts '#' at the cursor, adding a leading space when the previous character is not one.
	 * Example: "hi" with the cursor at 2 becomes "hi #" with the cursor at 4, and an empty prefix
	 * becomes "#..." with the cursor at 1. isHashTagReady is off during the rewrite, so the
	 * watcher does not react to it.
	 */
	void startHashTagInput() {
		isHashTagReady = false;
		isHashTagSuggestShown = true;
		showHashTagAutoComplete(recentHashTagDb.getHashTagData());

		StringBuffer stringBuilder = new StringBuffer();
		String editTextString = mEtContents.getText().toString();
		CharSequence subStringString = null;
		int cursorPosition = mEtContents.getSelectionStart();
		hashTagStart = cursorPosition;
		hashTagEnd = mEtContents.getSelectionEnd();
		int moreInt = 0;
		if(cursorPosition > 0) {
			subStringString = editTextString.subSequence(0, cursorPosition);
			stringBuilder.append(subStringString);
			subStringString = editTextString.subSequence(cursorPosition - 1, cursorPosition);
			if(subStringString.equals(" ")) {
				stringBuilder.append("#");
			} else {
				stringBuilder.append(" #");
			}
			stringBuilder.append(editTextString.subSequence(cursorPosition, editTextString.length()));
		} else {
			stringBuilder.append("#");
			stringBuilder.append(editTextString);
		}
		mEtContents.setText(stringBuilder.toString());
		hashTagEnd += moreInt;
		applyHashTagSpans(false);
		if(cursorPosition > 0) {
			subStringString = editTextString.subSequence(cursorPosition - 1, cursorPosition);
			if(subStringString.equals(" ")) {
				mEtContents.setSelection(cursorPosition + 1);
			} else {
				mEtContents.setSelection(cursorPosition + 2);
			}
		} else {
			mEtContents.setSelection(1);
		}
		isHashTagReady = true;
	}

	/**
	 * Used for images that already exist on the server. Each frame is tagged with its URL so
	 * removeThumbnail can drop it from imageUrls. In modify mode the last image cannot be deleted.
	 */
	void showImageThumbnails(List<String> imageUrl) {
		if (imageUrl.size() > 0) {
			layout_plus.setVisibility(View.VISIBLE);
		}

		for (String s : imageUrl) {
			FrameLayout layout = createThumbnailLayout();
			layout.setTag(s);
			final ImageView imageView = layout.findViewById(R.id.feed_write_item_imageview_uploadimage_thumbnails);
			hideUploadProgress(layout);
			addThumbnailView(layout);

			FrameLayout layout_delete = layout.findViewById(R.id.feed_write_item_layout_delete);
			layout_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(FeedWriteActivity.this.writeType == WRITE_TYPE_NEW) {
						removeThumbnail(v);
					} else {
						if(imageUrls.size() > 1) {
							removeThumbnail(v);
						} else {
							Toast.makeText(FeedWriteActivity.this, "이미지 피드 수정시 최소 1장의 사진은 남겨두셔야됩니다.", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			layout_delete.setTag(layout);

			RequestOptions options = new RequestOptions()
				.fitCenter();

			Glide.with(this).load(s).apply(options).into(imageView);
		}
	}

	void startHashTagSuggestions() {
		isHashTagSuggestShown = true;
		showHashTagAutoComplete(recentHashTagDb.getHashTagData());
	}

	/**
	 * Strips every '#' and adds tags not already present. The list is never cleared here, so it
	 * grows across calls. Once it is non-null, updateRegistButton counts it as content.
	 */
	List<String> collectHashTags() {
		if(hashTagList == null) {
			hashTagList = new ArrayList<String>();
		}
		for (String tag : hashTags) {
			tag = tag.replace("#", "");
			if (hashTagList.contains(tag)) {
			} else {
				hashTagList.add(tag);
			}
		}
		return hashTagList;
	}

	/**
	 * Handles three result shapes: an attachment picker with EXTRA_KEY_RESULT_TYPE, the image
	 * picker with EXTRA_KEY_TYPE (its URIs are processed in onResume), or raw video data where
	 * request code 1 is an album pick and 3 is the trim result. Only RESULT_OK is acted on.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			resetAttachViews();
			if(data.hasExtra(EXTRA_KEY_RESULT_TYPE)) {
				int type = (int) data.getExtras().get(EXTRA_KEY_RESULT_TYPE);
				if(type == EXTRA_TYPE_IMAGE) {
					loadFeedImages();
				} else if(type == EXTRA_TYPE_NASMO) {
					roundNo = -1;
					Nasmo nasmo = (Nasmo) data.getExtras().get(EXTRA_KEY_NASMO);
					if(nasmo != null) {
						setNasmoData(nasmo);
					}
				} else if(type == EXTRA_TYPE_SCORECARD) {
					nasmoNo = -1;
					Game game = (Game) data.getExtras().get(EXTRA_KEY_SCORECARD);
					if(game != null) {
						setScorecardData(game);
					}
				} else if(type == EXTRA_TYPE_GF_ROUND) {
					if(ghost != null) {
						if(data.hasExtra(EXTRA_KEY_GF_ROUND_HOLE)) {
							 ghost.holeNo = (int)data.getExtras().get(EXTRA_KEY_GF_ROUND_HOLE);
						}
						if(data.hasExtra(EXTRA_KEY_GF_ROUND_IMAGE)) {
							ghost.imageUrl = (String)data.getExtras().get(EXTRA_KEY_GF_ROUND_IMAGE);
						}
						setGhostData(ghost);
					}
				} else {
					isAttachReset = true;
				}

				// After any typed result, thumbnails are cleared and the video dropped, and the
				// new attachment counts as set.
				clearImages();
				videoUrl = null;
				isAttachReset = false;
			} else if(data.hasExtra(EXTRA_KEY_TYPE)) {
				try {
					preActivityImagePicker = true;
					isAttachReset = false;
					roundNo = -1;
					nasmoNo = -1;
					videoUrl = null;
					mIvCamera.setSelected(true);
					imagePickerPathArray = (ArrayList<Uri>) data
						.getSerializableExtra(EXTRA_KEY_IMAGE_PATH_LIST);
					int count = imagePickerPathArray.size();
					if (count == 0) {
						scrollview_thumbnails.setVisibility(View.VISIBLE);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} else {
				if (requestCode == 1) {
					Uri uri = data.getData();
					if (uri != null) {
						boolean valid = VideoRecordingManager.getInstance().isVideoValidation(this, uri, false);
						if (valid) {
							// When StorageUtil.target() is true, the video is first copied to an
							// internal path and the trimmer gets that path instead of the URI.
							if (StorageUtil.target()) {
								String internalUri = StorageUtil.ExternalToInternalPath(this, uri);
								VideoRecordingManager.getInstance().startTrimActivity(this, internalUri);
							} else {
								VideoRecordingManager.getInstance().startTrimActivity(this, uri);
							}
						} else {
							// The dialog is non-cancelable; its only button starts the recorder so
							// the user can record a valid clip instead.
							new AlertDialog.Builder(this)
								.setMessage("동영상은 2초 이상 2분 미만인 경우 업로드 가능합니다.")
								.setCancelable(false)
								.setNegativeButton("확인", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										VideoRecordingManager.getInstance().launchRecord(FeedWriteActivity.this, REQUEST_CODE_VIDEO_RECORD);
									}
								})
								.show();
						}
					} else {
						Toast.makeText(this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
					}
				} else {
					if(requestCode == 3) {
						clearImages();
						roundNo = -1;
						nasmoNo = -1;
						isAttachReset = false;
						videoUrl = String.valueOf(data.getData());
						Bitmap thumbnail = VideoRecordingManager.getInstance().getThumbnail(videoUrl);
						image_upload_video_thumbnail.setImageBitmap(thumbnail);
						layout_upload_video.setVisibility(View.VISIBLE);
						mIvVideo.setSelected(true);
						updateRegistButton();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Consumes the back key while the upload overlay is up. Otherwise it closes the suggestion
	 * list and returns false so default handling continues.
	 */
	@Override
	public boolean onBackKeyListener() {
		if(layout_upload_progress.getVisibility() == View.VISIBLE) {return true;}
		if(layout_listview_layout.getVisibility() == View.VISIBLE) {
			layout_listview_layout.setVisibility(View.GONE);
		}
		return false;
	}

	/**
	 * Back closes layers in order: the field-nasmo input panel, then the visibility panel, then
	 * asks before discarding when there is content, a link preview in flight or a running upload.
	 */
	@Override
	public void onBackPressed() {
		if (layout_field_nasmo_insert_desc.getVisibility() == View.VISIBLE) {
			layout_field_nasmo_insert_desc.setVisibility(View.GONE);
		} else if(mLayoutInfo.getVisibility() == View.VISIBLE) {
			mBtnDropDown.setImageResource(R.drawable.btn_navi_arrowclose_normal);
			mLayoutInfo.setVisibility(View.GONE);
			mLayoutDim.setVisibility(View.GONE);
		} else {
			// updateRegistButton is called for its return value but also refreshes the button's
			// enabled state as a side effect.
			if(updateRegistButton() || isParsingUrl || mFileUploader.isRunning()) {
				AlertDialogBuilder builder = new AlertDialogBuilder(this.getContext());
				if (ghostNo != -1 && writeType == WRITE_TYPE_NEW) {
					builder.setMessage(R.string.str_feed_finish_gf_round);
				} else {
					builder.setMessage(R.string.str_feed_finish_question);
				}
				builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On discard, a trimmed video file is deleted when it exists and is not
						// empty.
						if(FeedWriteActivity.this.videoUrl != null) {
							File file = new File(FeedWriteActivity.this.videoUrl);
							if(file.exists() && file.length() != 0) {
								FileUtil.removeFile(FeedWriteActivity.this, FeedWriteActivity.this.videoUrl, "TRIM");
							}
						}
						finish();
					}
				});
				builder.setNegativeButton(R.string.cancel, null);
				builder.show();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Tapping the dim layer closes the visibility panel; the hashtag button inserts '#' at the
	 * cursor and then shows the keyboard.
	 */
	@OnClick({R.id.layout_dim, R.id.layout_hashtag})
	public void onClick(View v){
		switch (v.getId()){
			case R.id.layout_dim:
				mBtnDropDown.setImageResource(R.drawable.btn_navi_arrowopen_normal);
				mLayoutInfo.setVisibility(View.GONE);
				mLayoutDim.setVisibility(View.GONE);
				break;
			case R.id.layout_hashtag:
				startHashTagInput();
				inputMethodManager.showSoftInput(mEtContents, 0);
				break;
		}
	}

	@OnClick({R.id.iv_scorecard, R.id.iv_nasmo, R.id.iv_camera, R.id.iv_video})
	public void onClickAttach(View view){
		// Confirmation is asked only for new posts that already have an attachment, and only when
		// the tapped button is not the one already selected.
		if(writeType == WRITE_TYPE_NEW && !isAttachReset && !view.isSelected()) {
			confirmAttachAction(view);
		} else {
			handleAttachClick(view);
		}
	}

	@OnClick({R.id.layout_all, R.id.layout_friend, R.id.layout_only_me, R.id.layout_dim, R.id.layout_info_btn})
	public void onClickAuth(View view){
		// Only the three visibility options change authType; every other bound view only resets
		// the dropdown arrow icon.
		switch (view.getId()){
			case R.id.layout_all:
			case R.id.layout_friend:
			case R.id.layout_only_me:
				selectAuth(view);
				break;
		}

		mBtnDropDown.setImageResource(R.drawable.btn_navi_arrowopen_normal);
	}

	@OnClick({R.id.feed_write_layout_field_nasmo_memo_cancel, R.id.feed_write_layout_field_nasmo_cc_cancel,
		R.id.feed_write_field_nasmo_text_modify, R.id.feed_write_field_nasmo_text_cancel, R.id.feed_write_layout_field_insert_desc,
		R.id.feed_write_layout_field_nasmo_question, R.id.feed_write_text_field_nasmo_input_complete})
	public void onClickFieldNasmo(View view){
		switch (view.getId()){
			case R.id.feed_write_layout_field_nasmo_memo_cancel:
				edit_field_nasmo_memo.setText("");
				break;
			case R.id.feed_write_layout_field_nasmo_cc_cancel:
				edit_field_nasmo_cc.setText("");
				break;
			/*
				CANCEL FIELD NASMO
			 */
			case R.id.feed_write_field_nasmo_text_cancel:
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				builder.setTitle("스윙노트");
				builder.setMessage("필드나스모 등록을 취소하시겠습니까?");

				builder
					.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 확인을 클릭했을 때 처리
								resetFieldNasmo();
							}
						})
					.setNegativeButton("아니오",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 취소를 클릭했을 때 처리
								dialog.dismiss();
							}
						})
					.show();
				break;
			/*
				EVENT.
			 */
			case R.id.feed_write_layout_field_nasmo_question:
			case R.id.feed_write_field_nasmo_text_modify:
				// The question row and the modify button both open the input panel with focus and
				// the keyboard on the memo field.
				layout_field_nasmo_insert_desc.setVisibility(View.VISIBLE);
				edit_field_nasmo_memo.requestFocus();
				KeyboardUtil.show(FeedWriteActivity.this, edit_field_nasmo_memo);
				break;
			/*
				INPUT COMPLETE
			 */
			case R.id.feed_write_text_field_nasmo_input_complete:
				// Confirming copies both inputs into the read-only summary and marks the form
				// complete, which collectParams then sends.
				isFieldNasmoComplete = true;
				layout_field_nasmo_insert_desc.setVisibility(View.GONE);
				text_field_nasmo_cc.setText(edit_field_nasmo_cc.getText().toString());
				text_field_nasmo_memo.setText(edit_field_nasmo_memo.getText().toString());
				text_field_nasmo_question.setText("영상을 필드나스모로 등록합니다.");
				text_field_nasmo_regist.setVisibility(View.GONE);
				layout_field_nasmo_modifyText.setVisibility(View.VISIBLE);
				break;
			/*
				FADEOUT NASMO INPUT.
			 */
			case R.id.feed_write_layout_field_insert_desc:
				// A hidden "input complete" button means the CC list is open, so the first tap
				// outside closes the list and a second tap closes the panel.
				if(layout_field_nasmo_inputComplete.getVisibility() == View.GONE) {
					ccNameAutoCompleteShow(false);
				} else {
					layout_field_nasmo_insert_desc.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife must bind before initData because initData already touches views, and
		// feedService must exist before initData starts its loads.
		setContentView(R.layout.activity_feed_write);
		ButterKnife.bind(this);

		feedService = ApiClientFactory.getApiBuilder(this.getContext()).create(MobileApiService.class);

		initData();
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches every tracked thumbnail before recycling, so no ImageView is left drawing a
		// recycled bitmap.
		for (ImageView v : imageViews) {
			if (v != null) {
				v.setImageBitmap(null);
			}
		}

		for (Bitmap b : bitmaps) {
			if (!b.isRecycled()) {
				b.recycle();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the stored intent is replaced; initData is not re-run, but later getIntent() reads
		// in updateTitle and the info-button listener see the new one.
		setIntent(intent);

		intent.getData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The toolbar home button follows the same layered back handling as the hardware key;
		// every menu item is reported handled.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uploads are cancelled whenever the screen pauses, and unfinished thumbnails are removed
		// with them.
		if (mFileUploader != null) {
			mFileUploader.cancelAll();
		}
		removeUntaggedThumbnails();
	}

	/**
	 * After the user grants every permission in the request, the album or recorder is launched
	 * again with the same request code.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_VIDEO_ALBUM:
				if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
					VideoRecordingManager.getInstance().launchAlbum(this, REQUEST_CODE_VIDEO_ALBUM);
				}
				break;
			case REQUEST_CODE_VIDEO_RECORD:
				if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
					VideoRecordingManager.getInstance().launchRecord(this, REQUEST_CODE_VIDEO_RECORD);
				}
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the flag first means this runs once per picker result. Conversion and file
		// checks happen off the main thread while the overlay is shown.
		if (preActivityImagePicker) {
			preActivityImagePicker = false;
			layout_upload_progress.setVisibility(View.VISIBLE);

			new Thread(new Runnable() {
				// With StorageUtil.target() true, the image is written out upright by CameraUtil
				// and that file's path is used. Otherwise "file" URIs give their path and
				// "content" URIs from the "media" authority are resolved through the DATA column.
				// Anything else gives null and is skipped.
				private String toImagePath(Uri uri) {
					if (uri == null) {
						return null;
					}

					if (StorageUtil.target()) {
						try {
							File mediaFile = CameraUtil.imageRotateNormal(FeedWriteActivity.this, uri);
							return mediaFile.getAbsolutePath();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						return null;
					}

					String scheme = uri.getScheme();
					switch (scheme) {
						case "file":
							String path = uri.getPath();
							if (path != null && path.length() != 0) {
								return path;
							}
							break;
						case "content":
							if ("media".equalsIgnoreCase(uri.getAuthority())) {
								Cursor cursor = FeedWriteActivity.this.getContentResolver().query(uri, null, null, null, null);
								if (cursor != null && cursor.moveToNext()) {
									int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									return cursor.getString(idx);
								}
							}
							break;
					}
					return null;
				}

				@Override
				public void run() {
					for (Uri uri : imagePickerPathArray) {
						LogUtil.d(TAG, "image path = " + uri.toString());

						try {
							String imagePath = toImagePath(uri);
							if (imagePath != null) {
								File file = new File(imagePath);
								if (file.exists()) {
									addImageFile(file);
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					// When no file could be queued, the overlay is hidden only if no images were
					// already attached.
					if (getImageDataArr().size() > 0) {
						startUpload();
					} else {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (imageUrls == null || imageUrls.size() == 0) {
									layout_upload_progress.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onUploadProgressChanged(FileUploader.UploadRequest request, int totalCount, int successCount, int currentProgress) {

	}

	@Override
	public void onUploadCancel(FileUploader.UploadRequest request, int totalCount, int successCount) {
		super.onUploadCancel(request, totalCount, successCount);
	}

	/**
	 * Each request is retried exactly once: retryState marks it, and the retry reuses its file,
	 * tag and progress layout.
	 */
	@Override
	public void onUploadFailure(final FileUploader.UploadRequest request, int totalCount, int successCount, ErrorCode errorCode, String result) {
		super.onUploadFailure(request, totalCount, successCount, errorCode, result);
		try {
			if (!request.retryState) {
				request.retryState = true;
				uploadData(request.file, (MultiUploadConfiguration.PostingImageData) request.tag, UrlConfig.FEED_IMG_PREFIX, "image", null, request.progressLayout, null );
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * After the base class finishes, the returned URIs are collected into imageUrls.
	 */
	@Override
	public void onUploadFinish(ArrayList<FileUploader.UploadRequest> successQueue, boolean cancelAll) {
		super.onUploadFinish(successQueue, cancelAll);
		runCallBack(successQueue);
	}

	/**
	 * Decodes a preview at inSampleSize 4, so each dimension is quartered (4000x3000 becomes
	 * 1000x750). The frame is tagged with successCount until runCallBack replaces the tag with the
	 * URI. The delete listener is wired on the main thread.
	 */
	@Override
	public void onUploadReady(final FileUploader.UploadRequest request, int totalCount, final int successCount) {
		try {
			Object progressLayout = request.progressLayout;
			if (progressLayout instanceof FrameLayout) {
				final FrameLayout progressFrame = (FrameLayout) progressLayout;
				final ImageView assignedImageView = progressFrame
					.findViewById(R.id.feed_write_item_imageview_uploadimage_thumbnails);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;

				Bitmap bitmap = BitmapFactory.decodeFile(request.file.getPath(), options);
				bitmaps.add(bitmap);
				imageViews.add(assignedImageView);
				setThumbnailBitmap(assignedImageView, bitmap, progressFrame);
				progressFrame.setTag(successCount);

				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						FrameLayout layout_delete = progressFrame
							.findViewById(R.id.feed_write_item_layout_delete);

						layout_delete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(FeedWriteActivity.this.writeType == WRITE_TYPE_NEW) {
									removeThumbnail(v);
								} else {
									if(imageUrls.size() > 1) {
										removeThumbnail(v);
									} else {
										Toast.makeText(FeedWriteActivity.this, "이미지 피드 수정시 최소 1장의 사진은 남겨두셔야됩니다.", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
						layout_delete.setTag(progressFrame);
					}
				});
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUploadStatusChanged(FileUploader.UploadRequest request, int totalCount, int successCount) {

	}

	@Override
	public void onUploadStart(FileUploader.UploadRequest request, int totalCount, int tryCount) {
		updateRegistButton();
		super.onUploadStart(request, totalCount, tryCount);
	}

	@Override
	public void onUploadStop(FileUploader.UploadRequest request, int totalCount, int successCount) {

	}

	/**
	 * Hides the item's spinner after the fixed delay in hideUploadProgress; the URI itself is read
	 * later in runCallBack.
	 */
	@Override
	public void onUploadSuccess(FileUploader.UploadRequest request, int totalCount, int successCount) {
		super.onUploadSuccess(request, totalCount, successCount);
		Object progressLayout = request.progressLayout;
		if (progressLayout instanceof FrameLayout) {
			hideUploadProgress((FrameLayout) progressLayout);
		}
		LogUtil.d(TAG, request.url);
	}

	/**
	 * Passes 4 and the tag text to the service and copies each returned tag and count into a new
	 * list for showHashTagAutoComplete.
	 */
	void requestHashTagSuggestions(String hashText){
		try{
			feedService.hashTagAutoComplete(4, hashText)
				.enqueue(new Callback<HashTagAutoCompleteResult>() {
					@Override
					public void onResponse(Call<HashTagAutoCompleteResult> call, Response<HashTagAutoCompleteResult> response) {

						if(response.body().results.result.hashTagAutoCompleteList != null) {
							try {
								ArrayList<HashTagAutoCompleteData> items = new ArrayList<HashTagAutoCompleteData>();
								List<HashTagAutoCompleteData> data = response.body().results.result.hashTagAutoCompleteList;
								int cnt = data.size();
								for (int i = 0; i < cnt; i++) {
									items.add(new HashTagAutoCompleteData(data.get(i).tag, data.get(i).feedCount));
								}
								showHashTagAutoComplete(items);
							}catch (Throwable e){
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Call<HashTagAutoCompleteResult> call, Throwable t) {

					}
				});
		}catch( Throwable e ){
			e.printStackTrace();
		}
	}

	public class HashTagViewHolder {
		FrameLayout layout;
		TextView tagText;
		TextView countText;
		TextView postingText;
	}

	/**
	 * Groups thousands, e.g. 12345 becomes "12,345" in a locale that uses comma grouping.
	 */
	private String formatCount(int count) {
		DecimalFormat myFormatter = new DecimalFormat("#,###");
		return myFormatter.format(count);
	}

	/**
	 * A new adapter is built for every result. An empty list, or suggestions turned off, hides the
	 * list.
	 */
	private void showHashTagAutoComplete(List<HashTagAutoCompleteData> items) {
		if(items.size() > 0 && isHashTagSuggestShown) {
			layout_listview_layout.setVisibility(View.VISIBLE);
			hashTagAdapter = new HashTagAdapter(
				this.getApplicationContext(), R.layout.feedwrite_autohash_item, items);
			listview_autocomplete.setAdapter(hashTagAdapter);
			hashTagAdapter.notifyDataSetChanged();
		} else {
			layout_listview_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Rows show the tag, and the post count when one is present. Tapping a row replaces the partly
	 * typed tag through insertHashTag and closes the list.
	 */
	public class HashTagAdapter extends ArrayAdapter<HashTagAutoCompleteData> {
		Context context;
		List<HashTagAutoCompleteData> items;
		LayoutInflater inflater;
		int layoutId;

		public HashTagAdapter(Context context, int layoutResource, List<HashTagAutoCompleteData> objects) {
			super(context, layoutResource, objects);
			this.context = context;
			this.items = objects;
			this.layoutId = layoutResource;
			this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		List<HashTagAutoCompleteData> getItems() {
			return items;
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			HashTagViewHolder hashTagViewHolder = null;

			View v = convertView;
			if (v == null) {
				hashTagViewHolder = new HashTagViewHolder();
				v = inflater.inflate(layoutId, null);

				hashTagViewHolder.layout = (FrameLayout) v
					.findViewById(R.id.feedwrite_autohash_item_layout);
				hashTagViewHolder.tagText = (TextView) v
					.findViewById(R.id.feedwrite_autohash_item_tagString);
				hashTagViewHolder.countText = (TextView) v
					.findViewById(R.id.feedwrite_autohash_item_count);
				hashTagViewHolder.postingText = (TextView) v
					.findViewById(R.id.tv_posting);

			} else {
				// Reused rows carry their holder in the view tag, which is set at the end of
				// getView.
				hashTagViewHolder = (HashTagViewHolder) v.getTag();
			}

			hashTagViewHolder.tagText.setText(getItem(position).tag);
			if (getItem(position).feedCount != null && getItem(position).feedCount.length() >= 1) {
				hashTagViewHolder.postingText.setVisibility(View.VISIBLE);
				// feedCount is a string parsed with Integer.valueOf before formatting.
				hashTagViewHolder.countText.setText(formatCount(Integer.valueOf(getItem(position).feedCount)));
			} else {
				hashTagViewHolder.postingText.setVisibility(View.GONE);
			}
			// The position is stored on the row layout so the click handler reads the row's
			// current item after recycling.
			hashTagViewHolder.layout.setTag(position);
			hashTagViewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View insertHashTagView) {
					int position = (int)insertHashTagView.getTag();
					insertHashTag(getItem(position).tag);
					layout_listview_layout.setVisibility(View.GONE);
				}
			});
			v.setTag(hashTagViewHolder);
			return v;
		}

		@Nullable
		@Override
		public HashTagAutoCompleteData getItem(int position) {
			return super.getItem(position);
		}
	}

	/**
	 * Reads "lists"[0].uri from each successful response and adds it to imageUrls. The progress
	 * frame is tagged with the URI so removeThumbnail can find it. Responses that cannot be parsed
	 * are skipped.
	 */
	public void runCallBack(ArrayList<FileUploader.UploadRequest> successQueue) {
		for (FileUploader.UploadRequest request : successQueue) {
			if (ErrorCode.SUCCESS.equals(request.errorCode)) {
				if (!TextUtils.isEmpty(request.response)) {
					try {
						HashMap<String, Object> info = JsonParser2.parseJSON(request.response);
						ArrayList<HashMap<String, Object>> lists = (ArrayList<HashMap<String, Object>>)info.get("lists");
						HashMap<String, Object> map = lists.get(0);
						String uri = JsonParser2.getString(map, "uri");
						if (uri != null) {
							if (imageUrls == null) {
								imageUrls = new ArrayList<String>();
							}
							uploadedUrls.put(request.progressLayout.hashCode(), uri);
							((FrameLayout)request.progressLayout).setTag(uri);
							imageUrls.add(uri);
							updatePlusButton();
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Runs on a new thread: hides the overlay, starts one upload per queued file with a fresh
	 * thumbnail frame, then empties the queue.
	 */
	public void startUpload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							layout_upload_progress.setVisibility(View.GONE);
						}
					});

					for (MultiUploadConfiguration.PostingImageData item : (ArrayList<MultiUploadConfiguration.PostingImageData>) getImageDataArr()) {
						if (item.file != null) {
							FrameLayout layout = createThumbnailLayout();
							uploadData(item.file, item, UrlConfig.FEED_IMG_PREFIX, "image", null, layout, null );
						}
					}
					getImageDataArr().clear();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	FrameLayout createThumbnailLayout() {
		return (FrameLayout) getLayoutInflater()
			.inflate(R.layout.feedwrite_item_layout_upload_image, null);
	}

	/**
	 * Looks up the DATA column for the given MediaStore id and returns it parsed as a Uri, or null
	 * when no row matches.
	 */
	private Uri getImageUriById(String id) {
		String[] columns = {MediaStore.Images.Media.DATA};
		Cursor cursor = getContentResolver()
			.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "_id=?", new String[]{id}, null);
		if (cursor != null && cursor.moveToFirst()) {
			String path = cursor.getString(cursor.getColumnIndex(columns[0]));
			cursor.close();
			return Uri.parse(path);
		}
		return null;
	}

	/**
	 * Colours tags directly on the live Editable without removing old spans and refreshes
	 * hashTags. It then asks for suggestions for the tag that contains the selection. When the
	 * selection sits at 0, the request is made only if hashTagStart and hashTagEnd fall inside
	 * that tag.
	 */
	private void highlightHashTags() {
		isHashTagReady = false;
		String contentString = mEtContents.getText().toString();
		final int selectStart = mEtContents.getSelectionStart();
		final int selectEnd = mEtContents.getSelectionEnd();

		Spannable spanWord = mEtContents.getText();
		hashTags = HashTagSpan.getHashtagsWidthHash(mEtContents.getText().toString());
		Pattern pattern = Pattern.compile(HashTagSpan.regexPattern);
		final Matcher matcher = pattern.matcher(contentString);
		while (matcher.find()) {
			spanWord.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.feed_hashtag_color)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (matcher.start() <= selectStart && matcher.end() >= selectEnd) {
				if (selectStart == 0 || selectEnd == 0) {
					if (hashTagStart >= matcher.start() && hashTagEnd <= matcher.end()) {
						requestHashTagSuggestions(matcher.group(1));
					}
				} else {
					requestHashTagSuggestions(matcher.group(1));
				}
			}
		}
		isHashTagReady = true;
	}

	/**
	 * Hides the keyboard and offers record or album; the chosen label picks the launcher and its
	 * request code.
	 */
	private void showVideoSourceDialog() {
		try {
			KeyboardUtil.hide(this, mEtContents);
			final String recordLabel = getResources().getString(R.string.str_feed_video_record);
			final String albumLabel = getResources().getString(R.string.str_feed_video_album);
			ArrayList<String> list = new ArrayList<String>();
			list.add(recordLabel);
			list.add(albumLabel);
			DialogUtil2.showSinglePickerDialog(this, null, null,
				new DialogUtil2.ItemSelectListener() {
					@Override
					public void onItemSelected(Context context, View view, String tag, String text, Object object, Object obj3) {
						if (recordLabel.equals(text)) {
							LogUtil.e(TAG, "selected recording video");
							VideoRecordingManager.getInstance().launchRecord(FeedWriteActivity.this, REQUEST_CODE_VIDEO_RECORD);
						} else if (albumLabel.equals(text)) {
							LogUtil.e(TAG, "bring a video from album");
							VideoRecordingManager.getInstance().launchAlbum(FeedWriteActivity.this, REQUEST_CODE_VIDEO_ALBUM);
						}
					}
				}, null, null,
				list);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the spans on a copy, removing every colour span and adding one per tag match. It
	 * then sets the copy as the text and moves the cursor to hashTagEnd. hashTagEnd must lie
	 * within the new text, since setSelection rejects positions outside it. setText runs
	 * contentWatcher again while isHashTagReady is false.
	 */
	private void applyHashTagSpans(boolean keepCursor) {
		isHashTagReady = false;
		String contentString = mEtContents.getText().toString();
		Spannable spanWord = new SpannableString(mEtContents.getText());
		ForegroundColorSpan[] allSpans = spanWord
			.getSpans(0, contentString.length(), ForegroundColorSpan.class);
		for (ForegroundColorSpan span : allSpans) {
			spanWord.removeSpan(span);
		}

		hashTags = HashTagSpan.getHashtagsWidthHash(contentString);
		Pattern pattern = Pattern.compile(HashTagSpan.regexPattern);
		Matcher matcher = pattern.matcher(contentString);

		while (matcher.find()) {
			spanWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.feed_hashtag_color)),
				matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (spanWord.equals(" ")) {
			return;
		}
		mEtContents.setText(spanWord);
		mEtContents.setCursorVisible(false);
		mEtContents.setSelection(hashTagEnd);
		mEtContents.setCursorVisible(true);
		isHashTagReady = true;
	}

	/**
	 * Hides every attachment view and deselects every attach button. The id fields such as roundNo
	 * and nasmoNo are left to the callers to clear.
	 */
	private void resetAttachViews() {
		mNasmoView.setVisibility(View.GONE);
		mScoreCardView.setVisibility(View.GONE);
		scrollview_thumbnails.setVisibility(View.GONE);
		layout_upload_video.setVisibility(View.GONE);
		clearWebFeed();
		mIvCamera.setSelected(false);
		mIvScorecard.setSelected(false);
		mIvNasmo.setSelected(false);
		mIvVideo.setSelected(false);
	}

	private void disableAttachButtons() {
		mIvCamera.setEnabled(false);
		mIvScorecard.setEnabled(false);
		mIvNasmo.setEnabled(false);
		mIvVideo.setEnabled(false);
	}

	/**
	 * Returns true only when there is something to submit and no upload is running. A link preview
	 * in flight always disables the button, and the button's enabled state is set to match the
	 * result.
	 */
	private boolean updateRegistButton() {
		if (isParsingUrl) {
			mTvRegist.setEnabled(false);
			return false;
		}

		if (hashTagList != null || pendingText != null
			|| nasmoNo != -1 || roundNo != -1 || videoUrl != null || ghostNo != -1
			|| (imageUrls != null && imageUrls.size() > 0 || mEtContents.getText().toString().length() > 0))
		{

			if (mFileUploader.isRunning()) {
				mTvRegist.setEnabled(false);
				return false;
			}
			mTvRegist.setEnabled(true);
			return true;
		}
		mTvRegist.setEnabled(false);
		return false;
	}

	/**
	 * Selects the tapped layout and makes it unclickable so it is not chosen twice. authType
	 * becomes the tapped view's index in authLayouts.
	 */
	private void selectAuth(View view) {
		for (LinearLayout layout : authLayouts) {
			if (layout.getTag() == view.getTag()) {
				layout.setSelected(true);
				layout.setClickable(false);
			} else {
				layout.setSelected(false);
				layout.setClickable(true);
			}
		}
		authType = authLayouts.indexOf(view);
		updateRegistButton();
		updateTitle();
		mLayoutInfo.setVisibility(View.GONE);
	}

	/**
	 * Insertion order fixes the index-to-AUTH mapping. While the info button is selected the
	 * selector is locked, and only best-nasmo edits explain this with a toast; otherwise the
	 * button toggles the panel and hides the keyboard.
	 */
	private void initAuthLayouts() {
		authLayouts = new ArrayList<>();
		authLayouts.add(AUTH_ALL, mLayoutAll);
		authLayouts.add(AUTH_FRIEND, mLayoutFriend);
		authLayouts.add(AUTH_ONLY_ME, mLayoutMe);

		switch (authType) {
			case AUTH_ALL:
				mLayoutAll.setSelected(true);
				break;
			case AUTH_FRIEND:
				mLayoutFriend.setSelected(true);
				break;
			case AUTH_ONLY_ME:
				mLayoutMe.setSelected(true);
				break;
		}

		keyboardHelper = new KeyboardHelper(this);
		mLayoutInfoBtn.setOnClickListener((View view) -> {
			if(mLayoutInfoBtn.isSelected()){
				if (getIntent().hasExtra(EXTRA_KEY_BEST_NASMO)) {
					Toast.makeText(FeedWriteActivity.this.getContext(), "베스트 나스모 수정화면입니다.\n공개범위를 설정 할 수 없습니다.", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mLayoutInfo.getVisibility() == View.GONE) {
					keyboardHelper.hide(mEtContents);
					mLayoutInfo.setVisibility(View.VISIBLE);
					mLayoutDim.setVisibility(View.VISIBLE);
					mBtnDropDown.setImageResource(R.drawable.btn_navi_arrowclose_normal);
				} else {
					mLayoutInfo.setVisibility(View.GONE);
					mLayoutDim.setVisibility(View.GONE);
					mBtnDropDown.setImageResource(R.drawable.btn_navi_arrowopen_normal);
				}
			}
		});
	}

	/**
	 * Club context from the intent extra, the feed flag or clubNo overrides the title with the
	 * club-only text and locks the selector.
	 */
	private void updateTitle() {
		switch (authType) {
			case AUTH_ALL:
				mTvTitle.setText(getString(R.string.str_feed_release_info_title_all));
				mLayoutAll.setSelected(true);
				break;
			case AUTH_FRIEND:
				mTvTitle.setText(getString(R.string.str_feed_release_info_title_friend));
				mLayoutFriend.setSelected(true);
				break;
			case AUTH_ONLY_ME:
				mTvTitle.setText(getString(R.string.str_feed_release_info_title_only_me));
				mLayoutMe.setSelected(true);
				break;
		}
		/*
		클럽피드라면 타이틀과 버튼 변경
         */
		if((getIntent().hasExtra(EXTRA_KEY_CLUB_NO) )
			|| (feed != null && feed.clubFeedYn.equalsIgnoreCase("Y") )
			|| clubNo != -1) {
			mTvTitle.setText("클럽 내 공개");

			mBtnDropDown.setVisibility(View.GONE);
			mLayoutInfoBtn.setSelected(true);
		}
	}

	/**
	 * Loads the recent CC names into the adapter with an empty keyword; the list opens only when
	 * at least one recent name exists.
	 */
	private void showRecentCCNames() {
        ccNameAdapter.addArrayList(recentHashTagDb.getRecentlyCCData(), "");
        if(recentHashTagDb.getRecentlyCCData().size() != 0) {
            ccNameAutoCompleteShow(true);
            ccNameAdapter.notifyDataSetChanged();
        }
	}

	public interface OnItemRemovedListener {
		void onRemoved(String tag);
	}

	public interface OnDataEmptyListener {
		void onNotifyDataEmpty();
	}
}
