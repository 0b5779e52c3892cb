package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

/**
 * The body of a request's HTTP response, with its connection; closing it closes both. With a
 * timeout, a watchdog closes the connection when no response has come that many milliseconds
 * after the request, and the request fails with an InterruptedIOException.
 */
public final class ConnectionStream extends InputStream implements Runnable {

	private final HttpConnection connection;

	private final int timeout;

	private InputStream in;

	private boolean closed;

	private boolean timedOut;

	static {
		CalraRel.classLoaded("J");
	}

	/** Starts the watchdog and waits for the response; one other than 200 fails with its status. */
	ConnectionStream(HttpConnection connection, int timeout) throws IOException {
		this.connection = connection;
		this.timeout = timeout;
		if (timeout > 0) {
			new Thread(this).start();
		}
		IOException failure = null;
		try {
			int code = connection.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException(code + " " + connection.getResponseMessage());
			}
			InputStream body = connection.openInputStream();
			synchronized (this) {
				this.in = body;
				this.notifyAll();
			}
		} catch (IOException e) {
			failure = e;
		}
		synchronized (this) {
			if (this.timedOut) {
				failure = new InterruptedIOException("no response in " + timeout + " ms");
			}
		}
		if (failure != null) {
			this.close();
			throw failure;
		}
	}

	/** The watchdog: closes the connection when no response has come once the timeout is over. */
	public void run() {
		long end = System.currentTimeMillis() + this.timeout;
		synchronized (this) {
			for (long left = this.timeout; this.in == null && !this.closed && left > 0;
					left = end - System.currentTimeMillis()) {
				try {
					this.wait(left);
				} catch (InterruptedException e) {
					return;
				}
			}
			if (this.in != null || this.closed) {
				return;
			}
			this.timedOut = true;
		}
		try {
			this.connection.close();
		} catch (IOException e) {
			CalraRel.out.println("closing a connection with no response: " + e);
		}
	}

	public int read() throws IOException {
		return this.in.read();
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return this.in.read(buffer, offset, length);
	}

	/** Closes the connection, then the stream, and stops the watchdog. */
	public void close() throws IOException {
		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}
		try {
			this.connection.close();
		} finally {
			if (this.in != null) {
				this.in.close();
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("J");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
