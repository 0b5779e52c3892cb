/*
 * Receives streamed input: chunks of data with their valid length, then a close notice.
 */
package unnamed;

public interface StreamListener {
    void onData(byte[] data, int dataLen);

    void onClose();
}
