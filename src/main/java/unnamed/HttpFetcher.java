/*
 * Performs one HTTP request to a fixed URL with an optional form body and returns the whole
 * response body as bytes. When body is non-null, fetch sends a POST with a form-encoded content
 * type. It reads the response stream through a 256-byte buffer. On failure it returns null and
 * keeps the exception for getError.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

public final class HttpFetcher {
    static {
        CalraRel.classLoaded("eg");
    }

    private byte[] buffer = new byte[256];
    private String url = null;
    private String body = null;
    private Exception error = null;

    public HttpFetcher(String url, String body) {
        this.url = url;
        this.body = body;
    }

    /**
     * Holds the exception from a failed fetch. A later successful fetch on the same object does
     * not reset it.
     */
    public final Exception getError() {
        return this.error;
    }

    public final byte[] fetch() {
        CalraRel.out.println("URL: " + this.url);
        CalraRel.out.println("?" + this.body);
        InputStream input = null;
        HttpConnection connection = null;

        byte[] data;
        try {
            try {
                // If the opened connection is not an HttpConnection, the cast throws; the outer
                // catch stores that exception too.
                connection = (HttpConnection) Connector.open(this.url);
            } catch (IOException e) {
                e.printStackTrace();
                this.error = e;
                return null;
            }

            connection.setRequestProperty("Connection", "Keep-Alive");
            if (this.body != null) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream output;
                (output = connection.openOutputStream()).write(this.body.getBytes());
                output.close();
            }

            int read;
            input = connection.openInputStream();
            ByteArrayOutputStream collected = new ByteArrayOutputStream();

            // Reads until end of stream, so the whole response is held in memory before it is
            // returned.
            while ((read = input.read(this.buffer)) != -1) {
                collected.write(this.buffer, 0, read);
            }

            data = collected.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            this.error = e;
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            this.error = e;
            return null;
        } finally {
            // Runs on every return path, including the early return after a failed open, and
            // closes whichever of the stream and connection were opened.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return data;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("eg");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
