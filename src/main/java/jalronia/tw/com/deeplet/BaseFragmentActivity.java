package jalronia.tw.com.deeplet;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the screens that host fragments: onCreate sets the layout the subclass names, so the
 * fragments declared in it exist right after super.onCreate.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Read in onCreate before the subclass's own onCreate body runs, so it must not depend on
     * state that body sets up.
     */
    abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
    }
}
