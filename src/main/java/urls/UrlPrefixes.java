package urls;

/**
 * Hosts of the nasmo library: the API server that {@code NasmoInfoTask} asks (set through
 * {@code NasmoHelper.setServerUrl}), its fallback, and the prefixes that the movie and thumbnail
 * paths of a nasmo are appended to. The setting "calvoto.server" (a system property,
 * "host:port") points them all at that server; without it they keep these hosts.
 */
public class UrlPrefixes {
    private static final String SERVER = System.getProperty("calvoto.server");

    public static String serverUrl = SERVER != null ? "http://" + SERVER : "http://app.appcorp.example";
    public static String fallbackUrl = serverUrl;
    public static String moviePrefix = (SERVER != null ? "http://" + SERVER : "http://o.appcdn.example") + "/nasmo/movie";
    public static String thumbPrefix = (SERVER != null ? "http://" + SERVER : "http://o.appcdn.example") + "/nasmo/thumb";
}
