package resources;

/**
 * String ids of the messages the nasmo player shows when a request, a download or a decode fails.
 */
public final class ResponseCodeMessages {
    private ResponseCodeMessages() {}

    public static final class Strings {
        private Strings() {}

        public static final int requestFailed = com.calvoto.android.R.string.nasmo_msg_request_failed;
        public static final int noMoviePath = com.calvoto.android.R.string.nasmo_msg_no_movie_path;
        public static final int loadFailed = com.calvoto.android.R.string.nasmo_msg_load_failed;
        public static final int decodeFailed = com.calvoto.android.R.string.nasmo_msg_decode_failed;
        public static final int notEnoughStorage = com.calvoto.android.R.string.nasmo_msg_not_enough_storage;
    }
}
