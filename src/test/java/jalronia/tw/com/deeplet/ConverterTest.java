/*
 * Checks Converter's byte-order helpers: little-endian int and short round trips that keep
 * sign-carrying high bytes, joining two ints into a long, and reading a zero-terminated byte
 * string.
 */
package jalronia.tw.com.deeplet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The byte-order rules every protocol message of the app is read and written with. */
public class ConverterTest {
    @Test
    public void littleEndianRoundTripKeepsHighBytes() {
        byte[] b = Converter.Int2ByteLH(0x80FF0102);
        assertEquals(0x80FF0102, Converter.byteArray2Int(b, 0));
        assertEquals((short) 0xFF80, Converter.byteArray2Short(Converter.Short2ByteLH((short) 0xFF80), 0));
        // The 1 ends up as the high word and -1 as the low word read unsigned (0xFFFFFFFF), so no
        // sign extension leaks into the top half.
        assertEquals(0x1FFFFFFFFL, Converter.IntLoHi2Long(1, -1));
    }

    @Test
    public void stringStopsAtFirstZeroByte() {
        byte[] b = {'D', 'V', 'R', 0, 'x'};
        assertEquals("DVR", Converter.convertByteArrayToString(b, b.length));
        assertEquals("", Converter.convertByteArrayToString(b, b.length, ""));
    }
}
