/*
 * Holds the string names used for analytics and one static helper that forwards a page view.
 * trackPageView passes its context and page name straight to AnalyticsLogger.sendPageView. Two
 * nested holders of string constants supply the names: one for screens, and one for clicks,
 * filters, categories and actions. Nothing is stored or checked here, and nothing makes a caller
 * use these constants rather than literal strings.
 */
package com.calvoto.android.support.analytics;

import analytics.AnalyticsLogger;

import android.content.Context;

public class AnalyticsTracker {

	/**
	 * Adds no logic of its own. Both arguments go unchanged to AnalyticsLogger.sendPageView, so
	 * how null or empty names are treated is up to that method.
	 */
	public static void trackPageView(final Context context, final String pageName){
		AnalyticsLogger.sendPageView(context, pageName);
	}

	/**
	 * This is a non-static inner class, but its fields are compile-time String constants, so they
	 * are read as AnalyticsTracker.ScreenName.HOME without any instance. The value is what gets
	 * sent, not the field name: ALL_SERVICE sends "Menu".
	 */
	public final class ScreenName {

		public static final String HOME = "Home";
		public static final String FRIEND_MAIN = "GolfFriend";
		public static final String MESSAGE = "Message";
		public static final String MY = "MY";
		public static final String FEED = "Feed";
		public static final String PROFILE = "Profile";
		public static final String NASMO = "Nasmo";

		public static final String SCORECARD = "Scorecard";
		public static final String NOTIFICATION = "Notification";
		public static final String PROFILE_OTHERS = "ProfileOthers";
		public static final String ALL_SERVICE = "Menu";
	}

	/**
	 * Values here are not unique. CLICK_FRIEND_ROUND and FILTER_CLICK_FRIENDS_ROUND are both
	 * "FriendsRound", and CLICK_SETTING and FRIEND_CONFIG are both "Setting". So the sent string
	 * alone does not tell which constant a caller used.
	 */
	public final class TrackingEvent {

		public static final String CLICK_MAP = "Map";
		public static final String CLICK_CLUB = "Club";
		public static final String CLICK_BOOKING = "Booking";
		public static final String CLICK_SCREEN_CALVOTO = "ScreenCalvoto";
		public static final String CLICK_EDIT = "Edit";
		public static final String CLICK_EVENT = "Event";
		public static final String CLICK_BESTSCORECARD = "BestScorecard";
		/**
		 * Same value as ScreenName.SCORECARD, so a screen name and a click name can arrive as the
		 * same text.
		 */
		public static final String CLICK_SCORECARD = "Scorecard";
		public static final String CLICK_RECORD = "Record";
		public static final String CLICK_ROUND_RECORD = "RoundRecord";
		public static final String CLICK_ROUND_SETTING = "RoundSetting";
		public static final String CLICK_BEST_SCORE = "BestScore"; // 타수 TAB
		public static final String CLICK_BEST_TOURNAMENT = "TournamentRank"; // 대회순위 TAB
		/**
		 * "GolfFriend" is also ScreenName.FRIEND_MAIN and FILTER_CLICK_GOLF_FRIEND below, so all
		 * three report the same string.
		 */
		public static final String CATEGORY_GOLF_FRIEND = "GolfFriend";
		/**
		 * The ACTION_RANK_ values name the ranking actions. The field name and the value can
		 * differ: ACTION_RANK_STROKE sends "Score".
		 */
		public static final String ACTION_RANK_NEAR = "Nearest"; // 근접도
		public static final String ACTION_RANK_LONGEST = "Longest"; // 장타
		public static final String ACTION_RANK_DRIVE_AVG = "DriveAvg"; // 드라이브평균
		public static final String ACTION_RANK_STROKE = "Score"; // 스코어
		public static final String ACTION_RANK_GHANDY = "GHandy"; // G Handy
		public static final String ACTION_RANK_GIR = "GIR"; // Green In Regulation
		/**
		 * Category string for the ranking actions listed just above it.
		 */
		public static final String CATEGORY_RANK = "Rank";
		public static final String CLICK_BATTLEZON = "Battlezon";
		public static final String CLICK_BATTLEZON_POINT = "BattlezonPoint";
		public static final String CLICK_COUPON = "Coupon";
		public static final String CLICK_MEMBERSHIP = "Membership";
		public static final String CLICK_MILAGE = "Milage";
		public static final String CLICK_CALVOTO_MARKET = "CalvotoMarket";
		public static final String CLICK_COMPARE = "Compare";
		public static final String CLICK_LAB = "Lab";
		public static final String CLICK_PLUS_SHOP = "PlusShop";
		public static final String CLICK_TOURNAMENT = "Tournament";
		public static final String CLICK_GOLF_NEWS = "GolfNews";
		public static final String CLICK_GUIDE = "Guide";
		public static final String CLICK_LESSON = "Lesson";
		public static final String CLICK_GIFT = "Gift"; //선물하기
		public static final String CLICK_TOURPLAY = "TourPlay";
		public static final String CLICK_PRO_NASMO = "ProNasmo";
		public static final String CLICK_GOLF_DADDY = "GolfDaddy";
		public static final String CLICK_NASMO = "Nasmo";
		public static final String CLICK_SETTING = "Setting";
		public static final String CLICK_SCREEN_SETTING = "ScreenSetting";
		public static final String CLICK_NOTICE = "Notice";
		public static final String CLICK_CUSTOMER_SERVICE = "Help";
		public static final String CLICK_FAQ = "FAQ";
		/**
		 * Renaming the field changes nothing that is reported. Changing the value
		 * "RecommendedApps" changes the string that reaches the logger.
		 */
		public static final String CLICK_RECOMMENTED_APPS = "RecommendedApps";
		public static final String FILTER_CLICK_BEST_NASMO = "BestNasmo"; //베스트 나스모
		public static final String FILTER_CLICK_LESSON_NASMO = "LessonNasmo"; //레슨 나스모
		public static final String FILTER_CLICK_FIELD_NASMO = "FieldNasmo"; // 필드 나스모
		public static final String FILTER_CLICK_GOLF_FRIEND = "GolfFriend"; // 골프친구
		public static final String FILTER_CLICK_FRIENDS_ROUND = "FriendsRound";  //친구들의 라운딩
		public static final String FILTER_CLICK_BEST_FRIEND_ROUND = "BestFriendsRound"; // 베스트 친구들 라운딩
		public static final String CLICK_FAVORITE = "AddToFavorite"; // 즐겨찾기 추가
		public static final String CLICK_MY_FEED = "MyFeed"; // My 피드
		/**
		 * Same value as ScreenName.FEED.
		 */
		public static final String CLICK_OTHER_FEED = "Feed"; // 타인 피드

		//Friend
		public static final String CLICK_FRIEND_ROUND = "FriendsRound"; //친구들의 라운딩
		/**
		 * Friend-section names. FRIEND_CONFIG reuses "Setting" and CLICK_FRIEND_ROUND reuses
		 * "FriendsRound", both already defined above.
		 */
		public static final String CLICK_FRIEND_JOIN_REQUEST = "Request"; // 함께라운딩 및 요청
		public static final String CLICK_FRIEND_ACCEPT = "Accept"; // 수락
		public static final String CLICK_FRIEND_SEND_GIFT = "GiftItem"; // 함께라운딩 선물 보내기
		public static final String FRIEND_LIST_CELEBRATION = "Celebration";
		public static final String FRIEND_SEARCH = "FindFriends";
		public static final String FRIEND_CONFIG = "Setting";
		public static final String FRIEND_CONFIG_SCHOOL = "School";



	}
}
