package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.StreamConnection;

import calrarel.CalraRel;

/**
 * A protocol connection implementation using HTTP POST requests.
 */
public final class HttpChannel extends ProtocolConnection {
	private StreamListener listener;
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	private ReaderThread worker;
	private int lastStatus;

	static {
		CalraRel.classLoaded("aq");
	}

	public final void connect(String host, int port, StreamListener listener, String sessionId, int lastSequence) {
		try {
			// A second connect without a disconnect in between throws.
			if (this.connected) {
				throw new RuntimeException("Already connected.");
			}
			
			// Drops bytes left over from an earlier session.
			this.buffer.reset();
		
			this.sessionKey = null;
			// connected is set before the worker starts, so the check after the wait sees false
			// only if it was cleared during connection.
			this.connected = true;
			this.host = host;
			this.listener = listener;
			this.worker = new ReaderThread(this);
			this.worker.start();
			
			// Wait while the worker is still connecting
			synchronized (this.worker) {
				// The state is checked under the worker's lock, so a worker that has already
				// finished connecting does not leave this thread waiting for a notify that has
				// passed.
				if (this.worker.state == 1) {
					try {
						this.worker.wait();
					} catch (Exception e) {
					
					}
				}
			}
			
			if (!this.connected) {
				throw new IOException("Connection failed");
			}
		} catch (Throwable error) {
			// sneakyThrow lets the checked IOException pass out although connect declares no
			// exceptions.
			throw sneakyThrow(error);
		}
	}
	
	/**
	 * Packet layout: one marker byte, a 4-byte big-endian length, then the data. A 300-byte
	 * payload gives length bytes 00 00 01 2C, and null data gives length 0.
	 */
	private void writePacket(int marker, byte[] data) {
		try {
			synchronized (this.buffer) {
				this.buffer.write(marker);
		
				int length = data == null ? 0 : data.length;
				// No mask is needed here because ByteArrayOutputStream.write keeps only the low 8
				// bits.
				this.buffer.write(length >> 24);
				this.buffer.write((length >> 16) & 0xFF);
				this.buffer.write((length >> 8) & 0xFF);
				this.buffer.write((length) & 0xFF);
	
				if (data != null) {
					this.buffer.write(data);
				}
			}
			
			// The worker is woken only after the buffer lock is released, so it can take the
			// buffer at once.
			synchronized (this.worker) {
				this.worker.notifyAll();
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	public final void send(int streamID, int opCode, byte[] data) {
		// Data sent after disconnect is dropped without an error.
		if (!this.connected) {
			return;
		}
	
		try {
			writeFrame(this.buffer, streamID, opCode, data, 0, data == null ? 0 : data.length);
			
			synchronized (this.worker) {
				this.worker.notifyAll();
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	public final void sendRange(int streamID, int opCode, byte[] data, int offset, int length) {
		if (!this.connected) {
			return;
		}

		try {
			writeFrame(this.buffer, streamID, opCode, data, offset, length);
			
			synchronized (this.worker) {
				this.worker.notifyAll();
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	public final void sendEncrypted(int streamID, int opCode, byte[] data) {
		writeEncrypted(this.buffer, streamID, opCode, data);
		
		synchronized (this.worker) {
			this.worker.notifyAll();
		}
	}
	
	public final void disconnect() {
		synchronized (this.buffer) {
			if (this.connected) {
				// The empty close packet is queued under the buffer lock before connected is
				// cleared.
				this.writePacket(PacketEncoder.CLOSE, null);
				this.connected = false;
			}
		}
		
		synchronized (this.worker) {
			this.worker.notifyAll();
		}
		
		try {
			// Blocks the caller until the worker thread has ended.
			this.worker.join();
		} catch (Exception error) {
			error.printStackTrace();
		}
	}
	
	public final StreamConnection openConnection() {
		try {
			String endpoint = new StringBuffer()
				.append("http://")
				.append(this.host)
				.append("/")
				.toString();
		
			HttpConnection con = (HttpConnection)Connector.open(endpoint, Connector.READ_WRITE);
			con.setRequestMethod("POST");
			// Asks the server to close after each request, so each flush of the buffer goes in a
			// separate POST.
			con.setRequestProperty("Connection", "close");
			
			OutputStream out;
			
			out = ((OutputConnection)con).openOutputStream();
			
			return new ConnectionOutput(this, out, con);
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}

	// Package-level access to the channel's state for its worker (ReaderThread) and ConnectionOutput
	static StreamListener getListener(HttpChannel channel) {
		return channel.listener;
	}

	static int bufferedCount(HttpChannel channel) {
		// Reads the size without the buffer lock, so writers may change the value right after it
		// is read.
		return channel.buffer.size();
	}

	// Returns the queued packets and empties the queue, under the lock the writers use.
	static byte[] takeBuffered(HttpChannel channel) {
		synchronized (channel.buffer) {
			byte[] data = channel.buffer.toByteArray();
			channel.buffer.reset();
			return data;
		}
	}

	static void setLastStatus(HttpChannel channel, int status) {
		channel.lastStatus = status;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("aq");
	}

	public static void staticSuperCleaningRoutine() {}

	// Rethrows any exception, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast does no check, so any Throwable is thrown as is. The return
		// type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
