package unnamed;

import calrarel.CalraRel;

/**
 * Holds its own copy of the bytes; getData returns that internal array, not a copy.
 */
public final class BytesData implements ByteSource {
    private byte[] data;

    static {
        CalraRel.classLoaded("dg");
    }

    /**
     * Copies the whole array; a null array throws NullPointerException here.
     */
    public BytesData(byte[] data) {
        this(data, 0, data.length);
    }

    private BytesData(byte[] data, int offset, int len) {
        this.data = new byte[len];
        System.arraycopy(data, 0, this.data, 0, len);
    }

    public final byte[] getData() {
        return this.data;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("dg");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
