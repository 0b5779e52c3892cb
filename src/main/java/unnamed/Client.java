package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import calrarel.CalraRel;

/**
 * The client the request and runner threads work for: its table of running requests, the screen
 * they report to, the stack their responses are pushed on and the connections they open. An
 * instance serves as the screen, as the stack, or as a client with a handler to run.
 */
public final class Client {

	/** How many operation kinds there are; kind 0 runs unseen. */
	private static final int OPERATION_KINDS = 8;

	/** How many requests may use the network at once. */
	private static final int MAX_CONNECTIONS = 2;

	/** The running requests by id. */
	public static Hashtable requests = new Hashtable();

	/** The client whose screen shows the requests' progress. */
	public static Client screen = new Client();

	/** The client whose stack the responses are pushed on. */
	public static Client stack = new Client();

	/** The requests running per operation kind. */
	private static int[] running = new int[OPERATION_KINDS];

	/** The requests using the network now. */
	private static int connections;

	/** As a screen: the progress row shown (-1: none), its percent (-1: busy, no figure yet). */
	int shownRow = -1;
	int shownPercent = -1;

	/** As a screen: whether the last request it showed was cancelled. */
	boolean shownCancelled;

	/** As a stack: its slots, and how many are in use. */
	int[] slots = new int[16];
	int top;

	/** As a stack: the objects its handles stand for; handle h is element h - 1, 0 is null. */
	Vector objects = new Vector();

	/** As a stack: where each array still being filled starts. */
	Vector arrayStarts = new Vector();

	/** As a client: the handler, and the request and response it runs on. */
	Handler handler;
	Object request;
	Object response;

	/** What a client runs on its request and response. */
	public interface Handler {
		void handle(Object request, Object response);
	}

	static {
		CalraRel.classLoaded("Browser");
	}

	/** The kind a request of this type runs as (0 for a type out of range), counted as running. */
	public static synchronized int mapOperation(int type) {
		int kind = type > 0 && type < OPERATION_KINDS ? type : 0;
		running[kind]++;
		return kind;
	}

	/** The screen's progress row for a kind: a row per kind with requests running, in order. */
	public static synchronized int progressId(int kind) {
		int row = 0;
		for (int k = 1; k < kind; k++) {
			if (running[k] > 0) {
				row++;
			}
		}
		return row;
	}

	/** Waits until fewer than MAX_CONNECTIONS requests use the network, then takes a place. */
	public static synchronized void initNetwork() {
		boolean interrupted = false;
		while (connections >= MAX_CONNECTIONS) {
			try {
				Client.class.wait();
			} catch (InterruptedException e) {
				interrupted = true;
			}
		}
		connections++;
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
	}

	/** Ends a request of this kind: it stops counting as running and gives its place back. */
	public static synchronized void endOperation(int kind) {
		if (running[kind] > 0) {
			running[kind]--;
		}
		if (connections > 0) {
			connections--;
		}
		Client.class.notifyAll();
	}

	/**
	 * Opens the connection the slots describe: 53 the URL, 64 the content type's bytes, 42 the
	 * Accept header when slot type 29 is 3, gzip asked for when slot type 65 is 1, slot type 37
	 * the timeout in milliseconds (0: none).
	 */
	public static ConnectionStream openConnection(Object[] args, int[] argTypes)
		throws IOException {
		int timeout = argTypes[37];
		HttpConnection connection =
			(HttpConnection) Connector.open((String) args[53], Connector.READ, timeout > 0);
		try {
			byte[] contentType = (byte[]) args[64];
			if (contentType != null && contentType.length > 0) {
				connection.setRequestProperty("Content-Type", new String(contentType));
			}
			if (argTypes[29] == 3) {
				connection.setRequestProperty("Accept", (String) args[42]);
			}
			if (argTypes[65] == 1) {
				connection.setRequestProperty("Accept-Encoding", "gzip");
			}
		} catch (IOException e) {
			connection.close();
			throw e;
		}
		return new ConnectionStream(connection, timeout);
	}

	/** As a screen: shows the row busy, with no figure yet. */
	public synchronized void showBusy(int row) {
		this.shownRow = row;
		this.shownPercent = -1;
		this.shownCancelled = false;
	}

	/** As a screen: shows the row at this percent, kept within 0 to 100. */
	public synchronized void showProgress(int row, int percent) {
		this.shownRow = row;
		this.shownPercent = percent < 0 ? 0 : (percent > 100 ? 100 : percent);
	}

	/** As a screen: the request has ended; no row is shown. */
	public synchronized void endRequest() {
		this.shownRow = -1;
		this.shownPercent = -1;
	}

	/** As a screen: shows that the request was cancelled. */
	public synchronized void cancelRequest() {
		this.shownCancelled = true;
	}

	/** As a stack: pushes a value, growing the slots when full. */
	public synchronized void pushInt(int value) {
		if (this.top == this.slots.length) {
			int[] grown = new int[this.top * 2];
			System.arraycopy(this.slots, 0, grown, 0, this.top);
			this.slots = grown;
		}
		this.slots[this.top++] = value;
	}

	/** As a stack: keeps the string and gives its handle. */
	public synchronized int newString(String value) {
		this.objects.addElement(value);
		return this.objects.size();
	}

	/** As a stack: pushes the handle of the string. */
	public synchronized void pushString(String value) {
		this.pushInt(this.newString(value));
	}

	/** As a stack: pushes the handle of a new array; handles pushed after it are its elements. */
	public synchronized void newArray(int length) {
		this.objects.addElement(new Object[length]);
		this.arrayStarts.addElement(new Integer(this.top));
		this.pushInt(this.objects.size());
	}

	/**
	 * Fills the stack's last new array with the objects of the handles pushed since, pops them
	 * and the array, and gives the array's handle.
	 */
	public static int popArray() {
		Client s = stack;
		synchronized (s) {
			int start = ((Integer) s.arrayStarts.lastElement()).intValue();
			s.arrayStarts.removeElementAt(s.arrayStarts.size() - 1);
			int handle = s.slots[start];
			Object[] array = (Object[]) s.objects.elementAt(handle - 1);
			if (s.top - start - 1 != array.length) {
				throw new IllegalStateException("array of " + array.length + " given "
					+ (s.top - start - 1) + " elements");
			}
			for (int i = 0; i < array.length; i++) {
				int element = s.slots[start + 1 + i];
				array[i] = element == 0 ? null : s.objects.elementAt(element - 1);
			}
			s.top = start;
			return handle;
		}
	}

	public static Handler accessHandler(Client client) {
		return client.handler;
	}

	public static Object accessRequest(Client client) {
		return client.request;
	}

	public static Object accessResponse(Client client) {
		return client.response;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("Browser");
		requests = new Hashtable();
		screen = new Client();
		stack = new Client();
		running = new int[OPERATION_KINDS];
		connections = 0;
	}

	public static void staticSuperCleaningRoutine() {
		requests = null;
		screen = null;
		stack = null;
		running = null;
		connections = 0;
	}
}
