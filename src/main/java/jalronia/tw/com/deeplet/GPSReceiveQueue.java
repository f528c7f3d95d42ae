/*
 * Holds one static blocking queue of at most 20 GPS coordinates, which GPSThread drains.
 */
package jalronia.tw.com.deeplet;

import java.util.concurrent.ArrayBlockingQueue;

public class GPSReceiveQueue {

    static final int MAX_GPS_QUEUE_SIZE = 20;
    static ArrayBlockingQueue<GpsCoordinate> m_gpsQueue = new ArrayBlockingQueue<GpsCoordinate>(MAX_GPS_QUEUE_SIZE);

}
