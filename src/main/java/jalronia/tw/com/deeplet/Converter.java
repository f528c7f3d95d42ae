/*
 * Converts Java primitives to and from little-endian byte arrays, and turns zero-terminated byte
 * buffers into strings. Encoders return a new array, and decoders read at an offset in the
 * caller's array, throwing ArrayIndexOutOfBoundsException when the array is too short. The string
 * helpers stop at the first zero byte or at the given length.
 */
package jalronia.tw.com.deeplet;

import java.io.UnsupportedEncodingException;

class Converter {


    public static byte[] Bool2ByteLH(boolean value) {
        byte data[] = new byte[1];
        data[0] = (byte) (value ? 1 : 0);
        return data;
    }

    // 將 int 轉換成 byte 的副函數
    public static byte[] Int2ByteLH(int value) {
        // In little-endian order, 0x12345678 gives {0x78, 0x56, 0x34, 0x12}; Long2ByteLH does the
        // same over 8 bytes.
        byte data[] = new byte[4];
        data[0] = (byte) (value & 0xff);
        data[1] = (byte) ((value >> 8) & 0xff);
        data[2] = (byte) ((value >> 16) & 0xff);
        data[3] = (byte) ((value >> 24) & 0xff);
        return data;
    }

    public static byte[] Short2ByteLH(short value) {
        byte data[] = new byte[2];
        data[0] = (byte) (value & 0xff);
        data[1] = (byte) ((value >> 8) & 0xff);

        return data;
    }

    public static byte[] Short2ByteHL(short value) {
        byte data[] = new byte[2];

        // This puts the high byte first, the reverse of Short2ByteLH, so 0x1234 gives {0x12,
        // 0x34}.
        data[1] = (byte) (value & 0xff);
        data[0] = (byte) ((value >> 8) & 0xff);

        return data;
    }

    public static byte[] Long2ByteLH(long value) {
        byte data[] = new byte[8];
        data[0] = (byte) (value & 0xff);
        data[1] = (byte) ((value >> 8) & 0xff);
        data[2] = (byte) ((value >> 16) & 0xff);
        data[3] = (byte) ((value >> 24) & 0xff);
        data[4] = (byte) ((value >> 32) & 0xff);
        data[5] = (byte) ((value >> 40) & 0xff);
        data[6] = (byte) ((value >> 48) & 0xff);
        data[7] = (byte) ((value >> 56) & 0xff);
        return data;
    }

    // 將 byte 轉換成 boolean 的副函數
    public static boolean byteArray2Boolean(byte b[], int index) {
        // Only the lowest bit counts, so a byte value of 2 reads as false.
        if ((b[index] & 0x01) == 0) {
            return false;
        } else {
            return true;
        }
    }

    // 將 byte 轉換成 int 的副函數
    public static int byteArray2Int(byte b[], int index) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // Masking with 0xff stops sign extension, so byte -1 adds 255, and a fourth byte of
            // 0x80 or more makes the int negative.
            value += (b[i + index] & 0xff) << (8 * i);
        }
        return value;
    }

    // 將 byte 轉換成 short 的副函數
    public static short byteArray2Short(byte b[], int index) {
        short value = 0;
        for (int i = 0; i < 2; i++) {
            // The += narrows the int sum back to short, so the bytes {0xff, 0xff} read as -1.
            value += ((b[i + index] & 0xff) << (8 * i));
        }

        return value;
    }

    public static String convertByteArrayToString(byte[] read_bytes, int length) {
        int len = 0;
        for (int i = 0; i < length; i++) if (read_bytes[i] != 0) len++;
        else break;

        // This decodes with the platform default charset.
        return new String(read_bytes, 0, len);
    }

    public static String convertByteArrayToString(byte[] read_bytes, int length, String type) {
        String ret_val = "";
        int len = 0;
        for (int i = 0; i < length; i++) if (read_bytes[i] != 0) len++;
        else break;

        try {
            // An empty charset name returns "" without decoding, and an unsupported one is logged
            // and also returns ""; a null type throws NullPointerException.
            if (!type.equals("")) {
                ret_val = new String(read_bytes, 0, len, type);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret_val;
    }

    public static char[] convertByteArrayToCharArray(byte[] buf, int start, int len) {
        int count = 0;
        for (int i = start; i < start + len; i++) {
            if (buf[i] == 0)
                break;
            count++;
        }
        return new String(buf, start, count).toCharArray();
    }


    public static long IntLoHi2Long(int hi, int lo) {
        // lo is masked to 32 bits so that a negative lo leaves the high half alone: hi = 1 and lo
        // = -1 give 0x1FFFFFFFF.
        return (((long) hi) << 32) & 0xffffffff00000000l | ((long) lo) & 0xffffffffl;
    }


}
