package jalronia.tw.com.deeplet;

import android.app.Activity;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: starts the stand-in DVR on 127.0.0.1 (stubs/dvr, ports
 * -Ddvr.ctrlPort/-Ddvr.dataPort, default 6067/6068), sends the manifest's launcher intent and runs the app for -Dstart.seconds (default 10), saving a PNG of each activity it reaches. Asserts nothing.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        stubs.dvr.DvrStandIn.start();
        Host host = Host.launch();
        // Run time comes from -Dstart.seconds, in whole seconds: the default 10 gives 10 000 ms of
        // polling.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 10);
        Activity shown = null;
        while (System.currentTimeMillis() < end) {
            host.run(200);
            // The top activity is polled every 200 ms. A new one gets another 500 ms on the looper
            // before its PNG is taken.
            if (host.top() != shown) {
                shown = host.top();
                host.run(500);
                File png = host.shot(shown.getClass().getSimpleName());
                System.out.println("activity " + shown.getClass().getName() + " -> " + png);
            }
        }
        stubs.dvr.DvrStandIn.stop();
    }
}
