package standin;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Random;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Picks the stand-in server's port before the first test, so that the Application, which Robolectric
 * creates before a test's own set-up starts the server, already reads the stand-in's host and trusts
 * its certificate; every StandInServer.start() in this JVM then takes that port.
 */
public class ServerPortListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws IOException {
        // A port below the range that the system hands out for port 0 and for outgoing connections (32768
        // and up), so that no other socket takes it between two starts of the server.
        Random random = new Random();
        for (boolean picked = false; !picked; ) {
            try (ServerSocket free = new ServerSocket(20000 + random.nextInt(12000), 1, InetAddress.getLoopbackAddress())) {
                System.setProperty("calvoto.server.lastPort", String.valueOf(free.getLocalPort()));
                System.setProperty(StandInServer.SERVER_PROPERTY, "127.0.0.1:" + free.getLocalPort());
                picked = true;
            } catch (BindException taken) {
                // in use: another
            }
        }
        // Connect's clients are built in the Application's onCreate: they trust the stand-in from the start
        StandInServer.tls();
    }
}
