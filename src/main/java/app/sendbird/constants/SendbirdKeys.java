/*
 * Holds only public static final String constants, with no methods and no state. Most values are
 * lowercase snake_case keys; the rest are hyphenated Title-Case names such as User-Agent and
 * Session-Key, a lowercase hyphenated key, colon-separated og: names, single letters, or short
 * uppercase codes. Each is a compile-time constant, so it can serve as a switch case label, and a
 * class that reads it keeps the value it was built with until it is rebuilt. Several constants
 * differ only in case, separator or spelling, and they cannot be used in place of one another.
 */
package app.sendbird.constants;

/**
 * Key and value strings used with the Sendbird SDK.
 */
public class SendbirdKeys {

    /**
     * Every value here is matched as an exact string: String.equals, switch on a String and hash
     * map lookups are all case-sensitive, so a key like this one must keep its underscores and
     * lowercase letters exactly as written.
     */
    public static final String MESSAGE_SURVIVAL_SECONDS = "message_survival_seconds";

    public static final String ROOT_MESSAGE_ID = "root_message_id";

    /**
     * PARENT_MESSAGE_ID and ROOT_MESSAGE_ID are separate keys, and a map lookup under one never
     * returns what was stored under the other.
     */
    public static final String PARENT_MESSAGE_ID = "parent_message_id";

    public static final String PARENT_MESSAGE_TEXT = "parent_message_text";

    public static final String CHANNEL_URL = "channel_url";

    public static final String CHANNEL_TYPE = "channel_type";

    /**
     * TYPE is the bare word "type", distinct from CHANNEL_TYPE, MESSAGE_TYPE and CUSTOM_TYPE.
     * Picking the wrong one of these still compiles and simply yields a different key.
     */
    public static final String TYPE = "type";

    public static final String MESSAGES = "messages";

    /**
     * MESSAGE_ID ("message_id") and MSG_ID ("msg_id") are two different spellings, so one never
     * equals the other.
     */
    public static final String MESSAGE_ID = "message_id";

    public static final String UPDATED_AT = "updated_at";

    public static final String TOKEN = "token";

    public static final String HAS_MORE = "has_more";

    public static final String CHANGE_TS = "change_ts";

    /**
     * SENDBIRD, SENDBIRD_UPPER and SENDBIRD_NAME hold "sendbird", "SendBird" and "Sendbird".
     * Because they differ only in case, equals treats them as three different strings, while
     * equalsIgnoreCase treats them as one.
     */
    public static final String SENDBIRD = "sendbird";

    public static final String THREAD_INFO = "thread_info";

    public static final String REPLY_COUNT = "reply_count";

    public static final String MOST_REPLIES = "most_replies";

    public static final String LAST_REPLIED_AT = "last_replied_at";

    public static final String IS_SDK = "is_sdk";

    public static final String MESSAGE_TS = "message_ts";

    public static final String PREV_LIMIT = "prev_limit";

    public static final String NEXT_LIMIT = "next_limit";

    /**
     * INCLUDE is the single word "include"; each INCLUDE_ key below is written out as a complete
     * literal of its own rather than built from this constant.
     */
    public static final String INCLUDE = "include";

    public static final String REVERSE = "reverse";

    public static final String MESSAGE_TYPE = "message_type";

    public static final String CUSTOM_TYPE = "custom_type";

    public static final String SENDER_IDS = "sender_ids";

    /**
     * WITH_SORTED_META_ARRAY spells "meta_array" with an underscore, while METAARRAY,
     * SORTED_METAARRAY and METAARRAY_KEY_ORDER write "metaarray" without one, so the two spellings
     * never match.
     */
    public static final String WITH_SORTED_META_ARRAY = "with_sorted_meta_array";

    public static final String INCLUDE_REACTIONS = "include_reactions";

    public static final String INCLUDE_THREAD_INFO = "include_thread_info";

    public static final String INCLUDE_REPLIES = "include_replies";

    public static final String INCLUDE_PARENT_MESSAGE_TEXT = "include_parent_message_text";

    public static final String VALUE = "value";

    /**
     * MESG through AEDI are four-letter uppercase codes compared as exact strings. FILE_TYPE
     * ("FILE") differs from FILE ("file") only in case, so the two do not match under equals.
     */
    public static final String MESG = "MESG";

