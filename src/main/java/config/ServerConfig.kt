package config

/**
 * Where the golf-simulator kiosks' smart log-in socket is, per build type ("qa" or anything else for
 * the live one). The system property "calvoto.kiosk" (host:port of a stand-in kiosk) replaces the
 * host; without it the code's hosts stay.
 */
object ServerConfig {

    const val KIOSK_PROPERTY = "calvoto.kiosk"

    private const val HOST_QA = "qa-smartlogin.calvoto.example"
    private const val HOST_LIVE = "smartlogin.calvoto.example"
    private const val SOCKET_PATH = "/socket.io/?EIO=3&transport=websocket"

    val urlBuilder = UrlBuilder()

    class UrlBuilder {
        fun buildUrl(buildType: String): String {
            val kiosk = System.getProperty(KIOSK_PROPERTY)
            if (!kiosk.isNullOrEmpty()) {
                return "ws://$kiosk$SOCKET_PATH"
            }
            val host = if (buildType == "qa") HOST_QA else HOST_LIVE
            return "wss://$host$SOCKET_PATH"
        }
    }
}
