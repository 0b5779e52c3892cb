package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.bouncycastle.crypto.params.KeyParameter;

import calrarel.CalraRel;

/**
 * HttpChannel's worker: posts what the channel has queued to the gateway, one HTTP request at a
 * time, polls when nothing is queued, and hands every frame of the answers to the listener.
 */
public final class ReaderThread extends Thread {
	/** Milliseconds between requests while nothing is queued. */
	static final int POLL_INTERVAL = 2000;

	/** 1 while the first exchange opens the session, 2 while it is open, 0 once this ended. */
	int state = 1;
	private final HttpChannel channel;
	/** Given by the gateway in its first answer; every request starts with it. */
	private byte[] sessionId = new byte[0];

	static {
		CalraRel.classLoaded("de");
	}

	public ReaderThread(HttpChannel channel) {
		this.channel = channel;
	}

	/**
	 * The first request carries an empty session id; its answer must give the session id and
	 * key, or the connect fails. Then each pass sends the queue, at least every POLL_INTERVAL ms.
	 * Once disconnect() has cleared connected, the last queue (ending in the close packet) is
	 * sent and the worker ends. A failed request or a close packet from the gateway ends the
	 * session; the listener's onClose hears of it unless disconnect() was the cause.
	 */
	public final void run() {
		boolean lost = false;
		try {
			if (!exchange(new byte[0]) || this.sessionId.length == 0 || this.channel.sessionKey == null) {
				throw new IOException("The gateway opened no session");
			}
			setState(2);

			while (true) {
				boolean last;
				synchronized (this) {
					// HttpChannel notifies this object whenever it queues something.
					if (this.channel.connected && HttpChannel.bufferedCount(this.channel) == 0) {
						wait(POLL_INTERVAL);
					}
					last = !this.channel.connected;
				}
				if (!exchange(HttpChannel.takeBuffered(this.channel))) {
					lost = true;
					break;
				}
				if (last) {
					break;
				}
			}
		} catch (Throwable error) {
			error.printStackTrace();
			lost = true;
		}

		boolean wasOpen = this.state == 2;
		// disconnect() clears connected before the last request, so only a loss finds it set.
		boolean report = lost && this.channel.connected;
		this.channel.connected = false;
		synchronized (this.channel.lock) {
			// Frees writers still waiting for a key that will not come.
			this.channel.lock.notifyAll();
		}
		setState(0);
		if (report && wasOpen) {
			HttpChannel.getListener(this.channel).onClose();
		}
	}

	private void setState(int state) {
		synchronized (this) {
			this.state = state;
			// HttpChannel.connect waits on this object while state is 1.
			notifyAll();
		}
	}

	/**
	 * One request: the session frame (stream 0, op 0, the session id), then the queued packets;
	 * then the answer's packets are read. Returns false when the gateway sent a close packet.
	 */
	private boolean exchange(byte[] queued) throws IOException {
		StreamConnection con = this.channel.openConnection();
		try {
			OutputStream out = con.openOutputStream();
			this.channel.sendFrame(out, 0, 0, this.sessionId);
			out.write(queued);

			DataInputStream in = con.openDataInputStream();
			PacketEncoder decoder = this.channel.encoder;
			StreamListener listener = HttpChannel.getListener(this.channel);
			int marker;
			while ((marker = decoder.read(in, this.channel.cipher, this.channel.sessionKey)) != -1) {
				if (marker == PacketEncoder.CLOSE) {
					return false;
				}
				byte[] frame = decoder.frame;
				int length = decoder.frameLength;
				if (frame[0] == 0 && frame[1] == 0) {
					// stream 0, op 0: the session id
					this.sessionId = new byte[length - 2];
					System.arraycopy(frame, 2, this.sessionId, 0, length - 2);
				} else if (frame[0] == 0 && frame[1] == 1) {
					// stream 0, op 1: the session key
					byte[] key = new byte[PacketEncoder.BLOCK_SIZE];
					System.arraycopy(frame, 2, key, 0, key.length);
					synchronized (this.channel.lock) {
						this.channel.sessionKey = new KeyParameter(key);
						this.channel.lock.notifyAll();
					}
				} else {
					listener.onData(frame, length);
				}
			}
			return true;
		} finally {
			con.close();
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("de");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
