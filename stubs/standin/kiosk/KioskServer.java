// Stand-in for a golf-simulator kiosk's smart log-in socket: a tiny WebSocket server on 127.0.0.1 (JDK
// sockets only) speaking what ManagerSmartLogin speaks, socket.io event frames 42["Event","{json}"].
// The kiosk's screen shows a 5-digit code; a member checks in with it and out again:
//   ReqMobStart  {"UserNo"}                          -> ResMobStart  204, or 212 when already checked in here
//   ReqCheckin   {"UserNo","GZSessionID","CheckinID"} -> ResCheckin   1 (+ NotiUserLogin), 210 wrong code,
//                                                       201 another member is on, 214 session not valid
//   ReqCheckOut  {"UserNo"}                          -> ResCheckOut  1 (+ NotiUserLogout), 213 while a round
//                                                       is played, 500 when that member is not checked in
// endRound() ends a round under way and sends NotiGSEnd. The stand-in back end starts one kiosk with each
// start (standin.parts.MenuPart) and sets the system property "calvoto.kiosk" to its host:port, which the
// app's config.ServerConfig reads.
package standin.kiosk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

public final class KioskServer {

    public static final String KIOSK_PROPERTY = "calvoto.kiosk";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket server;
    private final BiPredicate<String, String> sessionValid;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private volatile String code;
    private volatile String checkedIn;
    private volatile boolean roundPlayed;

    /**
     * A kiosk showing the given code; sessionValid(userNo, session) says whether a GZ session belongs to
     * that member.
     */
    public KioskServer(String code, BiPredicate<String, String> sessionValid) throws IOException {
        this.code = code;
        this.sessionValid = sessionValid;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "kiosk-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String host() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** The code the kiosk's screen shows. */
    public String code() {
        return code;
    }

    /** The member checked in at the kiosk (userNo), or null. */
    public String checkedIn() {
        return checkedIn;
    }

    /** Every event frame the app sent, in order. */
    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** The checked-in member starts a round: a check-out is refused until it ends. */
    public void startRound() {
        roundPlayed = true;
    }

    public void endRound() throws IOException {
        roundPlayed = false;
        for (Socket c : clients) send(c, "NotiGSEnd", 1);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket c : clients) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                Thread t = new Thread(() -> serve(c), "kiosk-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket socket = c) {
            InputStream in = socket.getInputStream();
            String key = null;
            // Only the Sec-WebSocket-Key header is looked at; the request line and the Upgrade and
            // Sec-WebSocket-Version headers go unchecked, whereas the WebSocket protocol has a
            // server refuse a handshake that lacks them.
            for (String line : readHead(in).split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + WS_GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            clients.add(socket);
            while (true) {
                int b0 = in.read();
                if (b0 < 0) return;
                int opcode = b0 & 0x0f;
                int b1 = in.read();
                long len = b1 & 0x7f;
                if (len == 126) len = (in.read() << 8) | in.read();
                else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) len = (len << 8) | in.read();
                }
                // A client frame without the mask bit is still read and answered here, whereas the
                // WebSocket protocol has a server close the connection when a client frame is not
                // masked.
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) len);
                if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                // Each text frame is handled on its own and continuation frames (opcode 0) fall
                // through, whereas the WebSocket protocol lets one message span several frames
                // that the receiver joins.
                if (opcode == 0x8) {
                    frame(socket, 0x8, payload);
                    return;
                } else if (opcode == 0x9) {
                    frame(socket, 0xA, payload);
                } else if (opcode == 0x1) {
                    onText(socket, new String(payload, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // the phone went away
        } finally {
            clients.remove(c);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    /** 42["Event","{json}"] or 42["Event",{json}] */
    private void onText(Socket c, String text) throws IOException {
        // Only event packets (prefix 42) are acted on; the engine.io open packet, pings and
        // namespace-connect packet that a socket.io server sends or answers are neither sent nor
        // answered here.
        if (!text.startsWith("42[")) return;
        received.add(text);
        JsonArray frame = JsonParser.parseString(text.substring(2)).getAsJsonArray();
        String event = frame.get(0).getAsString();
        JsonElement p = frame.size() > 1 ? frame.get(1) : new JsonObject();
        JsonObject data = p.isJsonPrimitive() ? JsonParser.parseString(p.getAsString()).getAsJsonObject() : p.getAsJsonObject();
        String userNo = data.has("UserNo") && !data.get("UserNo").isJsonNull() ? data.get("UserNo").getAsString() : null;
        switch (event) {
            case "ReqMobStart":
                send(c, "ResMobStart", userNo != null && userNo.equals(checkedIn) ? 212 : 204);
                break;
            case "ReqCheckin": {
                String session = data.has("GZSessionID") && !data.get("GZSessionID").isJsonNull() ? data.get("GZSessionID").getAsString() : null;
                String entered = data.has("CheckinID") && !data.get("CheckinID").isJsonNull() ? data.get("CheckinID").getAsString() : null;
                synchronized (this) {
                    if (userNo == null || session == null || !sessionValid.test(userNo, session)) {
                        send(c, "ResCheckin", 214);
                    } else if (entered == null || Integer.parseInt(entered) != Integer.parseInt(code)) {
                        send(c, "ResCheckin", 210);
                    } else if (checkedIn != null && !checkedIn.equals(userNo)) {
                        send(c, "ResCheckin", 201);
                    } else {
                        checkedIn = userNo;
                        send(c, "ResCheckin", 1);
                        send(c, "NotiUserLogin", 1);
                    }
                }
                break;
            }
            case "ReqCheckOut":
                synchronized (this) {
                    if (userNo == null || !userNo.equals(checkedIn)) {
                        send(c, "ResCheckOut", 500);
                    } else if (roundPlayed) {
                        send(c, "ResCheckOut", 213);
                    } else {
                        checkedIn = null;
                        send(c, "ResCheckOut", 1);
                        send(c, "NotiUserLogout", 1);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static void send(Socket c, String event, int responseCode) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("ResponseCode", responseCode);
        JsonArray frame = new JsonArray();
        frame.add(event);
        frame.add(data.toString());
        frame(c, 0x1, ("42" + frame).getBytes(StandardCharsets.UTF_8));
    }

    private static void frame(Socket c, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        }
        f.write(payload);
        synchronized (c) {
            OutputStream out = c.getOutputStream();
            out.write(f.toByteArray());
            out.flush();
        }
    }
}
