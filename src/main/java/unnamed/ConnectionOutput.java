package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

import calrarel.CalraRel;

/**
 * One HTTP POST of an HttpChannel seen as a stream connection: the request body is written to
 * the output first, then opening the input sends it, checks the answer's status and reads it.
 */
public final class ConnectionOutput implements StreamConnection {
	private final HttpChannel channel;
	private final OutputStream out;
	private final HttpConnection con;
	private InputStream in;
	private boolean outClosed;

	static {
		CalraRel.classLoaded("df");
	}

	public ConnectionOutput(HttpChannel channel, OutputStream out, HttpConnection con) {
		this.channel = channel;
		this.out = out;
		this.con = con;
	}

	public final OutputStream openOutputStream() {
		return this.out;
	}

	public final DataOutputStream openDataOutputStream() {
		return new DataOutputStream(this.out);
	}

	/**
	 * Ends the request body, so the request goes out, and records the status in the channel. An
	 * answer other than 200 throws IOException.
	 */
	public final InputStream openInputStream() throws IOException {
		closeOutput();
		int status = this.con.getResponseCode();
		HttpChannel.setLastStatus(this.channel, status);
		if (status != HttpConnection.HTTP_OK) {
			throw new IOException(new StringBuffer("HTTP ").append(status).toString());
		}
		this.in = this.con.openInputStream();
		return this.in;
	}

	public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	/**
	 * Closes the body, the answer and the connection; errors while closing are ignored.
	 */
	public final void close() {
		try {
			closeOutput();
		} catch (IOException e) {
		}
		try {
			if (this.in != null) {
				this.in.close();
			}
		} catch (IOException e) {
		}
		try {
			this.con.close();
		} catch (IOException e) {
		}
	}

	private void closeOutput() throws IOException {
		if (!this.outClosed) {
			this.outClosed = true;
			this.out.close();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("df");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
