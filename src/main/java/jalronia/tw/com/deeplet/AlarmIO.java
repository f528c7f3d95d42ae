/*
 * Shows a device's alarm inputs, alarm outputs and two extension alarms, and lets the user switch
 * inputs, drive outputs and register for alarm notifications, all through MapCtrl calls keyed by
 * the device name. onCreate reads the device from the intent extras, loads the first state through
 * sendInfo, and then checkStatus starts four background pollers that wake once a second. The
 * pollers write into the shared alarm_State and alarm_switch_state objects and post empty messages
 * to static Handlers, which repaint from those fields on the UI thread. checkAlarm and
 * pollGeneration decide when pollers exit; pause, back and resume set them. Inputs are paged 16
 * channels at a time and outputs 8 at a time.
 */
package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.ref.WeakReference;

public class AlarmIO extends BaseActivity
{
	/**
	 * Slots in ImageView_Id and alarmInView: 16 is the Set icon and 17 the Panic icon, straight
	 * after the sixteen input icons, so extension alarm n is drawn at slot MAX_CH + n.
	 */
	private static final int ALARM_PANIC_INDEX = 17;
	private static final int ALARM_SET_INDEX = 16;
	private static final int ALARM_EX_COUNT = 2;
	/**
	 * Number of input icons on one page; half of it, 8, is the number of output switches on one
	 * page.
	 */
	private static final int MAX_CH = 16;
	
	private int [] ImageView_Id = { R.id.ImageView01, R.id.ImageView02, R.id.ImageView03 ,R.id.ImageView04 ,
									R.id.ImageView05 ,R.id.ImageView06 ,R.id.ImageView07 ,R.id.ImageView08 ,
									R.id.ImageView09 ,R.id.ImageView10 ,R.id.ImageView11 ,R.id.ImageView12 ,
									R.id.ImageView13 ,R.id.ImageView14 ,R.id.ImageView15 ,R.id.ImageView16, //AlarmIn Ch_0 ~ Ch_15
									R.id.ImageViewSet, R.id.ImageViewPanic };
	
	private int [] ToggleButton_Id = { R.id.ToggleButton01, R.id.ToggleButton02, R.id.ToggleButton03, R.id.ToggleButton04,
									   R.id.ToggleButton05, R.id.ToggleButton06, R.id.ToggleButton07, R.id.ToggleButton08 }; //AlarmOut Ch_0 ~ Ch_7

	
	//for AO panel Tag
	private int [] TextView_Id = {  R.id.AO_TV1, R.id.AO_TV2, R.id.AO_TV3 ,R.id.AO_TV4 , 
									R.id.AO_TV5, R.id.AO_TV6, R.id.AO_TV7 ,R.id.AO_TV8 };
	
	private TextView [] ao_tv = new TextView [ TextView_Id.length ];
	
	private String dev_name;
	
	private ToggleButton switch_01;
	private ToggleButton switch_02;
	private ToggleButton switch_03;
	private ToggleButton switch_04;
	private ToggleButton switch_05;
	private ToggleButton switch_06;
	private ToggleButton switch_07;
	private ToggleButton switch_08;
	
	private TextView ai_index_tv;
	private int ai_stepper_index = 0;
	/**
	 * Four input pages of 16 give channels 1 to 64; the page index is clamped to 0..3 in
	 * ai_stepper_Btn_Function.
	 */
	private static int AI_STEPPER_TOTAL_PAGE = 4;
	
	private int ao_stepper_index = 0;
	/**
	 * Two output pages of 8 give outputs 1 to 16, which is why output masks shift by
	 * ao_stepper_index*8.
	 */
	private static int AO_STEPPER_TOTAL_PAGE = 2;
 	
	private Alarm_switch_state alarm_switch_state = new Alarm_switch_state();
	
	private ImageView[] alarmInView = new ImageView[ImageView_Id.length];
	
	private Alarm_state alarm_State = new Alarm_state();
	
	/**
	 * Pollers loop only while this is true; sendInfo sets it, while onPause and onBackPressed
	 * clear it.
	 */
	private boolean checkAlarm;
	
	/**
	 * Bumped by each checkStatus call; a poller keeps the value it started with and exits once
	 * they differ, so pollers from an earlier start stop even if checkAlarm became true again
	 * before they woke.
	 */
	private volatile int pollGeneration;
	
