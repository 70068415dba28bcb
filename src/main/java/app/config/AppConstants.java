package app.config;

public class AppConstants {

    /**
     * These are numeric feed type codes, compared as plain ints.
     */
    public static class FeedType {
        public static final int FEED_TYPE_TEXT = 1;  // 텍스트 피드
        public static final int FEED_TYPE_IMAGE = 2; // 이미지 등록
        public static final int FEED_TYPE_MOVIE = 3; // 비디오 등록
        public static final int FEED_TYPE_SCORECARD = 4; // 스코어카드 등록
        public static final int FEED_TYPE_NASMO = 5; // 나스모 등록
        public static final int FEED_TYPE_LESSON = 6; // 레슨영상 등록
        public static final int FEED_TYPE_SPECIAL = 7; // 이벤트 피드 등록
        public static final int FEED_TYPE_AD = 8; // 광고 등록
        public static final int FEED_TYPE_GF_ROUND = 9; // GF 라운드 등록
        public static final int FEED_TYPE_CLUB = 10; // GF 클럽 등록
        public static final int FEED_TYPE_WEBFEED = 11; // WebFeed 등록
    }

    /**
     * These friend state codes are compared as exact int values. They are not bit flags, since for
     * example 0x0b and 0x0C share bits.
     */
    public static class FriendStatus {
        public static final int FRIEND_NOT = 0x00;
        public static final int FRIEND_ALREADY = 0x01;
        public static final int FRIEND_REQUEST = 0x0b;
        public static final int FRIEND_RECEIVED = 0x0C;
        public static final int FRIEND_BLOCK = 0xff;
        public static final int FRIEND_REFUSED = 0xd4;
    }

}
