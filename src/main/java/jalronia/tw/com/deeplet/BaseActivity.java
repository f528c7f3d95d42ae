package jalronia.tw.com.deeplet;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's screens: onCreate sets the layout the subclass names, so the subclass can look
 * up its views right after super.onCreate.
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Read in onCreate before the subclass's own onCreate body runs, so it must not depend on
     * state that body sets.
     */
    abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }
}
