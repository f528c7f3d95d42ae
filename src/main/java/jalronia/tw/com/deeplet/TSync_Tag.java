/*
 * Time sync record with an enable flag and a 65-byte TSP buffer.
 */
package jalronia.tw.com.deeplet;

class TSync_Tag {
    boolean isEnable;
    byte[] TSP = new byte[65];// 64 + 1
}
