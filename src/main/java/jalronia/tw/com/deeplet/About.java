/*
 * Shows the app version and a privacy policy link, then starts a background thread that posts one
 * message a second to a handler. On the main thread the handler calls
 * ActivityCommonAction.showAlarmNotifyMsg with this activity, a code and the name of this class's
 * back method. The loop ends once m_checking is cleared in onBackPressed or onDestroy.
 */
package jalronia.tw.com.deeplet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class About extends BaseActivity {
    private static final int UNREGISTER = 3;
    /**
     * Holds the name of the public back method below as a string, so the two must stay identical.
     */
    private static final String REFLECTION_FUNCTION_NAME = "reflection_about_back_Btn_Function";
    /**
     * Static and replaced on every onCreate; the worker thread always posts to the current
     * instance.
     */
    private static MessageHandle showAlarmNotifyMsgHandler;
    /**
     * Volatile so the worker thread sees the false value written on the main thread.
     */
    private volatile boolean m_checking;

    @Override
    public int getLayoutResId() {
        return R.layout.about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i("About", "onCreate");

        ActivityCommonAction.AppInit(this);

        Init_Controls();

        // Built in onCreate, on the main thread, so its messages are handled there; it must exist
        // before checkStatus starts posting.
        showAlarmNotifyMsgHandler = new MessageHandle(this);
        m_checking = true;

        checkStatus();
    }

    private void Init_Controls(){
        Button about_back_Btn = findViewById(R.id.about_back_Btn);

        // Only phones get the shared button size; tablets keep the size from the layout.
        if (!ActivityCommonAction.isTablet) {
            ViewGroup.LayoutParams params = about_back_Btn.getLayoutParams();
            params.width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
            params.height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
        }

        // Assumes the background is a StateListDrawable; the tint is applied to all its states.
        StateListDrawable background = (StateListDrawable) about_back_Btn.getBackground();
        ColorFilter filter = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);
        background.setColorFilter(filter);

        TextView textSoftwareVersion = findViewById(R.id.Text_SoftwareVersion);
        // The layout text is kept as a prefix, so "Version" with versionName 1.2 and code 12 shows
        // "Version 1.2(12)".
        String versionDisplay = textSoftwareVersion.getText().toString();
        PackageManager packagemanager = this.getPackageManager();
        PackageInfo packageinfo;

        try {
            packageinfo = packagemanager.getPackageInfo(this.getPackageName(), 0);
            String version = packageinfo.versionName;
            int code = packageinfo.versionCode;

            textSoftwareVersion.setText(versionDisplay + " " + version + "(" + code + ")");
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView textPrivacyPolicy = findViewById(R.id.Text_PrivacyPolicy);
        String sURL = getString(R.string.STR_PRIVACYPOLICY);
        String sContent = "<a href=http://www.appvendor.example/products_remoteapp/products_detail_app.html>"+sURL+"</a>";
        textPrivacyPolicy.setText(Html.fromHtml(sContent));
        // Without LinkMovementMethod the link would show but not respond to taps.
        textPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving so the worker loop stops within about one second.
        m_checking = false;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        m_checking = false;
        super.onDestroy();
    }

    public void onClickFunction(View view){
        // Only the back button is handled; clicks from other views are ignored.
        if (view.getId() == R.id.about_back_Btn) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Same effect as the back button; its name is the string in REFLECTION_FUNCTION_NAME.
     */
    public void reflection_about_back_Btn_Function() {
        onBackPressed();
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    // ////// If other monitoring thread is running, please put monitoring procedure into here //////
    // //////////////////////////////////////////////////////////////////////////////////////////////
    private void checkStatus() {
        // A separate thread because the loop sleeps and would block the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                checkAlarmNotify();
            }
        };
        thread.start();
    }

    private void checkAlarmNotify() {
        // The flag is read once per pass, so after it turns false at most one more message is
        // sent.
        while (m_checking) {
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static with a weak reference so pending messages don't keep a finished activity in memory.
     */
    private static class MessageHandle extends Handler {
        private final WeakReference<About> mActivity;

        MessageHandle(About activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            About activity = mActivity.get();
            // If the activity was already collected, the tick is dropped.
            if (activity != null) {
                ActivityCommonAction.showAlarmNotifyMsg(activity, UNREGISTER, REFLECTION_FUNCTION_NAME);
            }
        }
    }
}