    public static final String FILE_TYPE = "FILE";

    public static final String ADMM = "ADMM";

    public static final String BRDM = "BRDM";

    public static final String MTHD = "MTHD";

    public static final String MEDI = "MEDI";

    public static final String FEDI = "FEDI";

    public static final String AEDI = "AEDI";

    public static final String ANDROID = "Android";

    public static final String NONE = "none";

    public static final String CORE = "core";

    public static final String SB_SYNCMANAGER = "sb_syncmanager";

    public static final String SB_UIKIT = "sb_uikit";

    /**
     * S_FLAG, C_FLAG and U_FLAG are single lowercase letters; under equals, "S", "C" or "U" would
     * not match them.
     */
    public static final String S_FLAG = "s";

    public static final String C_FLAG = "c";

    public static final String U_FLAG = "u";

    public static final String SENDBIRD_UPPER = "SendBird";

    public static final String CONNECTION = "Connection";

    public static final String ERROR = "error";

    public static final String APPLICATION_ATTRIBUTES = "application_attributes";

    public static final String SUPER_CHANNEL_ONLY = "super_channel_only";

    public static final String OPERATOR_IDS = "operator_ids";

    public static final String ERROR_CODE = "error_code";

    public static final String ID = "id";

    /**
     * NON_SUPER_CHANNEL_ONLY writes "non_super" with an underscore, whereas NONSUPER and
     * NONOPERATOR join the words; SUPER_CHANNEL_ONLY is the same key without the "non_" prefix.
     */
    public static final String NON_SUPER_CHANNEL_ONLY = "non_super_channel_only";

    public static final String DELETE_ALL = "delete_all";

    public static final String SILENT = "silent";

    public static final String URL = "url";

    public static final String PUBLIC_CHANNEL_FILTER = "public_channel_filter";

    public static final String PROFILE_IMAGE_ENCRYPTION = "profile_image_encryption";

    public static final String FORCE_UPDATE_LAST_MESSAGE = "force_update_last_message";

    public static final String NAME = "name";

    /**
     * UNREAD_CHANNEL_FILTER ("unread_channel_filter") and UNREAD_FILTER ("unread_filter") are
     * different keys. HIDDEN_CHANNEL_FILTER, PUBLIC_CHANNEL_FILTER and SUPER_CHANNEL_FILTER follow
     * the longer pattern.
     */
    public static final String UNREAD_CHANNEL_FILTER = "unread_channel_filter";

    /**
     * USER_AUTH_KEY is hyphenated but entirely lowercase, unlike the Title-Case hyphenated values
     * such as Session-Key further down; each style must be kept exactly as written.
     */
    public static final String USER_AUTH_KEY = "user-auth-key";

    public static final String REQUEST_STATE = "request_state";

    public static final String EMOJI_CATEGORIES = "emoji_categories";

    public static final String UNREAD_MESSAGE = "unread_message";

    public static final String OG_TAG = "og_tag";

    public static final String THUMBNAILS = "thumbnails";

    public static final String EMOJI_CATEGORY_ID = "emoji_category_id";

    public static final String HIDDEN_CHANNEL_FILTER = "hidden_channel_filter";

    /**
     * OG_TITLE, OG_URL, OG_DESCRIPTION and OG_IMAGE follow Open Graph property naming, using a
     * colon after "og" instead of an underscore. SECURE_URL, WIDTH, HEIGHT and ALT carry no such
     * prefix.
     */
    public static final String OG_TITLE = "og:title";

    public static final String REQUIRE_AUTH = "require_auth";

    public static final String EMOJIS = "emojis";

    public static final String UNHIDDEN = "unhidden";

    public static final String OG_URL = "og:url";

    public static final String CUSTOM = "custom";

    public static final String SHOW_MEMBER = "show_member";

    public static final String HIDDEN = "hidden";

    public static final String OG_DESCRIPTION = "og:description";

    public static final String FILE = "file";

    public static final String SHOW_READ_RECEIPT = "show_read_receipt";

    public static final String HIDDEN_ALLOW_AUTO_UNHIDE = "hidden_allow_auto_unhide";

    public static final String OG_IMAGE = "og:image";

    public static final String SIZE = "size";

