// Stand-in for the vendor's P2P SDK channel status (not served): only the field the app reads.
package com.tutk.IOTC;

public class St_RDT_Status {
    public int BufSizeInRecvQueue;
}
