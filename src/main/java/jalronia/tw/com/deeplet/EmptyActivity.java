package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of an alarm notification while the app runs: opening it brings the app's task forward,
 * and it closes at once, so the screen underneath shows the alarm.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty);
        // Finishing in onCreate means the screen never stays on this activity.
        finish();
    }
}
