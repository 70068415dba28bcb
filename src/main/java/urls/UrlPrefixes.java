package urls;

/**
 * Hosts of the nasmo library: the API server that {@code NasmoInfoTask} asks (set through
 * {@code NasmoHelper.setServerUrl}), its fallback, and the prefixes that the movie and thumbnail
 * paths of a nasmo are appended to.
 */
public class UrlPrefixes {
    public static String serverUrl = "http://app.appcorp.example";
    public static String fallbackUrl = "http://app.appcorp.example";
    public static String moviePrefix = "http://o.appcdn.example/nasmo/movie";
    public static String thumbPrefix = "http://o.appcdn.example/nasmo/thumb";
}
