/*
 * Base for a network request that runs on its own thread and is kept in Client.requests under a
 * sequential id from construction until run ends. run calls execute, which opens a connection
 * through Client.openConnection, lets a subclass wrap the stream and parse it, and always closes
 * the connection. Failures reach onError unless cancel was called first. A subclass reports the
 * status line and header strings through readHeader and sendResponse, which push them onto
 * Client.stack; operation type 0 skips every screen and stack update.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import calrarel.CalraRel;

public abstract class NetworkRequest extends Thread {

	/**
	 * Shared by all instances and reset only by staticSuperCleaningRoutine, so ids start again at
	 * 1 after a reset.
	 */
	private static int counter;

	public int operationType;

	public Integer id;

	public String url;

	public String contentType;

	public String accept;

	public boolean gzip;

	public ConnectionStream connection;

	public boolean cancelled;

	public int timeout;

	static {
		CalraRel.classLoaded("k");
	}

	public void cancel() {
		this.cancelled = true;
	}

	public NetworkRequest(String url, int operationType) {
		super();
		this.url = url;
		this.operationType = Client.mapOperation(operationType);

		++counter;

		this.id = new Integer(counter);

		Client.requests.put(this.id, this);
	}

	public final void markBusy() {
		if(this.operationType != 0) {
			Client.screen.showBusy(Client.progressId(this.operationType));
		}

	}

	public final void setProgress(int progress) {
		if(this.operationType != 0) {
			Client.screen.showProgress(Client.progressId(this.operationType), progress);
		}

	}

	public final void readHeader(DataInputStream in) throws IOException {
		int responseCode = in.readShort();
		String responseMessage = String.valueOf(responseCode);
		// The first string after the code is read and dropped; code 200 followed by text OK gives
		// "200 OK".
		in.readUTF();
		responseMessage = responseMessage + " " + in.readUTF();
		int headerCount = in.readShort();
		// The count is doubled so that twice as many strings are read, e.g. 3 yields 6 strings.
		headerCount <<= 1;
		Vector headerLines = new Vector(headerCount);

		for(int i = 0; i < headerCount; ++i) {
			headerLines.addElement(in.readUTF());
		}

		this.sendResponse(responseMessage, headerLines);
	}

	public void sendResponse(String responseMessage, Vector headerLines) {
		if (this.operationType == 0) {
			return;
		}

		Client.screen.endRequest();
		if (this.cancelled) {
			Client.screen.cancelRequest();
			return;
		}

		Client.stack.pushInt(Client.stack.newString(responseMessage)); // The response message
		if (headerLines == null || headerLines.isEmpty()) {
			Client.stack.pushInt(0);
		} else {
			Client.stack.newArray(headerLines.size()); // how many header lines are there ?
			for (Enumeration e = headerLines.elements(); e.hasMoreElements(); Client.stack.pushString((String) e.nextElement()));
			Client.stack.pushInt(Client.popArray());
		}

	}

	public NetworkRequest(String url, int operationType, String contentType, String accept,
			boolean gzip, int timeout) {
		this(url, operationType);
		this.contentType = contentType;
		this.accept = accept;
		this.gzip = gzip;
		this.timeout = timeout;
	}

	public void run() {
		try {
			Client.initNetwork();
			this.execute();
		} catch (Exception e) {
			// A cancelled request ends quietly; otherwise a null exception message falls back to
			// toString, so onError always gets text.
			if (!this.cancelled) {
				CalraRel.out.println("exception in network request thread, stack trace follows");
				e.printStackTrace();
				String message;
				if ((message = e.getMessage()) == null) {
					message = e.toString();
				}
				this.onError(message);
			}
		}

		// Runs after both success and a caught exception, so the operation is ended and the
		// registry entry dropped either way.
		Client.endOperation(this.operationType);
		Client.requests.remove(this.id);
	}

	public abstract void onError(String message);

	public void execute() throws IOException {
		// the connection factory reads its parameters from fixed slots
		Object[] args = new Object[80];
		int[] argTypes = new int[80];
		if (this.contentType == null) {
			// Null becomes empty so the getBytes call below cannot fail.
			this.contentType = "";
		}
		args[64] = this.contentType.getBytes();
		argTypes[65] = this.gzip ? 1 : 0;
		// Slot 29 flags whether slot 42 carries an accept value: 3 when present, 1 when null.
		argTypes[29] = this.accept != null ? 3 : 1;
		args[42] = this.accept;
		argTypes[37] = this.timeout;
		args[53] = this.url;

		this.connection = Client.openConnection(args, argTypes);

		try {
			// cancel may be called between opening and this check; the response is then left
			// unread but the connection still closes.
			if (!this.cancelled) {
				DataInputStream responseStream = new DataInputStream(this.wrapStream(this.connection));
				this.parseResponse(responseStream);
			}
		} finally {
			this.connection.close();
		}

	}

	public InputStream wrapStream(InputStream input) {
		return input;
	}

	public abstract void parseResponse(DataInputStream in)
		throws IOException;

	public static void staticClinitSuperClone() {
	    CalraRel.classLoaded("k");
	}

	public static void staticSuperCleaningRoutine() {
	    counter = 0;
	}
}