    public static final String SHOW_DELIVERY_RECEIPT = "show_delivery_receipt";

    public static final String HIDDEN_PREVENT_AUTO_UNHIDE = "hidden_prevent_auto_unhide";

    public static final String SECURE_URL = "secure_url";

    public static final String VENDOR = "vendor";

    public static final String SHOW_EMPTY = "show_empty";

    public static final String PRIVATE = "private";

    public static final String WIDTH = "width";

    public static final String DETAIL = "detail";

    public static final String SHOW_FROZEN = "show_frozen";

    public static final String CHANNELS = "channels";

    public static final String HEIGHT = "height";

    public static final String PLUGINS = "plugins";

    public static final String CUSTOM_TYPES = "custom_types";

    public static final String NEXT = "next";

    public static final String ALT = "alt";

    public static final String SENDBIRD_NAME = "Sendbird";

    public static final String USER_ID = "user_id";

    public static final String LATEST_LAST_MESSAGE = "latest_last_message";

    public static final String SHOW_MEMBER_IS_MUTED = "show_member_is_muted";

    public static final String INCLUDE_TS = "include_ts";

    public static final String GUEST_ID = "guest_id";

    public static final String CHRONOLOGICAL = "chronological";

    public static final String IS_MUTED = "is_muted";

    public static final String METADATA = "metadata";

    public static final String LIMIT = "limit";

    /**
     * CHANNEL_NAME_ALPHABETICAL begins with the text of CHANNEL_NAME, and
     * MEMBER_NICKNAME_ALPHABETICAL begins with that of MEMBER_NICKNAME. A
     * startsWith("channel_name") test therefore matches both, and only equals tells them apart.
     */
    public static final String CHANNEL_NAME_ALPHABETICAL = "channel_name_alphabetical";

    public static final String MEMBER_NICKNAME_ALPHABETICAL = "member_nickname_alphabetical";

    public static final String SHOW_METADATA = "show_metadata";

    public static final String MEMBER = "member";

    public static final String METADATA_VALUE_ALPHABETICAL = "metadata_value_alphabetical";

    public static final String OPERATOR_THEN_MEMBER_ALPHABETICAL = "operator_then_member_alphabetical";

    public static final String GROUP_CHANNELS = "group_channels";

    public static final String ORDER = "order";

    public static final String INVITED_ONLY = "invited_only";

    public static final String OPERATOR = "operator";

    public static final String OPEN_CHANNELS = "open_channels";

    public static final String DISTINCT_MODE = "distinct_mode";

    public static final String INVITED_BY_FRIEND = "invited_by_friend";

    public static final String ROLE = "role";

    public static final String MEMBER_COUNT = "member_count";

    public static final String PUBLIC_MODE = "public_mode";

    public static final String INVITED_BY_NON_FRIEND = "invited_by_non_friend";

    public static final String IS_OP_MSG = "is_op_msg";

    public static final String PARTICIPANT_COUNT = "participant_count";

    public static final String PUBLIC = "public";

    public static final String JOINED_ONLY = "joined_only";

    public static final String REQUIRE_AUTH_FOR_PROFILE_IMAGE = "require_auth_for_profile_image";

    public static final String NAME_CONTAINS = "name_contains";

    public static final String UNREAD_FILTER = "unread_filter";

    public static final String NONOPERATOR = "nonoperator";

    public static final String URL_CONTAINS = "url_contains";

    public static final String HIDDEN_MODE = "hidden_mode";

    public static final String OPERATOR_FILTER = "operator_filter";

    /**
     * CUSTOM_TYPE_STARTSWITH ("custom_type_startswith") and CUSTOM_TYPE_STARTS_WITH
     * ("custom_type_starts_with") differ by one underscore and are two distinct strings.
     */
    public static final String CUSTOM_TYPE_STARTSWITH = "custom_type_startswith";

    public static final String UNHIDDEN_ONLY = "unhidden_only";

    public static final String MSG_ID = "msg_id";

    /**
     * METADATA_ORDER_KEY ("metadata_order_key") and META_DATA_ORDER_KEY ("meta_data_order_key")
     * likewise differ by one underscore and never match each other.
     */
    public static final String METADATA_ORDER_KEY = "metadata_order_key";

