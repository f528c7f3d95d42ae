/*
 * Shows a full-screen splash that may appear over the lock screen, runs app initialisation, and
 * records whether the app was started from an alarm notification. After two seconds a worker
 * thread opens DeviceActivity with that flag under isStartByNotify, then finishes.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class EnterView extends Activity implements Message_H {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(params); 

		setContentView(R.layout.enterview);

		ActivityCommonAction.AppInit(EnterView.this);
		final boolean bStartFromNotify = NotificationService.startAppFromAlarmNotify(EnterView.this);

		new Thread(){
			public void run(){
				try {
					sleep(2 * 1000);
					
					Log.i("EnterView", "Enter DeviceList");
					
					Bundle bndData = new Bundle();
					
					bndData.putBoolean("isStartByNotify", bStartFromNotify);

					Intent itDeviceList = new Intent();
					// REORDER_TO_FRONT brings an existing DeviceActivity forward instead of
					// stacking another copy.
					itDeviceList.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
					itDeviceList.setClass(EnterView.this, DeviceActivity.class);
					itDeviceList.putExtras(bndData);
			    	startActivity(itDeviceList);
		        	EnterView.this.finish();
		        	
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
}
