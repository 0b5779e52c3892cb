/*
 * Holds one header entry read from a binary stream, in one of four layouts chosen by kind (1, 2, 3
 * or any other value). A constructor fixes kind and presets some fields to -1 or 0. read then
 * parses that layout, adds indexBase to the stored index and returns it. getType and getIndex turn
 * kind into a type code and into the field that holds the index.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

import calrarel.CalraRel;

public final class DataRecord extends RecordBase {
    public byte[] data;
    public int offset;
    public int length;
    public int count;
    /**
     * Chooses the layout in read, getType and getIndex; the no-argument constructor leaves it at
     * -1, which read treats as the four-byte fallback.
     */
    public int kind;
    public byte format;
    public byte typeCode;
    public boolean hasExtra;
    public int[] values;

    public boolean compressed;

    static {
        CalraRel.classLoaded("g");
    }

    public DataRecord() {
        this.kind = -1;
        this.offset = -1;
    }

    public DataRecord(int code) {
        this.kind = 1;
        this.typeCode = 0;
        this.format = 0;
    }

    public DataRecord(int first, int second) {
        this.kind = 2;
        this.offset = -1;
        this.length = -1;
        this.count = -1;
    }

    public DataRecord(int first, int second, int third) {
        this.kind = 3;
        this.count = -1;
        this.format = 0;
        this.typeCode = 0;
    }

    public DataRecord(int rowCount, byte typeCode, boolean hasRows, byte format, int dataLength) {
        this.kind = 3;
        this.count = rowCount;
        this.typeCode = typeCode;
        this.compressed = hasRows;
        this.format = format;
        this.length = dataLength;
    }

    public final byte getType() {
        // Kind 3 gives 2, kind 2 gives 1, kind 1 gives 4, and any other kind gives 0.
        return (byte)(this.kind != 3 ? (this.kind != 2 ? (this.kind != 1 ? 0 : 4) : 1) : 2);
    }

    public final int getIndex() {
        // Agrees with read's return value for kinds 2 and 3; for kind 1 this returns -1 while read
        // returns values[0].
        return this.kind != 3 ? (this.kind != 2 ? -1 : this.offset) : this.count;
    }

    public final int read(DataInput in, int indexBase) throws IOException {

        // the boolean flags are set when their header bit is clear
        if(this.kind == 3) {
            this.count = indexBase + in.readInt();
            int info = in.readUnsignedByte();
            this.typeCode = (byte)(info & 7);
            this.compressed = (info & 8) == 0;
            // Example: info byte 37 gives typeCode 5, compressed true because bit 3 is clear, and
            // format 2.
            this.format = (byte)((info & 112) >> 4);
            this.length = in.readInt();
            return this.count;
        } else if(this.kind == 2) {
            this.offset = indexBase + in.readInt();
            this.length = in.readUnsignedShort();
            this.count = in.readUnsignedShort();
            // The buffer takes the larger of the two shorts, so length 10 and count 16 read 16
            // bytes.
            int recordLen = this.length > this.count?this.length:this.count;
            this.data = new byte[recordLen];
            in.readFully(this.data);
            return this.offset;
        } else if(this.kind == 1) {
            int info = in.readUnsignedByte();
            this.format = (byte)(info & 7);
            this.hasExtra = (info & 8) == 0;
            this.typeCode = (byte)((info & 112) >> 4);
            this.compressed = (info & 128) == 0;
            this.offset = in.readInt();
            int numBlocks = in.readShort();
            this.values = new int[numBlocks];
            // Block starts are delta coded and this first entry is always written, so at least one
            // block is expected; with base 100 and ints 5, 3, 2 the values are 105, 108, 110.
            this.values[0] = indexBase + in.readInt();

            for(int i = 1; i < numBlocks; ++i) {
                this.values[i] = in.readInt() + this.values[i - 1];
            }

            return this.values[0];
        } else {
            this.offset = in.readInt();
            this.data = new byte[4];
            in.readFully(this.data);
            return 0;
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("g");
    }

    public static void staticSuperCleaningRoutine() {
    }
}
