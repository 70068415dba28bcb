package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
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
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("calvoto.server.lastPort", String.valueOf(free.getLocalPort()));
            System.setProperty(StandInServer.SERVER_PROPERTY, "127.0.0.1:" + free.getLocalPort());
        }
        // Connect's clients are built in the Application's onCreate: they trust the stand-in from the start
        StandInServer.tls();
    }
}
