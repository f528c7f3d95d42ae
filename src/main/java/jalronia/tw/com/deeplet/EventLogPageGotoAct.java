/*
 * Asks the user for a page number and returns it to the caller. OK puts the parsed number in the
 * result extras under STR_BUNDLE_PAGE_PARAMETER with RESULT_OK, while Cancel, the back key and
 * reflection_back_Btn_Function all return RESULT_CANCELED; both paths clear m_checking before
 * finishing. While the screen is visible, a worker thread posts to showAlarmNotifyMsgHandler once
 * a second, and the handler calls ActivityCommonAction.showAlarmNotifyMsg on the main thread.
 * onPause stops the loop and onResume restarts it.
 */
package jalronia.tw.com.deeplet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class EventLogPageGotoAct extends Activity {

    public static final String STR_BUNDLE_PAGE_PARAMETER = "PageGoto";
    private final static String REFLECTION_FUNCTION_NAME = "reflection_back_Btn_Function";    
    private static final int UNREGISTER				= 3;

    private EditText m_pageGoto_Text;   
    private Button m_ok_Btn;
    private Button m_cancel_Btn;
    private boolean 	m_checking;
    /**
     * Volatile so the worker thread sees each increment made on the main thread; a loop exits once
     * the value it captured is no longer current.
     */
    private volatile int pollGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.eventlog_page_goto);

		ActivityCommonAction.AppInit(EventLogPageGotoAct.this);
        
        UI_Init();
        
        m_checking = true;
		checkStatus();
    }
    
	public void reflection_back_Btn_Function() {
		cancel_Btn_Function();
	}
	
	private void checkStatus() {
		// Each call starts a fresh generation, so an older loop still sleeping exits on its next
		// check instead of running alongside the new one.
		pollGeneration++;
		new Thread() {
			public void run() {
				checkAlarmNotify();
			}
		}.start();
	}

	/**
	 * Created during field initialisation on the main thread, so messages posted from the worker
	 * are handled there.
	 */
	Handler showAlarmNotifyMsgHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ActivityCommonAction.showAlarmNotifyMsg(EventLogPageGotoAct.this,UNREGISTER,REFLECTION_FUNCTION_NAME);
		}
	};

	private void checkAlarmNotify() {
		final int generation = pollGeneration;
		// Stops within about one second of m_checking going false, since the flag is only re-read
		// after each sleep.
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

    private void ok_Btn_Function() {
    	int pageGotoNum = 0;
		// Empty text yields page 0; any other text goes through Integer.parseInt, so it must be a
		// decimal int.
		if(!m_pageGoto_Text.getText().toString().equals("")){
			pageGotoNum = Integer.parseInt(m_pageGoto_Text.getText().toString());
		}
    	Intent intent = new Intent();
    	
		Bundle bndData = new Bundle();
		bndData.putInt(STR_BUNDLE_PAGE_PARAMETER, pageGotoNum);

	    intent.putExtras(bndData);
	    
        m_checking = false;
	    
    	setResult(RESULT_OK, intent);
    	EventLogPageGotoAct.this.finish();            	
    }
    
    private void cancel_Btn_Function() {
    	
        m_checking = false;
        
        setResult(RESULT_CANCELED);
        EventLogPageGotoAct.this.finish();                	
    }
    
    private void UI_Init() {

    	m_ok_Btn = (Button) findViewById(R.id.EventPageGoto_Ok_Btn);
    	// On phones the buttons take fixed sizes from ActivityCommonAction; tablets keep the
    	// layout's sizes.
    	if (ActivityCommonAction.isTablet == false) {
    		m_ok_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_ok_Btn_size;
    		m_ok_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_ok_Btn_size;
    	}    	    	
		m_ok_Btn.setOnClickListener( new Button.OnClickListener() {
		  public void onClick(View v) {
			  
			  ok_Btn_Function();
			 
		  }
		});


    	m_cancel_Btn = (Button) findViewById(R.id.EventPageGoto_Cancel_Btn);
    	if (ActivityCommonAction.isTablet == false) {
    		m_cancel_Btn.getLayoutParams().width = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_width_size;
    		m_cancel_Btn.getLayoutParams().height = ActivityCommonAction.EditDevice_Cancel_reboot_Btn_height_size;
    	}
		m_cancel_Btn.setOnClickListener( new Button.OnClickListener() {
		  public void onClick(View v) {
			
			  cancel_Btn_Function();

		  }
		});

        // The casts need both backgrounds to be StateListDrawable selectors; one SRC_ATOP filter
        // with alpha 200 tints every state of both buttons.
        StateListDrawable cancelSD = (StateListDrawable) m_cancel_Btn.getBackground();
        StateListDrawable okSD = (StateListDrawable) m_ok_Btn.getBackground();
        PorterDuffColorFilter currentFilter = new PorterDuffColorFilter(Color.argb(200, 73, 107, 154), PorterDuff.Mode.SRC_ATOP);
    	cancelSD.setColorFilter(currentFilter);
    	okSD.setColorFilter(currentFilter);
       	        
        m_pageGoto_Text = (EditText) findViewById(R.id.EventPageGoto_Text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	Log.i("PageGoto", "onKeyDown keyCode=" + keyCode);

        switch(keyCode){
        // 捕捉返回鍵
        case KeyEvent.KEYCODE_BACK:                       
        	cancel_Btn_Function();
            // Returning true keeps the default back handling from also running, so the caller gets
            // only the cancel result.
            return true;
        }                                       

        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onPause(){
		super.onPause();
		m_checking = false;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// onCreate already started a loop, so only a resume that follows onPause starts another.
		if(!m_checking){
			m_checking = true;
			checkStatus();
		}
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    static class MyHandler extends Handler {

        private WeakReference<EventLogPageGotoAct> mOuter;

        public MyHandler(EventLogPageGotoAct activity) {
            mOuter = new WeakReference<EventLogPageGotoAct>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        	EventLogPageGotoAct fm = mOuter.get();
        }

    }

}
