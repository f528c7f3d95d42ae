/*
 * Hosts the device list fragment and routes its requests. On tablets, detected by a
 * fragment_container view in the layout, add and edit open an EditDevice fragment in that
 * container; on phones, and for the other requests, it starts a separate activity for a result.
 * Results from those activities go back to the list fragment. It keeps the screen on, starts the
 * notification service on every resume and stops it when destroyed.
 */
package jalronia.tw.com.deeplet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

public class DeviceActivity extends BaseFragmentActivity implements
        DeviceList.DeviceListListener, EditDevice.EditDeviceListener {

    DeviceList deviceListFragment;
    public boolean stopRetryFlag = false;

    @Override
    public void deviceListClicked(int request, Bundle extras) {

        // Request codes 0 and 1 share one branch, and any code other than 0, 1, 2, 4 and 5 is
        // ignored.
        switch (request) {
            case 0: // add
            case 1: // edit
                if (ActivityCommonAction.isTablet) {
                    EditDevice editDeviceFragment = new EditDevice();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // extras is dereferenced here, so a null Bundle would throw, and a missing key
                    // reads as 0 from getInt.
                    editDeviceFragment.setDataBaseIndex(extras.getInt(Config_H.STR_PARAM_DEVICE_DB_INDEX));
                    editDeviceFragment.setGroupId(extras.getInt(Config_H.STR_PARAM_MULTIPLE_DEVICE_GROUP_ID));
                    editDeviceFragment.setRequestCode(request);
                    fragmentTransaction.replace(R.id.fragment_container, editDeviceFragment, "editFragment");
                    fragmentTransaction.commit();
                } else {
                    Intent deviceActivityIntent = new Intent(this, EditDeviceActivity.class);
                    deviceActivityIntent.putExtras(extras);
                    // The list's request value doubles as the activity request code, so
                    // onActivityResult receives the same number back.
                    startActivityForResult(deviceActivityIntent, request);
                }
                break;
            case 2: // connect
                Intent deviceActivityIntent = new Intent(this, DeviceView.class);
                deviceActivityIntent.putExtras(extras);
                startActivityForResult(deviceActivityIntent, request);
                break;
            case 4:
                Intent calculatorActivityIntent = new Intent(this, Calculator.class);
                startActivityForResult(calculatorActivityIntent, request);
                break;
            case 5:
                Intent aboutActivityIntent = new Intent(this, About.class);
                startActivityForResult(aboutActivityIntent, request);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, so the list fragment must tell requests apart by requestCode;
        // this relies on onCreate having set deviceListFragment.
        deviceListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void editDeviceClicked(int requestCode, int btnId, int rid) {
        // This forwards only when requestCode equals the cancel or OK button id, and drops any
        // other value.
        if (requestCode == R.id.cancel_Btn || requestCode == R.id.ok_Btn)
            deviceListFragment.resultFromEditDevice(requestCode, btnId, rid);
    }

    @Override
    int getLayoutResId() {
        return R.layout.activity_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // onActivityResult and reflection_connectThroughDeviceList both assume this lookup
        // returned a non-null fragment.
        deviceListFragment = (DeviceList) getSupportFragmentManager().findFragmentById(R.id.deviceList);

        // This activity only ever sets isTablet to true, never back to false.
        if (findViewById(R.id.fragment_container) != null) {
            ActivityCommonAction.isTablet = true;
        }

        ActivityCommonAction.AppInit(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i("DeviceActivity", "Activity On Resume");

        super.onResume();
        // This runs on every resume; calling start on a service that is already running delivers
        // another onStartCommand rather than creating a second instance.
        startAlarmNotificationService();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The service is stopped before super.onDestroy so that it ends when this activity goes
        // away.
        stopAlarmNotificationService();
        super.onDestroy();
    }

    private void startAlarmNotificationService() {
        Intent serviceIntent = new Intent(DeviceActivity.this, NotificationService.class);

        // From Android Q (API 29) on, startForegroundService is used, and the system then expects
        // the service to call startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForegroundService(serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }

    private void stopAlarmNotificationService() {
        stopService(new Intent(DeviceActivity.this, NotificationService.class));
    }

    public void reflection_connectThroughDeviceList() {
        deviceListFragment.reflection_enter_dev_Btn_Function();
    }

}
