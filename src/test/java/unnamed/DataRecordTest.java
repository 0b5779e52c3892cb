/*
 * Writes one record of each of four kinds into a single stream and reads them back in order. The
 * three-, two-, one- and no-argument constructors serve kinds 3, 2, 1 and -1, as the write
 * comments label them. Each read gets base 100 and must consume exactly its own bytes, which the
 * final end-of-stream check confirms.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** One index record of each kind, read from a stream. */
public class DataRecordTest {

    @Test
    public void readsARecordOfEachKind() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(5);                   // kind 3: index, info, length
        out.writeByte(0x3D);
        out.writeInt(77);
        out.writeInt(7);                   // kind 2: offset, two lengths, data
        out.writeShort(2);
        out.writeShort(3);
        out.write(new byte[] {1, 2, 3});
        out.writeByte(0xA6);               // kind 1: info, offset, deltas
        out.writeInt(9);
        out.writeShort(3);
        out.writeInt(10);
        out.writeInt(5);
        out.writeInt(2);
        out.writeInt(42);                  // kind -1: offset, four bytes
        out.write(new byte[] {9, 8, 7, 6});
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        DataRecord rows = new DataRecord(0, 0, 0);
        // The result is the base plus the record's first int: 100 + 5 = 105.
        assertEquals(105, rows.read(in, 100));
        assertEquals(5, rows.typeCode);
        assertFalse(rows.compressed);
        assertEquals(3, rows.format);
        assertEquals(77, rows.length);

        DataRecord data = new DataRecord(0, 0);
        // Likewise 100 + 7; the second length, 3, matches the three data bytes read.
        assertEquals(107, data.read(in, 100));
        assertArrayEquals(new byte[] {1, 2, 3}, data.data);

        DataRecord blocks = new DataRecord(0);
        // Returns 100 + 10 = 110, and the values are running sums from the base: 110, 110 + 5 =
        // 115, 115 + 2 = 117, three of them as the written count 3 says.
        assertEquals(110, blocks.read(in, 100));
        assertEquals(6, blocks.format);
        assertTrue(blocks.hasExtra);
        assertEquals(2, blocks.typeCode);
        assertFalse(blocks.compressed);
        assertEquals(9, blocks.offset);
        assertArrayEquals(new int[] {110, 115, 117}, blocks.values);

        DataRecord plain = new DataRecord();
        // This kind returns 0 whatever the base, and reads its offset and exactly four bytes.
        assertEquals(0, plain.read(in, 100));
        assertEquals(42, plain.offset);
        assertArrayEquals(new byte[] {9, 8, 7, 6}, plain.data);
        // -1 shows every byte written was read, none left over.
        assertEquals(-1, in.read());
    }
}
