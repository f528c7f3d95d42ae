/*
 * Parses a byte array as a fixed 92-byte header followed by a payload. The constructor walks the
 * attrs names in order, finds each field by reflection, reads it from a ByteBuffer according to
 * its type and adds up the bytes consumed; whatever follows the header becomes byData. The getters
 * read single header fields or copy part of the payload.
 */
package jalronia.tw.com.deeplet;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class FrameData {
    byte[] byID = new byte[8];
    byte byVersion;
    byte byCh;
    byte byAudioCh;
    byte[] cTag = new byte[9];
    byte[] cTagReserved = new byte[2];
    byte byStreamType;
    byte byFrameType;
    byte byEncStandard;
    byte byEncSize;
    byte byiIPS;
    byte byoIPS;
    int dwLength;
    short wTimeCode;
    byte byStatus;
    byte[] byReserved1 = new byte[5];
    int dwSec;
    int dwMs;
    int dwHiPTS;
    int dwLoPTS;
    int dwOffPrevGop;
    int dwOffNextGop;
    int dwChSeq;
    int dwSequence;
    byte[] byReserved2 = new byte[16];
    int dwCheckSum;
    /**
     * Replaced when the frame has bytes after the header; with exactly 92 bytes it keeps this
     * zeroed default.
     */
    byte[] byData = new byte[1048576];

    public FrameData(byte[] frame) {
        ByteBuffer buff = ByteBuffer.wrap(frame);
        int bytesRead = 0;

        // This order sets the wire order. A name with no matching field is logged and skipped
        // without consuming any bytes.
        String[] attrs =
                { "byID", "byVersion", "byCh", "byAudioCh", "cTag", "cTagReserved", "byStreamType", "byFrameType",
                        "byEncStandard", "byEncSize", "byiIPS", "byoIPS", "dwLength", "wTimeCode", "byStatus",
                        "byReserved1", "dwSec", "dwMs", "dwHiPTS", "dwLoPTS", "dwOffPrevGop", "dwOffNextGop", "dwChSeq",
                        "dwSequence", "byReserved2", "dwCheckSum", "byData" };

        for (String attr : attrs) {
            try {
                Field field = this.getClass().getDeclaredField(attr);

                if (field.getType().isArray() && field.getType().getComponentType() == byte.class
                        && field.getName().equals("byData")) {
                    // No read
                } else {
                    field.setAccessible(true);
                    if (field.getType() == int.class) {
                        // The order switches to little-endian at the first int, dwLength; the only
                        // short, wTimeCode, comes later, so every multi-byte field is read
                        // little-endian.
                        buff.order(ByteOrder.LITTLE_ENDIAN);
                        field.setInt(this, buff.getInt());
                        bytesRead += 4;
                    } else if (field.getType() == short.class) {
                        field.setShort(this, buff.getShort());
                        bytesRead += 2;
                    } else if (field.getType() == byte.class) {
                        field.setByte(this, buff.get());
                        bytesRead += 1;
                    } else if (field.getType().isArray() && field.getType().getComponentType() == byte.class) {
                        // Fills the array allocated at its declaration, so that array's length
                        // sets how many bytes are read.
                        byte[] data = (byte[]) field.get(this);
                        buff.get(data);
                        bytesRead += data.length;
                    }
                }
            } catch (NoSuchFieldException | NullPointerException | IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // A frame shorter than 92 bytes makes a read above throw BufferUnderflowException, which
        // the catch does not list.
        int bytesRemaining = frame.length - bytesRead;

        if (bytesRemaining > 0) {
            byData = new byte[bytesRemaining];
            buff.get(byData);
        }
    }

    public int getChannel() {
        // The byte is sign-extended, so values above 127 come back negative.
        return byCh;
    }

    public byte[] getData() {
        // Skips the first 32 payload bytes. Example: a 1,124-byte frame leaves 1,032 in byData and
        // returns 1,000; fewer than 32 makes copyOfRange throw.
        return Arrays.copyOfRange(byData, 32, byData.length);
    }

    public boolean isVideo() {
        // The mask ignores the top bit, so 0x02 and 0x82 both count.
        return (byStreamType & 0x7F) == 0x02;
    }

    public byte getByiIPS() {
        return byiIPS;
    }

    public boolean isEndOfFrameNeeded(long frameTime) {
        // dwSec is widened to long before the comparison.
        return dwSec > frameTime;
    }
}