    /**
     * "hidden" is a prefix of HIDDEN_ONLY, HIDDEN_MODE, HIDDEN_CHANNEL_FILTER and both of the
     * auto_unhide values, so a prefix test on HIDDEN matches all of them.
     */
    public static final String HIDDEN_ONLY = "hidden_only";

    public static final String TS = "ts";

    public static final String MEMBER_STATE_FILTER = "member_state_filter";

    /**
     * AND_OP and OR_OP are uppercase ("AND", "OR"), while AND_LOWER and OR_LOWER hold "and" and
     * "or"; under equals the two cases do not match.
     */
    public static final String AND_OP = "AND";

    public static final String CREATED_BY = "created_by";

    public static final String MESSAGE = "message";

    public static final String CHANNEL_URLS = "channel_urls";

    public static final String OR_OP = "OR";

    /**
     * ACCEPT and USER_AGENT are standard HTTP header names. HTTP compares header names without
     * regard to case, but String.equals does not, so a received "user-agent" is not equal to
     * USER_AGENT.
     */
    public static final String ACCEPT = "Accept";

    public static final String CODE = "code";

    public static final String SUPER_MODE = "super_mode";

    public static final String DELETED = "deleted";

    public static final String USER_AGENT = "User-Agent";

    public static final String KEY = "key";

    public static final String SUPER = "super";

    public static final String DEVICE_TOKENS = "device_tokens";

    /**
     * SB_USER_AGENT ends with the text of USER_AGENT, so endsWith("User-Agent") matches both,
     * while equals keeps them apart.
     */
    public static final String SB_USER_AGENT = "SB-User-Agent";

    public static final String EKEY = "ekey";

    public static final String NONSUPER = "nonsuper";

    public static final String GCM = "gcm";

    /**
     * SESSION_KEY_HEADER ("Session-Key") and SESSION_KEY ("session_key") differ in both case and
     * separator, so neither can stand in for the other.
     */
    public static final String SESSION_KEY_HEADER = "Session-Key";

    public static final String PING_INTERVAL = "ping_interval";

    public static final String PUBLIC_MEMBERSHIP_MODE = "public_membership_mode";

    public static final String APNS = "apns";

    public static final String REQUEST_SENT_TIMESTAMP = "Request-Sent-Timestamp";

    public static final String PONG_TIMEOUT = "pong_timeout";

    public static final String JOINED = "joined";

    public static final String APNS_VOIP = "apns_voip";

    public static final String SHOW_SUBCHANNEL_MESSAGES_ONLY = "show_subchannel_messages_only";

    public static final String LOGIN_TS = "login_ts";

    public static final String USER = "user";

    public static final String HUAWEI = "huawei";

    public static final String FILE_SIZE = "file_size";

    public static final String RECONNECT = "reconnect";

    public static final String HAS_NEXT = "has_next";

    public static final String GCM_REG_TOKEN = "gcm_reg_token";

    public static final String ALLOW_FRIEND_DISCOVERY = "allow_friend_discovery";

    public static final String INTERVAL = "interval";

    public static final String INCLUDE_EMPTY = "include_empty";

    public static final String HUAWEI_DEVICE_TOKEN = "huawei_device_token";

    /**
     * APP_ID and ACCESS_TOKEN hold hyphenated values even though their Java names use underscores;
     * comparisons see only the value.
     */
    public static final String APP_ID = "App-Id";

    public static final String MAX_INTERVAL = "max_interval";

    public static final String INCLUDE_FROZEN = "include_frozen";

    public static final String IS_UNIQUE = "is_unique";

    public static final String ACCESS_TOKEN = "Access-Token";

    public static final String MUL = "mul";

    public static final String META_DATA_ORDER_KEY = "meta_data_order_key";

    public static final String ALWAYS_PUSH = "always_push";

    public static final String NEW_KEY = "new_key";

    /**
     * RETRY_CNT and UNREAD_CNT abbreviate to "cnt", whereas REPLY_COUNT, MEMBER_COUNT and
     * PARTICIPANT_COUNT spell out "count"; the two forms are not interchangeable.
     */
    public static final String RETRY_CNT = "retry_cnt";

    public static final String FILTER_MODE = "filter_mode";

    public static final String DEFAULT = "default";