	/**
	 * A plain flag between the output poller and switch_Btn_Function: while one side has it set,
	 * the other does not touch alarmOut_State.
	 */
	private boolean alarmOutLock;
	
	private ToggleButton m_notification_toggle;
	/**
	 * -1 means no notification status, which hides the notification row; otherwise bit 0 and bit 1
	 * drive the toggle in sendInfo.
	 */
	private byte m_alarm_notify_status = -1;
	private static MessageHandle showAlarmNotifyMsgHandler;
	private String m_dev_url = null;
	private short m_ctrl_port = 67;
	private LinearLayout alarmNotifyLayout;
	private LinearLayout alarmExLayout;
	
	/**
	 * Static so they outlive any one instance; onCreate replaces them, and each holds the activity
	 * only weakly.
	 */
	private static AlarmExMessageHandle showAlarmEx;	
	private static AlarmInMessageHandle showAlarmIn;
	private static AlarmOutMessageHandle showAlarmOut;
	private Reg_AlarmNotify_Param reg_AlarmNotify_Param = null;
	
	@Override
	int getLayoutResId()
	{
		// onConfigurationChanged inflates this same layout directly.
		return(R.layout.alarmio);
    }
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
	    super.onCreate(savedInstanceState);
	    // Keeps the display on while alarms are being watched.
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    
	    ActivityCommonAction.AppInit(AlarmIO.this);
	    init_Controls();

	    showAlarmNotifyMsgHandler = new MessageHandle(AlarmIO.this);
        showAlarmEx =  new AlarmExMessageHandle(AlarmIO.this);
        showAlarmIn =  new AlarmInMessageHandle(AlarmIO.this);
        showAlarmOut =  new AlarmOutMessageHandle(AlarmIO.this);
	    
	    Bundle bundle = this . getIntent ( ) . getExtras ( ) ;
	    String device_name = bundle.getString("dev_name");
	    m_dev_url = bundle.getString("dev_url");
	    // getShort gives 0 when the extra is absent, replacing the default of 67.
	    m_ctrl_port = bundle.getShort("ctrl_port");
	    boolean device_disconnect = bundle.getBoolean("DEVICE VIEW DISCONNECT STATE");
	    
	    if ( device_disconnect )
        {
            // A disconnected device gets no notification status, so sendInfo hides the
            // notification row.
            m_alarm_notify_status = -1;
        }
        else
        {
            
            //For Notification
           m_alarm_notify_status = MapCtrl.GetAlarmNotifyStatus(device_name);
        }
	    
	    
	    MapCtrl.GetAlarmData(device_name);
	    // sendInfo must run before checkStatus: it sets checkAlarm to true, and pollers started
	    // while it is false would exit on their first check.
	    sendInfo(device_name);
	    checkStatus();
	    
