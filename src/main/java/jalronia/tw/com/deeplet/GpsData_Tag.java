/*
 * Wraps a fixed 100-byte buffer that is zero-filled on construction.
 */
package jalronia.tw.com.deeplet;

class GpsData_Tag {
    byte[] data;

    GpsData_Tag() {
        data = new byte[100];
        for (int i = 0; i < 100; i++)
            data[i] = 0;
    }
}
