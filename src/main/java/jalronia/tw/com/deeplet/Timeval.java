/*
 * Pairs whole seconds with a microsecond part and turns them into text or a millisecond-based
 * Date.
 */
package jalronia.tw.com.deeplet;

import java.util.Date;

class Timeval {
    long seconds;
    int microseconds;

    public Timeval(long seconds, int microseconds) {
        this.seconds = seconds;
        this.microseconds = microseconds;
    }

    @Override
    public String toString() {
        // The microseconds are not zero-padded, so 5 s and 7 µs prints "5.7s".
        return new StringBuffer().append(seconds).append(".").append(microseconds).append("s").toString();
    }

    public Date getDate() {
        // Seconds become milliseconds and microseconds are integer-divided by 1000, which drops
        // the remainder: 12 s and 345678 µs give 12345 ms.
        return new Date(seconds * 1000 + microseconds / 1000);
    }

    public long getSeconds() {
        return seconds;
    }

    public int getMicroSeconds() {
        return microseconds;
    }
}
