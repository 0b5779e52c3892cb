/*
 * Base for protocol connections, with two frame formats on a shared stream. Plain frames are a 0
 * byte, a 4-byte big-endian length, then the stream id, opcode and data. Encrypted frames are a 1
 * byte, a 4-byte length, then AES blocks of stream id, opcode, data and padding, encrypted with
 * sessionKey. Writers lock the output stream for each frame so concurrent frames never interleave.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import calrarel.CalraRel;

public abstract class ProtocolConnection {
  protected boolean connected;
  protected Object lock = new Object();
  protected PacketEncoder encoder = new PacketEncoder();
  protected KeyParameter sessionKey;
  protected BlockCipher cipher = new AESEngine();
  protected String host;
  
  static { CalraRel.classLoaded("bq"); }
  
  public abstract void sendRange(int streamID, int opCode, byte[] data, int offset, int length);
  
  public abstract void send(int streamID, int opCode, byte[] data);
  
  public final void sendFrame(OutputStream os, int streamID, int opCode, byte[] data)
  {
    writeFrame(os, streamID, opCode, data, 0, data == null ? 0 : data.length);
  }
  

  /**
   * Example: 3 data bytes give a length of 5 and a 10-byte packet 0,0,0,0,5,id,op,d0,d1,d2; null
   * data gives 7 bytes with length 2.
   */
  public static void writeFrame(OutputStream os, int streamID, int opCode, byte[] data, int offset, int len)
  {
    try {
      synchronized (os) {
        int len2 = data == null ? 2 : 2 + len;
        
        byte[] packet = new byte[5 + len2];
        
        packet[0] = 0;
        packet[1] = ((byte)(len2 >> 24));
        packet[2] = ((byte)(len2 >> 16));
        packet[3] = ((byte)(len2 >> 8));
        packet[4] = ((byte)len2);
        packet[5] = ((byte)streamID);
        packet[6] = ((byte)opCode);
        
        if (data != null) {
          System.arraycopy(data, offset, packet, 7, len);
        }
        os.write(packet);
      }
    } catch (IOException e) {
      // The IOException leaves unchecked, so callers need no throws clause.
      throw rethrow(e);
    }
  }
  
  public abstract void sendEncrypted(int streamID, int opCode, byte[] data);
  
  public abstract void connect(String host, int port, StreamListener listener, String sessionId, int lastSequence);
  
  /**
   * Does nothing while not connected; otherwise it waits once on lock if no session key is set
   * yet, until another thread notifies it.
   */
  protected final void writeEncrypted(OutputStream os, int streamID, int opCode, byte[] data)
  {
    if (!connected) {
      return;
    }
    
    synchronized (lock) {
      if (sessionKey == null) {
        try {
          lock.wait();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    
    // Two header bytes, stream id and opcode, come before the data.
    int len2 = data.length + 2;
    

    // padded up to the next multiple of 16 bytes
    byte[] buffer = new byte[(len2 / 16 + 1) * 16];
    int pos = len2;
    
    buffer[0] = ((byte)streamID);
    buffer[1] = ((byte)opCode);
    

    System.arraycopy(data, 0, buffer, 2, data.length);
    

    // Each pad byte holds the pad count, e.g. 13 data bytes give len2 15, a 16-byte buffer and one
    // pad byte of 1; 14 give len2 16 and a full extra block of sixteen 16s.
    for (int i = len2; i < buffer.length; i++) {
      buffer[i] = ((byte)(buffer.length - pos));
    }
    byte[] enc = new byte[buffer.length];
    try
    {
      synchronized (cipher) {
        // The cipher is shared, so it is set up again under its lock before every frame.
        cipher.init(true, sessionKey);
        // processBlock returns the AES block size of 16, which steps the offset.
        for (int offset = 0; offset < buffer.length; offset += cipher.processBlock(buffer, offset, enc, offset)) {}
      }
      
      synchronized (os) {
        // Each byte is written masked to its low 8 bits, giving a big-endian length after the tag.
        os.write(1);
        os.write(enc.length >> 24);
        os.write(enc.length >> 16 & 0xFF);
        os.write(enc.length >> 8 & 0xFF);
        os.write(enc.length & 0xFF);
        os.write(enc);
      }
    } catch (Exception e) {
      // Any failure is printed and the frame is lost without an error reaching the caller.
      e.printStackTrace();
    }
  }
  
  public abstract void disconnect();
  
  public final boolean isConnected()
  {
    return connected;
  }
  
  public abstract StreamConnection openConnection();
  
  public static void staticSuperCleaningRoutine() {}
  
  public static void staticClinitSuperClone() {
    CalraRel.classLoaded("bq");
  }
  
  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