    public static final String EXPIRING_SESSION = "expiring_session";

    public static final String BC_DURATION = "bc_duration";

    public static final String MEMBERS_EXACTLY_IN = "members_exactly_in";

    public static final String ALTERNATIVE = "alternative";

    public static final String SESSION_KEY = "session_key";

    public static final String UNREAD_CNT = "unread_cnt";

    public static final String MEMBERS_INCLUDE_IN = "members_include_in";

    public static final String MENTION_ONLY = "mention_only";

    public static final String EXPIRES_IN = "expires_in";

    public static final String ALL = "all";

    /**
     * MEMBERS_NICKNAME_CONTAINS starts with the plural "members_", so it does not begin with
     * MEMBER_NICKNAME's "member_nickname".
     */
    public static final String MEMBERS_NICKNAME_CONTAINS = "members_nickname_contains";

    public static final String OFF = "off";

    public static final String REASON = "reason";

    public static final String MAX_UNREAD_CNT_ON_SUPER_GROUP = "max_unread_cnt_on_super_group";

    public static final String QUERY_TYPE = "query_type";

    public static final String PUSH_TRIGGER_OPTION = "push_trigger_option";

    /**
     * REQ_ID ("req_id") and REQUEST_ID ("request_id") are two separate keys.
     */
    public static final String REQ_ID = "req_id";

    public static final String OLD_VALUES = "old_values";

    public static final String AND_LOWER = "and";

    public static final String DO_NOT_DISTURB = "do_not_disturb";

    public static final String REQUEST_ID = "request_id";

    public static final String MENTION_TYPE = "mention_type";

    public static final String OR_LOWER = "or";

    /**
     * START_HOUR, START_MIN, END_HOUR and END_MIN are four independent keys with no combined time
     * value among them.
     */
    public static final String START_HOUR = "start_hour";

    public static final String DATA = "data";

    public static final String USERS = "users";

    public static final String FILTER = "filter";

    public static final String START_MIN = "start_min";

    public static final String CREATED_AT = "created_at";

    public static final String CHANNEL = "channel";

    public static final String CUSTOM_TYPE_STARTS_WITH = "custom_type_starts_with";

    public static final String END_HOUR = "end_hour";

    public static final String TRANSLATIONS = "translations";

    public static final String MENTIONED_USER_IDS = "mentioned_user_ids";

    public static final String MEMBER_STATE = "member_state";

    public static final String END_MIN = "end_min";

    public static final String MENTIONED_USERS = "mentioned_users";

    public static final String UPDATED = "updated";

    public static final String SEARCH_QUERY = "search_query";

    public static final String TIMEZONE = "timezone";

    public static final String REACTIONS = "reactions";

    public static final String PREMIUM_FEATURE_LIST = "premium_feature_list";

    public static final String SEARCH_FIELDS = "search_fields";

    public static final String SNOOZE_ENABLED = "snooze_enabled";

    public static final String METAARRAY = "metaarray";

    public static final String FILE_UPLOAD_SIZE_LIMIT = "file_upload_size_limit";

    public static final String MEMBER_NICKNAME = "member_nickname";

    /**
     * SNOOZE_START_TS and SNOOZE_END_TS share the "_ts" suffix with TS, LOGIN_TS and MESSAGE_TS,
     * yet each is a complete key of its own.
     */
    public static final String SNOOZE_START_TS = "snooze_start_ts";

    public static final String METAARRAY_KEY_ORDER = "metaarray_key_order";

    public static final String EMOJI_HASH = "emoji_hash";

    public static final String CHANNEL_NAME = "channel_name";

    public static final String SNOOZE_END_TS = "snooze_end_ts";

    public static final String SORTED_METAARRAY = "sorted_metaarray";

    public static final String USE_REACTION = "use_reaction";

    public static final String SUPER_CHANNEL_FILTER = "super_channel_filter";

    public static final String PUSH_SOUND = "push_sound";

    /**
     * IS_GLOBAL_BLOCK shares the "is_" prefix with IS_SDK, IS_MUTED, IS_OP_MSG and IS_UNIQUE; like
     * every constant here, it is only a string and holds no flag value itself.
     */
    public static final String IS_GLOBAL_BLOCK = "is_global_block";
}
