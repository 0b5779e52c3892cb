/*
 * Runs NetworkRequest subclasses against a local HttpServer. Its /page answers with a binary
 * header (a status short, protocol and reason as UTF strings, a header count, and header name and
 * value pairs), then a UTF body; every other path gets a bare 404. The subclass reads the header
 * through readHeader, then its body. The tests check where the status and headers land on
 * Client.stack and that a failure reaches onError.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Requests against a server on this machine that answers in the binary header layout. */
public class NetworkRequestTest {

    static HttpServer server;

    /** Reads the header, then a UTF body. */
    static class Fetch extends NetworkRequest {
        String body;
        String error;

        Fetch(String path) {
            // The "text/x-test" argument is sent as the Accept header, which the server echoes
            // back.
            super("http://127.0.0.1:" + server.getAddress().getPort() + path, 1, "", "text/x-test", false, 5000);
        }

        public void parseResponse(DataInputStream in) throws IOException {
            readHeader(in);
            body = in.readUTF();
        }

        public void onError(String message) {
            error = message;
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which Fetch reads back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (!exchange.getRequestURI().getPath().equals("/page")) {
                // A length of -1 sends no body, so the request gets only the 404 status.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(200);
            out.writeUTF("HTTP/1.1");
            out.writeUTF("OK");
            out.writeShort(1);
            out.writeUTF("Accept");
            // Echoes the request's Accept value so the test can see which header was sent.
            out.writeUTF(exchange.getRequestHeaders().getFirst("Accept"));
            out.writeUTF("hello");
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static Fetch run(String path) throws InterruptedException {
        Fetch fetch = new Fetch(path);
        fetch.start();
        // Waits up to 10 seconds; by then the request must also have removed itself from
        // Client.requests.
        fetch.join(10000);
        assertFalse(Client.requests.containsKey(fetch.id));
        return fetch;
    }

    @Test
    public void statusAndHeadersGoOnTheStackAndTheBodyToTheSubclass() throws Exception {
        // A fresh Client so top and slots reflect this request alone.
        Client.stack = new Client();
        Fetch fetch = run("/page");
        assertNull(fetch.error);
        assertEquals("hello", fetch.body);
        Client stack = Client.stack;
        assertEquals(2, stack.top);
        // slots hold 1-based positions in objects: first the status code and reason joined as "200
        // OK", then the header pair as a two-element array.
        assertEquals("200 OK", stack.objects.elementAt(stack.slots[0] - 1));
        assertArrayEquals(new Object[] {"Accept", "text/x-test"},
                (Object[]) stack.objects.elementAt(stack.slots[1] - 1));
    }

    @Test
    public void aFailingRequestReachesOnError() throws Exception {
        // The status code and reason of the failed request are what onError receives.
        assertEquals("404 Not Found", run("/missing").error);
    }
}