	    // Paints every icon green right after the pollers start; their first messages replace the
	    // colours with real states.
	    initWithNibName();
	}
	
	private void initWithNibName()
	{
	    for ( ImageView v : alarmInView )
	    {
	        v.setBackgroundColor(Color.GREEN);
	    }
        alarmOutLock = false;
	}
	
	public void sendInfo(String dev_name)
	{
		this.dev_name = dev_name;
		
		// Zeroed first so a field the MapCtrl calls do not fill shows as all-off rather than stale
		// bits.
		alarm_State.alarmOut_State = 0;
		alarm_State.alarmIn_State = 0;
		alarm_State.alarmEx_State = 0;
		
		MapCtrl.GetAlarmInState(this.dev_name, alarm_State);
		MapCtrl.GetAlarmOutState(this.dev_name, alarm_State);
		MapCtrl.GetAlarmExState(this.dev_name, alarm_State);
		long enables = MapCtrl.GetAlarmExEnables(this.dev_name);
        // Bit 0 enables the first extension alarm and bit 1 the second; with enables = 2 only the
        // second is on and the row stays visible.
        boolean alarm1Enabled = ((enables&(1<<0)) > 0);
        boolean alarm2Enabled = ((enables&(1<<1)) > 0);
		
        // The row is hidden when extensions are unsupported or both enable bits are clear; nothing
        // here makes it visible again, but a fresh layout on configuration change starts visible.
        if ((!MapCtrl.GetAlarmExIsSupport(this.dev_name))||((!alarm1Enabled)&&(!alarm2Enabled)))
        {
            alarmExLayout.setVisibility(View.INVISIBLE);
        }
        
		// Shift binds looser than multiply and tighter than AND, so this tests bit
		// ao_stepper_index*8; on page 1 the third switch tests 4<<8, bit 10, output 11.
		switch_01.setChecked(((1<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_02.setChecked(((2<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_03.setChecked(((4<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_04.setChecked(((8<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_05.setChecked(((16<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_06.setChecked(((32<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_07.setChecked(((64<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		switch_08.setChecked(((128<<ao_stepper_index*8 & alarm_State.alarmOut_State)>0));
		
		// Lets the pollers started by checkStatus keep looping.
		checkAlarm = true;
		
		if ((this.m_alarm_notify_status != -1) &&
		    (ActivityCommonAction.getDeviceSupportFCM()))
		{
		    // With bit 0 set the toggle shows bit 1; with it clear the toggle stays visible but
		    // disabled.
		    if ((this.m_alarm_notify_status&1) > 0)
		    {
		        if ((this.m_alarm_notify_status&2) > 0)
		        {
		            m_notification_toggle.setChecked(true);
		        }
		        else
		        {
		            m_notification_toggle.setChecked(false);
		        }
		    }
		    else
		    {
		        //Disable the AlarmPush (Notification) menu item
		        m_notification_toggle.setEnabled(false);
		    }
		}
		else
		{
           //Hide the AlarmPush (Notification) menu item
		    alarmNotifyLayout.setVisibility(LinearLayout.GONE);
		}
	}
	
	/**
	 * Starts four one-second polling threads; each runs until checkAlarm becomes false or a later
	 * call starts a new set, and posts
	 * its results through a Handler so views change only on the UI thread.
	 */
	private void checkStatus() 
	{
	    // Must come before the threads start, since each thread copies the new value as its own
	    // generation.
	    pollGeneration++;
	    //Alarm in
		new Thread()
		{
			public void run()
			{
				getAlarmIn();
			}
		}.start();
		//Alarm out
		new Thread()
		{
			public void run()
			{
				getAlarmOut();
			}
		}.start();
		//Alarm Ex
		new Thread()
        {
            public void run()
            {
                getAlarmEx();
            }
        }.start();
        
        //Check Notification
        new Thread()
        {
            public void run()
            {
                checkAlarmNotify();
            }
        }.start();
	}

	/**
	 * Holds the exact name of the public method below and is handed to showAlarmNotifyMsg, so the
	 * two must change together.
	 */
	private final static String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";
	public void reflection_back_Btn_Function()
	{
	    onBackPressed();
	}
	
	   
    /**
     * Posts an empty message each second; the work happens on the UI thread in MessageHandle.
     */
    private void checkAlarmNotify()
    {
        final int generation = pollGeneration;
        while (checkAlarm && generation == pollGeneration)
        {
            // Posts each second even if nothing changed; the handler decides what to show.
            showAlarmNotifyMsgHandler.sendMessage(showAlarmNotifyMsgHandler.obtainMessage());
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    private static final int UNREGISTER = 3;
    /**
     * A weak reference lets the activity be collected while messages are still queued; once it is
     * gone, messages are dropped.
     */
    private static class MessageHandle extends Handler
    {
        private final WeakReference<AlarmIO> mActivity;
        MessageHandle(AlarmIO activity)
       {
             mActivity = new WeakReference<AlarmIO>(activity);
       }

        @Override
        public void handleMessage(Message msg)
        {
            AlarmIO secondActivity = mActivity.get();
            if (secondActivity != null)
            {
                // Passes UNREGISTER and the method name; whatever is shown can reach
                // reflection_back_Btn_Function, which leaves the screen.
                ActivityCommonAction.showAlarmNotifyMsg(secondActivity, UNREGISTER, REFLECTION_FUNCTION_NAME);
            }
        }
    }
    
    
    /**
     * Runs after a click has already flipped the toggle, so isChecked() is the state being
     * requested, register when true and unregister when false.
     */
    private void notification_chb_Function()
    {
        reg_AlarmNotify_Param = ActivityCommonAction.createReg_AlarmNotify_Param(this, 
                reg_AlarmNotify_Param);
        reg_AlarmNotify_Param.control_port = m_ctrl_port;
        reg_AlarmNotify_Param.dvr_name = dev_name;
        reg_AlarmNotify_Param.dvr_url = m_dev_url;
        
        boolean result = MapCtrl.RegisterAlarmNotify(m_notification_toggle.isChecked(), 
                dev_name, reg_AlarmNotify_Param);
        // Cleared after each use, so the next click builds its parameters from a null start.
        reg_AlarmNotify_Param = null;
        
        if (!result)
        {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.setTitle(R.string.ALERT);
            if (m_notification_toggle.isChecked())
            {
                // A failed register with bit 0 set gets the clients-exceeded text; with bit 0
                // clear, the generic failure text.
                if ((this.m_alarm_notify_status&1) > 0)
                {
                    alert.setMessage(ActivityCommonAction.getResString(R.string.STR_REGISTRATION_CLIENTS_EXCEEDED_MSG));
                }
                else
                {
                    alert.setMessage(ActivityCommonAction.getResString(R.string.STR_REGISTRATION_FAIL_MSG));
                }
            }
            else
            {
                alert.setMessage(ActivityCommonAction.getResString(R.string.STR_UNREGISTRATION_FAIL_MSG));
            }
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.OK),
                    new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
            alert.show();
            
            // On failure the toggle is flipped back, so it again matches the registration that is
            // still in force.
            m_notification_toggle.setChecked(!m_notification_toggle.isChecked());
        }
    }

	private void getAlarmOut()
	{
		final int generation = pollGeneration;
		// Polls outputs; a round is skipped while switch_Btn_Function holds alarmOutLock, so a
		// polled value cannot replace the mask built from the switches.
		while(checkAlarm && generation == pollGeneration)
		{
			if(alarmOutLock == false)
			{
				alarmOutLock = true;
				
				// Read into a fresh object so only alarmOut_State of the shared state is replaced.
				Alarm_state alarm_state = new Alarm_state();
				
				MapCtrl.GetAlarmOutState(dev_name, alarm_state);
				
				alarm_State.alarmOut_State = alarm_state.alarmOut_State;
				
				showAlarmOut.sendMessage(showAlarmOut.obtainMessage());
				
				alarmOutLock = false;
			}
		
			
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes straight into the shared input state and switch state; the handler then reads both
	 * for the current page.
	 */
	private void getAlarmIn()
	{
		final int generation = pollGeneration;
		while(checkAlarm && generation == pollGeneration)
		{
			MapCtrl.GetAlarmInState(dev_name, alarm_State);
			MapCtrl.GetAlarmInSwitchState(dev_name, alarm_switch_state);
			
			showAlarmIn.sendMessage(showAlarmIn.obtainMessage());
					
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same one-second loop for the two extension alarms and their switches.
	 */
	private void getAlarmEx()
    {
        final int generation = pollGeneration;
        while (checkAlarm && generation == pollGeneration)
        {
                MapCtrl.GetAlarmExState(dev_name, alarm_State);
                MapCtrl.GetAlarmExSwitchState(dev_name, alarm_switch_state);
                
                showAlarmEx.sendMessage(showAlarmEx.obtainMessage());
            
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }
    
	
	/**
	 * Paints Set and Panic: a clear switch bit gives gray, else a set alarm bit gives red, else
	 * green.
	 */
	private static class AlarmExMessageHandle extends Handler
    {
	    
        private final WeakReference<AlarmIO> mActivity;
        AlarmExMessageHandle(AlarmIO activity)
       {
             mActivity = new WeakReference<AlarmIO>(activity);
       }

        @Override
        public void handleMessage(Message msg)
        {
            
            AlarmIO secondActivity = mActivity.get();
            if (secondActivity != null)
            {
                {
                    for ( int nIndex = 0; nIndex < ALARM_EX_COUNT ; ++nIndex )
                    {
                        boolean enable = ((secondActivity.alarm_switch_state.alarmEx_switch_State>>nIndex)&1) == 0;
                        boolean alarm = ((secondActivity.alarm_State.alarmEx_State>>nIndex)&1) > 0;
    
                        // nIndex 0 maps to slot 16 (Set) and 1 to slot 17 (Panic); any other index
                        // would be skipped.
                        if (nIndex + MAX_CH ==  ALARM_SET_INDEX)
                        {
                            secondActivity.alarmInView[nIndex + MAX_CH].setBackgroundColor(enable?Color.GRAY:alarm?Color.RED:Color.GREEN);
                        }
                        else if (nIndex + MAX_CH == ALARM_PANIC_INDEX)
                        {
                            secondActivity.alarmInView[nIndex + MAX_CH].setBackgroundColor(enable?Color.GRAY:alarm?Color.RED:Color.GREEN);
                        }
                    }
                }
            }
        }
    }
    
    private static class AlarmInMessageHandle extends Handler
    {
        private final WeakReference<AlarmIO> mActivity;
        AlarmInMessageHandle(AlarmIO activity)
       {
             mActivity = new WeakReference<AlarmIO>(activity);
       }

        @Override
        public void handleMessage(Message msg)
        {
            AlarmIO secondActivity = mActivity.get();
            if (secondActivity != null)
            {
                    // The label shows the channel range of the page, e.g. page 1 gives "17 - 32".
                    secondActivity.ai_index_tv.setText(String.format("%02d - %02d", secondActivity.ai_stepper_index*MAX_CH +1, (secondActivity.ai_stepper_index+1)*MAX_CH));
                    for ( int nIndex = 0; nIndex < MAX_CH ; ++nIndex )
                    {
                        // Channel is page*16 + icon; page 2, icon 5 reads bit 37 of both masks.
                        boolean enable = ((secondActivity.alarm_switch_state.alarmIn_switch_State>>(secondActivity.ai_stepper_index*MAX_CH+nIndex))&1) == 0;
                        boolean alarm = ((secondActivity.alarm_State.alarmIn_State>>(secondActivity.ai_stepper_index*MAX_CH+nIndex))&1) > 0;
    
                        secondActivity.alarmInView[nIndex].setBackgroundColor(enable?Color.GRAY:alarm?Color.RED:Color.GREEN);
                    }
            }
        }
    }
    
    /**
     * Relabels the eight switches for the current page and sets each from its output bit.
     */
    private static class AlarmOutMessageHandle extends Handler
    {
        private final WeakReference<AlarmIO> mActivity;
        AlarmOutMessageHandle(AlarmIO activity)
       {
             mActivity = new WeakReference<AlarmIO>(activity);
       }

        @Override
        public void handleMessage(Message msg)
        {
            AlarmIO secondActivity = mActivity.get();
            if (secondActivity != null)
            {
                System.out.println("alarm alarmOut_State = "+secondActivity.alarm_State.alarmOut_State);
                
                for (int index = 0 ; index < MAX_CH/2 ; index++)
                {
                    // Labels are 1-based output numbers: page 1 shows 9 to 16.
                    secondActivity.ao_tv[index].setText(""+(secondActivity.ao_stepper_index*MAX_CH/2 + index + 1));
                }
                
                // Bit page*8 + k drives switch k+1; this matches the 1<<k shifted by page*8 used
                // in sendInfo and switch_Btn_Function.
                secondActivity.switch_01.setChecked((1<<secondActivity.ao_stepper_index*MAX_CH/2 & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_02.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 1) & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_03.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 2) & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_04.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 3) & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_05.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 4) & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_06.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 5) & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_07.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 6) & secondActivity.alarm_State.alarmOut_State)!=0);
                secondActivity.switch_08.setChecked((1<<(secondActivity.ao_stepper_index*MAX_CH/2 + 7) & secondActivity.alarm_State.alarmOut_State)!=0);
            }
        }
    }
	
	/**
	 * Toggles one input channel's switch on the device, reloads it, and repaints that icon at once
	 * instead of waiting for the next poll.
	 */
	private View.OnClickListener alarmInViewOnClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            int nIndex = 0;
            for (nIndex = 0 ; nIndex < ImageView_Id.length ; ++nIndex )
            {
                if (v.getId() == ImageView_Id[nIndex])
                    break;
            }
            // Unknown view falls back to the first channel
            if (nIndex >= ImageView_Id.length)
                nIndex = 0;
            
            // The absolute channel of the icon, page*16 + slot; only slots 0 to 15 get this
            // listener.
            int CH = ai_stepper_index*MAX_CH + nIndex;
            // True when the channel is off now, so the call asks for the opposite of the current
            // state.
            boolean enable = (alarm_switch_state.alarmIn_switch_State>>(CH) & 1) == 0;
            MapCtrl.SetAlarmInSwitch(dev_name, CH, enable) ;
            MapCtrl.GetAlarmData(dev_name) ;
            // The state is read back after the set, so the icon shows what the device reports, not
            // what was requested.
            MapCtrl.GetAlarmInSwitchState(dev_name, alarm_switch_state);
            
            // Same colour rule as the handlers: a clear switch bit is gray, else red when the
            // alarm bit is set, else green.
            int conRes = (alarm_switch_state.alarmIn_switch_State>>(CH) & 1) == 0 ? Color.GRAY
                    : (1L & alarm_State.alarmIn_State>>(CH)) != 0 ? Color.RED : Color.GREEN;
            alarmInView[nIndex].setBackgroundColor(conRes);
        }
    };
    
	
	/**
	 * Toggle click handler; the clicked switch has already changed, and all eight switches of the
	 * page are written into the output mask before it is sent.
	 */
	public void switch_Btn_Function(View v)
	{
	    
	    if(R.id.ToggleButton01==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 1, !switch_01.isChecked () ? "FALSE" : "TRUE" ) ;

        }
        else if(R.id.ToggleButton02==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 2, !switch_02.isChecked () ? "FALSE" : "TRUE" ) ;

        }
        else if(R.id.ToggleButton03==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 3, !switch_03.isChecked () ? "FALSE" : "TRUE" ) ;
        }
        else if(R.id.ToggleButton04==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 4, !switch_04.isChecked () ? "FALSE" : "TRUE" ) ;
        }
        else if(R.id.ToggleButton05==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 1, !switch_05.isChecked () ? "FALSE" : "TRUE" ) ;

        }
        else if(R.id.ToggleButton06==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 2, !switch_06.isChecked () ? "FALSE" : "TRUE" ) ;

        }
        else if(R.id.ToggleButton07==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 3, !switch_07.isChecked () ? "FALSE" : "TRUE" ) ;
        }
        else if(R.id.ToggleButton08==v.getId())
        {
            System.out.printf ( "UISwitch tag = %d %s\n", 4, !switch_08.isChecked () ? "FALSE" : "TRUE" ) ;
        }
	    
	    // Runs on the UI thread and sleeps there in steps of a second until the output poller
	    // releases the flag.
	    while(alarmOutLock == true)
	    {
	        System.out.println("alarmOutLock");
	        
	        try
            {
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
	    }
	    
	    // Held while the mask is rebuilt and sent, so the output poller skips its rounds
	    // meanwhile.
	    alarmOutLock = true;
	    
	    if(switch_01.isChecked())
	    {
	        // Each switch sets or clears one bit of the current page; the casts narrow masks to
	        // short, which covers the two pages of eight bits.
	        alarm_State.alarmOut_State |= (short)(1<<ao_stepper_index*8);
	    }
	    else
	    {
	        alarm_State.alarmOut_State &= (short)~(1<<ao_stepper_index*8);
	    }
	    
	    if(switch_02.isChecked())
	    {
	        alarm_State.alarmOut_State |= (short)(2<<ao_stepper_index*8);
	    }
	    else
	    {
	        alarm_State.alarmOut_State &= (short)~(2<<ao_stepper_index*8);
	    }
	    
	    if(switch_03.isChecked())
	    {
	        alarm_State.alarmOut_State |= (short)(4<<ao_stepper_index*8);
	    }
	    else
	    {
	        alarm_State.alarmOut_State &= (short)~(4<<ao_stepper_index*8);
	    }
	    
	    if(switch_04.isChecked())
	    {
	        alarm_State.alarmOut_State |= (short)(8<<ao_stepper_index*8);
	    }
	    else
	    {
	        alarm_State.alarmOut_State &= (short)~(8<<ao_stepper_index*8);
	    }
	    
	    if(switch_05.isChecked())
        {
            alarm_State.alarmOut_State |= (short)(16<<ao_stepper_index*8);
        }
        else
        {
            alarm_State.alarmOut_State &= (short)~(16<<ao_stepper_index*8);
        }
	    
	    if(switch_06.isChecked())
        {
            alarm_State.alarmOut_State |= (short)(32<<ao_stepper_index*8);
        }
        else
        {
            alarm_State.alarmOut_State &= (short)~(32<<ao_stepper_index*8);
        }
	    
	    if(switch_07.isChecked())
        {
            alarm_State.alarmOut_State |= (short)(64<<ao_stepper_index*8);
        }
        else
        {
            alarm_State.alarmOut_State &= (short)~(64<<ao_stepper_index*8);
        }
	    
	    if(switch_08.isChecked())
        {
            alarm_State.alarmOut_State |= (short)(128<<ao_stepper_index*8);
        }
        else
        {
            alarm_State.alarmOut_State &= (short)~(128<<ao_stepper_index*8);
        }
	    
	    
	    // Sends the whole mask, so outputs of the page not shown keep the bits last stored in
	    // alarmOut_State.
	    MapCtrl.TriggerAlarmOut(dev_name,alarm_State.alarmOut_State);
	    
	    alarmOutLock = false;
	    
	    System.out.println("uiSwitch OVER");
	}
	
	/**
	 * Clamps the input page after onClickFunction moved it, e.g. Plus on page 3 gives 4 and lands
	 * back on 3, then reloads and repaints.
	 */
	private void ai_stepper_Btn_Function()
	{
		if(ai_stepper_index >= AI_STEPPER_TOTAL_PAGE)
			ai_stepper_index = AI_STEPPER_TOTAL_PAGE-1;
		
		if(ai_stepper_index < 0)
			ai_stepper_index = 0;
		
		MapCtrl.GetAlarmInState(dev_name, alarm_State);
		
		showAlarmIn.sendMessage(showAlarmIn.obtainMessage());
	}
	
	/**
	 * Clamps the output page to 0..1, reloads the output mask and asks the handler to relabel and
	 * reset the switches.
	 */
	private void ao_stepper_Btn_Function()
	{
		if(ao_stepper_index >= AO_STEPPER_TOTAL_PAGE)
			ao_stepper_index = AO_STEPPER_TOTAL_PAGE-1;
		
		if(ao_stepper_index < 0)
			ao_stepper_index = 0;
		
		Alarm_state alarm_state = new Alarm_state();
		MapCtrl.GetAlarmOutState(dev_name, alarm_state);
		
		// Only the out field of the shared state is replaced, as in the output poller.
		alarm_State.alarmOut_State = alarm_state.alarmOut_State;
		
		MapCtrl.GetAlarmOutState(dev_name, alarm_state);
		
		showAlarmOut.sendMessage(showAlarmOut.obtainMessage());
	}
	
	/**
	 * Binds views after any setContentView; it runs again on configuration change because the old
	 * view objects are replaced.
	 */
	private void init_Controls()
	{
	    for ( int nIndex = 0; nIndex <  alarmInView.length ; ++nIndex )
        {
            alarmInView[nIndex] = (ImageView) findViewById(ImageView_Id[nIndex]);
            // Icons are sized from the shared icon size less 10, with side padding of a twentieth
            // of the display width.
            alarmInView[nIndex].getLayoutParams().width = ActivityCommonAction.icon_size-10;
            alarmInView[nIndex].getLayoutParams().height = ActivityCommonAction.icon_size-10;
            alarmInView[nIndex].setPadding(ActivityCommonAction.DM_WIDTH/20, 0, ActivityCommonAction.DM_WIDTH/20, 0);
            // Only the sixteen inputs switch; the Set/Panic icons (slots 16, 17) show the extension alarms.
            if (nIndex < MAX_CH)
                alarmInView[nIndex].setOnClickListener(alarmInViewOnClickListener);
        }
	    
	    m_notification_toggle = (ToggleButton) findViewById(R.id.notification_toggle);
	    m_notification_toggle.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                notification_chb_Function();
            }
        });
	    
	    alarmExLayout = (LinearLayout)findViewById(R.id.alarmExLayout);
	    alarmNotifyLayout = (LinearLayout) findViewById(R.id.alarmNotifyLayout);
		switch_01 = (ToggleButton) findViewById(ToggleButton_Id[0]);
		switch_02 = (ToggleButton) findViewById(ToggleButton_Id[1]);
		switch_03 = (ToggleButton) findViewById(ToggleButton_Id[2]);
		switch_04 = (ToggleButton) findViewById(ToggleButton_Id[3]);
		switch_05 = (ToggleButton) findViewById(ToggleButton_Id[4]);
		switch_06 = (ToggleButton) findViewById(ToggleButton_Id[5]);
		switch_07 = (ToggleButton) findViewById(ToggleButton_Id[6]);
		switch_08 = (ToggleButton) findViewById(ToggleButton_Id[7]);
		ai_index_tv = (TextView) findViewById(R.id.AI_Index_tv);
		
		for (int index = 0 ; index < TextView_Id.length ; index++)
		{
			ao_tv[index] = (TextView) findViewById(TextView_Id[index]);
		}
		Button bmBtn = (Button) findViewById(R.id.AlarmIO_back_Btn);
		if (!ActivityCommonAction.isTablet)
		{
		    bmBtn.getLayoutParams().width = ActivityCommonAction.DeviceList_Title_Btn_width;
		    bmBtn.getLayoutParams().height = ActivityCommonAction.DeviceList_Title_Btn_height;
		}
		
        StateListDrawable shape = (StateListDrawable)bmBtn.getBackground();
        // Tints the back button's state drawable with a fixed colour drawn over its pixels.
        shape.setColorFilter(new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP));
	}
	
	protected void onStop()
	{
	    super.onStop();
	    // With a device view open, stopping returns to the device list, closes a showing push
	    // alarm dialog and, while the notify queue is still checking, cancels the alarm
	    // notification.
	    if (ActivityCommonAction.m_deviceView != null)
        {
            ActivityCommonAction.m_deviceView.gotoDeviceList();
         
            AlertDialog alarm_dialog = ActivityCommonAction.getPushAlarmDialog();
            if (alarm_dialog != null)
            {
                if (alarm_dialog.isShowing())
                {
                    alarm_dialog.cancel();
                    
                    if (AlarmNotifyReceiveQueue.m_check_state == AlarmNotifyReceiveQueue.ALARM_NOTIFY_STATE.CHECKING)
                    {
                        NotificationService.cancelAlarmNotify((NotificationManager)AlarmIO.this.getSystemService(Context.NOTIFICATION_SERVICE));
                    }
                }
            }
            
            onBackPressed();
        }
	}
	
	protected void onPause()
	{
	    super.onPause();
	    // Pollers see this within about a second and exit; onResume starts new ones.
	    checkAlarm = false;
	}
	
	protected void onResume()
	{
	    super.onResume();
	    // True after onCreate, so the first resume does not start a second set of pollers.
	    if (checkAlarm == false)
	    {
	        checkAlarm = true;
	        checkStatus();
	    }
	}
	
	public void onConfigurationChanged ( Configuration newConfig )
	{
		super.onConfigurationChanged ( newConfig ) ;
		
		// Reinflates the layout, so every view reference must be bound again before sendInfo
		// touches the switches.
		this.setContentView(R.layout.alarmio);
		init_Controls();
		
		// Reloads states and sets checkAlarm, but starts no pollers; those already running keep
		// painting the newly bound views.
		sendInfo(dev_name);
	}
	
	public void onBackPressed()
	{
	    // Stops the pollers before leaving, since nothing else ends them after the activity
	    // finishes.
	    checkAlarm = false;
	    super.onBackPressed();
	}
	
    /**
     * Plus and Minus only move the page index; the called function clamps it and refreshes the
     * page.
     */
    public void onClickFunction(View v)
    {
        if (R.id.AlarmIO_back_Btn == v.getId())
            onBackPressed();
        else if(R.id.AI_Minus == v.getId())
        {
            ai_stepper_index--;
            ai_stepper_Btn_Function();
        }
        else if(R.id.AI_Plus == v.getId())
        {
            ai_stepper_index++;
            ai_stepper_Btn_Function();
        }
        else if(R.id.AO_Minus == v.getId())
        {
            ao_stepper_index--;
            ao_stepper_Btn_Function();
        }
        else if(R.id.AO_Plus == v.getId())
        {
            ao_stepper_index++;
            ao_stepper_Btn_Function();
        }
        
    }
}
