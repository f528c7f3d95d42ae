/*
 * Hosts the EditDevice fragment, hands it a database index and group id from the launching intent,
 * and reacts to its button callbacks: OK finishes with RESULT_OK, and Cancel goes back. While the
 * screen is visible, a worker thread posts a message once a second to a static handler, which
 * calls ActivityCommonAction.showAlarmNotifyMsg on the main thread. Together, m_checking and
 * pollGeneration decide when that loop ends.
 */
package jalronia.tw.com.deeplet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class EditDeviceActivity extends BaseFragmentActivity implements EditDevice.EditDeviceListener {

	private static final int UNREGISTER				= 3;
	private static final String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";
	private boolean 	m_checking;
	private volatile int pollGeneration;
	/**
	 * Static, so it outlives one instance; each onCreate replaces it with a handler bound to the
	 * new activity on the main thread, and the weak reference inside lets a finished activity be
	 * collected.
	 */
	private static MessageHandle showAlarmNotifyMsgHandler ;

	@Override
	int getLayoutResId() {
		return R.layout.activity_edit_device;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		EditDevice editdevice = (EditDevice) getSupportFragmentManager().findFragmentById(R.id.editdevice);
		Bundle bndlanimation = getIntent().getExtras();		
		// getExtras must be non-null here; a key missing from the bundle reads as 0.
		editdevice.setDataBaseIndex(bndlanimation.getInt("db_index"));
		editdevice.setGroupId(bndlanimation.getInt("Multiple Device Group ID"));

		showAlarmNotifyMsgHandler = new MessageHandle(EditDeviceActivity.this);
		m_checking = true;
		checkStatus();
	}

	/**
	 * This function is a callback which is set before in the
     * EditDevice fragment to notify listeners of an edit device
     * event.
	 */
	public void editDeviceClicked(int id_name, int cam_cnt, int index) {

		switch(id_name){
		case R.id.ok_Btn:
			setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.cancel_Btn:
			onBackPressed();
			break;
		case R.id.reboot_Btn:
			break;
		}
	}
	
	public void reflection_back_Btn_Function() {
		onBackPressed();
	}
	
	public void onBackPressed() {
		m_checking = false;
    	super.onBackPressed();
	}

	@Override
	protected void onPause(){
		super.onPause();
		m_checking = false;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// onCreate already set m_checking and started a loop, so the first onResume does nothing;
		// only a resume after onPause starts a new one.
		if(!m_checking){
			m_checking = true;
			checkStatus();
		}
	}
	
	private void checkStatus() {
		// Bumping the generation retires any older loop. For example, loop 1 is asleep when pause
		// clears the flag; resume then sets the flag and makes the generation 2; loop 1 wakes,
		// sees 1 ≠ 2 and exits instead of posting alongside loop 2.
		pollGeneration++;
		new Thread() {
			public void run() {
				checkAlarmNotify();
			}
		}.start();
	}
	
	private void checkAlarmNotify() {
		final int generation = pollGeneration;
		while (m_checking && generation == pollGeneration) {
			showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler
					.obtainMessage());
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
    // A handler that receive message from another thread
    private static class MessageHandle extends Handler {

    	// This class must be static class and use weak reference of outside instance
        private final WeakReference<EditDeviceActivity> mActivity;
        
        MessageHandle(EditDeviceActivity activity) {

            mActivity = new WeakReference<EditDeviceActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            EditDeviceActivity fm = mActivity.get();
            if (fm != null) {
            	ActivityCommonAction.showAlarmNotifyMsg(fm, UNREGISTER,REFLECTION_FUNCTION_NAME);
            }
        }
    }

}
