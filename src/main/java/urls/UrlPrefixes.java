package urls;

/**
 * Hosts of the nasmo library: the API server that {@code NasmoInfoTask} asks (set through
 * {@code NasmoHelper.setServerUrl}), its fallback, and the prefixes that the movie and thumbnail
 * paths of a nasmo are appended to.
 */
public class UrlPrefixes {
    /**
     * With the system property "calvoto.server" (host:port of a stand-in back end) the host is
     * replaced by it; without it the host stays.
     */
    private static String toServer(String url) {
        String server = System.getProperty("calvoto.server");
        return server == null ? url : url.replaceFirst("//[^/]+", "//" + server);
    }

    public static String serverUrl = toServer("http://app.appcorp.example");
    public static String fallbackUrl = toServer("http://app.appcorp.example");
    public static String moviePrefix = toServer("http://o.appcdn.example/nasmo/movie");
    public static String thumbPrefix = toServer("http://o.appcdn.example/nasmo/thumb");
}
