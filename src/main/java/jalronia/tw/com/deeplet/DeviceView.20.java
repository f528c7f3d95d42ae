package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DeviceView extends BaseActivity  implements MapCtrl_H, Message_H, View.OnTouchListener {
	public static boolean isPlayBack;
	private ImageButton ptz_Btn , split_Btn , ptzCtrl_Btn, mirror_Btn;
	private ImageButton searchVideo_Btn ;
	private ImageButton backup_Btn;
	private ImageButton ptzCtrl_setPreset_Btn, ptzCtrl_clearPreset_Btn, ptz_BtnBtn[] = new ImageButton[7];
	private ImageButton ptzCtrl_Goto_Btn, ptzCtrl_backToBar1_Btn, ptzCtrl_goToptzBar1_Btn, ptzCtrl_backToptzBar0_Btn;
	private PopupMenu popupMenu;
	private Button back_Btn;
	private Button back_mainBar_Btn, back_mainBar2_Btn, back_mainBar3_Btn;
	private ImageButton gmap_api_key_btn;
	private EditText api_input_editTxt;
	private TextView api_input_txtView;
	private ImageButton audioSend_Btn, audioRecv_Btn;
	private ImageButton leftArrow_To_Adv_Btn, rightArrow_to_Adv_Btn, adv_rightArrow_Btn, adv_leftArrow_Btn;
	private ImageButton screenPrint_Btn,chView_Btn;
	private ImageButton SearchByTime_Btn, SearchByEvent_Btn;
	private ImageButton alarmIO_Btn, relay_Btn;
	private Button ptz_ClearPreset_Ok_Btn;
	private EditText ptz_ClearPreset_Text;
	private ImageButton fullVideo_Btn;
	private ImageButton videoStream_Btn;
	private int currentSplitViewCount;
	private Button ptz_Goto_Ok_Btn;
	private EditText ptz_Goto_Text;
	private Button ptz_SetPreset_Ok_Btn;
	private EditText ptz_SetPreset_Text;
	ToggleButton[] bottomSheetBtns;
	private SeekBar playbackSlider;
	private ImageButton playback_PlayAndPause_Btn, playback_Forward_Btn, playback_Rewind_Btn, playback_GoBack_Btn;
	private ImageButton playback_ForwardToEnd_Btn, playback_Stop_Btn;
	private ImageButton playback_gotoMain_Btn, playback_gotoSlider_Btn, slider_gotoPlayback_Btn;
	private LinearLayout chView;
	private LinearLayout chViewLand;
	private TextView playbackCurTimeLabel;
	private TextView desLabel;
	private ArrayList<String> selectedLocalFilesList;
	private AlertDialog m_mirrorAlertDlg = null;
	private AlertDialog m_videoStreamAlertDlg = null;
	private FrameLayout FrameLayout01;
	private int viewTimeCount;
	static boolean isPortrait = true;
	public static Boolean isMultipleDevice  = false;
	private int nowSelectCh = 0;
	static Obj_UIImageView [] objArrayView = new Obj_UIImageView[75];
	private Handler TimerViewHandler = new Handler();

	AlertDialog m_selectDeviceAlertDlg ;
	private int m_nowSelectDVR_index;

	long playbackStartSecs;
	long playbackEndSecs;
	long seekSecs;
	private boolean isUserHolding;
	boolean playback_CanSliderUpdate;
	public boolean m_return;
	private boolean m_isLaunchingChildActivity;
	private boolean is_setPreset_page;
	private boolean is_clearPreset_page;
	private boolean is_gotoCust_page;
	private boolean is_goto_page;
	private boolean m_back_btn_press;
	private float m_landscape_ratio;

	private boolean m_isFullVideo = false;
	private String gmap_api_key_str;

	private int m_videoStreamTypeSwitch = 0;

	private Runnable resetTimerView_Delay;

	private void Set_Function_BTN() {
		// 切分鏡頭按鈕
		split_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				split_Btn_Function();
			}
		});
		// MultipleSelectDevice
		chView_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In landscape, a tap first re-arms the auto-hide countdown to 4 and re-shows the
				// hidden overlay before handling the channel action.
				if(!isPortrait){
					viewTimeCount=4;
					if(FrameLayout01.isShown()==false){
						setHiddenView(false);
						TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
					}

				}
				if (isMultipleDevice)
				{
					// -1 disables device selection. When the list is hidden a tap opens the device
					// dialog, and when it is shown a tap hides it and clears the selected DVR
					// index.
					if( nowSelectCh != -1 )
					{
						LinearLayout tmpView = chView;
						if(!isPortrait){tmpView = chViewLand;}
						if (tmpView.getVisibility() == View.INVISIBLE)
						{
							m_selectDeviceAlertDlg = selectDVRDevice_alertDialog(false);
							m_selectDeviceAlertDlg.show();
						}
						// This is checked after the dialog branch, not as an else, so only a view
						// that was already visible gets hidden.
						if (tmpView.getVisibility() == View.VISIBLE)
						{
							tmpView.setVisibility(View.INVISIBLE);
							m_nowSelectDVR_index = -1;
						}
					}
				} else
				{
					ch_Btn_Function();
				}

			}
		});

		// 返回到常用按鈕頁面
		back_mainBar_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectBarMode(0);
				is_gotoCust_page=false;
				is_goto_page=false;
			}
		});

		// 返回到常用按鈕頁面
		back_mainBar2_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectBarMode(0);
				is_setPreset_page=false;
			}
		});

		// 返回到常用按鈕頁面
		back_mainBar3_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selectBarMode(0);
				is_clearPreset_page=false;
			}
		});

		// 返回按鈕（常用列）
		back_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores repeated back taps once m_back_btn_press has been set.
				if( m_back_btn_press == false ) {
					back_Btn_Function();
				}
			}
		});
		// 對講發話
		audioSend_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				audioSend_Btn_Function();
			}
		});

		// 對講聽話
		audioRecv_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				audioRecv_Btn_Function(false);
			}
		});

		// 截圖
		screenPrint_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				screenPrint_Btn_Function();
			}
		});
		// search by time
		// search by Event
		// search by alarm IO
		SearchByTime_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchByTime_Btn_Function();
			}
		});
		SearchByEvent_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchByEvent_Btn_Function();
			}
		});
		alarmIO_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alarmIO_Btn_Function();
			}
		});
		// relay
		relay_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				relay_Btn_Function();
			}
		});
		// relay sheet ToggleButtons
		for (ToggleButton bottomSheetBtn : bottomSheetBtns) {
			bottomSheetBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					relaySheet_Btn_Function(buttonView.getId(), isChecked);
				}
			});
		}

		// PTZ Button
		ptzCtrl_Btn.setOnClickListener(v -> ptzCtrl_Btn_Function());

		ptz_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				resetZoomParameter();
				if( isPlayBack)
				{
					selectBarMode(4);
				}
				else if( currentSplitViewCount == 1 )
				{
					int ptzCount = 0;
					// This repeats the outer check and is always true inside this branch.
					if( currentSplitViewCount == 1 )
					{
						// Scans all 75 view slots for one that is both shown and PTZ-capable;
						// finding one opens PTZ control, otherwise bar mode 9 is selected.
						for( int i = 0; i < 75; i++ )
						{
							if( objArrayView[i].is_Show && objArrayView[i].is_PTZ )
							{
								ptzCount =1;
								break;
							}
						}
					}
					if( ptzCount != 0 ) {ptz_Btn_Function();}
					else{selectBarMode(9);}

				} else {
					selectBarMode(9);
				}

			}
		});

		// Back to Bar 1 (PTZ Bar 1)
		ptzCtrl_backToBar1_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_backToBar1_Btn_Function();
			}
		});

		// Set Preset
		ptzCtrl_setPreset_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_SetPreset_Btn_Function();
			}
		});

		// Clear Preset
		ptzCtrl_clearPreset_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_ClearPreset_Btn_Function();
			}
		});
		// Go To Preset
		ptzCtrl_Goto_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_Goto_Btn_Function();
				is_goto_page=true;
			}
		});
		//PTZ menu bar 1 change to menu bar 2
		ptzCtrl_goToptzBar1_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_goToptzBar1_Btn_Function();
			}
		});
		//PTZ menu bar 2 change back to menu bar 1
		ptzCtrl_backToptzBar0_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptzCtrl_backToptzBar0_Btn_Function();
			}
		});

		ptz_Goto_Ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a non-empty entry is parsed; non-numeric input makes parseInt throw
				// NumberFormatException. The page flag and landscape overlay are reset even when
				// the field was empty.
				if(!(ptz_Goto_Text.getText().toString()).equals("")) {
					int imgLoop = Integer.parseInt(ptz_Goto_Text.getText().toString());
					ptz_Goto_Text.setText("");
					ptzCtrl_gotoSide(imgLoop);
				}
				is_gotoCust_page=false;
				if(!isPortrait){setHiddenView(true);}
			}
		});

		ptz_SetPreset_Ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(ptz_SetPreset_Text.getText().toString()).equals("")) {
					int imgLoop = Integer.parseInt(ptz_SetPreset_Text.getText().toString());
					ptz_SetPreset_Text.setText("");
					ptzCtrl_setPositionNumber(imgLoop);
				}
				// Set-preset and clear-preset both return to bar 2 whether or not a number was
				// entered.
				selectBarMode(2);
				is_setPreset_page=false;
			}
		});

		ptz_ClearPreset_Ok_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!(ptz_ClearPreset_Text.getText().toString()).equals("")) {
					int imgLoop = Integer.parseInt(ptz_ClearPreset_Text.getText().toString());
					ptz_ClearPreset_Text.setText("");
					ptzCtrl_clearPositionNumber(imgLoop);
				}
				selectBarMode(2);
				is_clearPreset_page=false;

			}
		});
		playback_gotoMain_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_gotoMain_Btn_Function();
				playback_CanSliderUpdate = false;
			}
		});
		playback_Rewind_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same popupMenu is shared by rewind and forward; each tap replaces its item
				// listener, so the last button tapped decides the direction.
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(item -> {
					//------for rewind
					switch (item.getTitle().toString()) {
						// Menu titles x2 to x64 map to speed levels 1 to 6, where each level
						// doubles the speed.
						case "x2":
							playback_Rewind_Btn_Function(1);
							break;
						case "x4":
							playback_Rewind_Btn_Function(2);
							break;
						case "x8":
							playback_Rewind_Btn_Function(3);
							break;
						case "x16":
							playback_Rewind_Btn_Function(4);
							break;
						case "x32":
							playback_Rewind_Btn_Function(5);
							break;
						case "x64":
							playback_Rewind_Btn_Function(6);
							break;
					}
					// Returning false leaves the click unconsumed, so default menu item handling
					// still runs.
					return false;
				});
			}
		});
		playback_Forward_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.show();
				popupMenu.setOnMenuItemClickListener(item -> {
					//------for forward
					switch (item.getTitle().toString()) {
						case "x2":
							playback_Forward_Btn_Function(1);
							break;
						case "x4":
							playback_Forward_Btn_Function(2);
							break;
						case "x8":
							playback_Forward_Btn_Function(3);
							break;
						case "x16":
							playback_Forward_Btn_Function(4);
							break;
						case "x32":
							playback_Forward_Btn_Function(5);
							break;
						case "x64":
							playback_Forward_Btn_Function(6);
							break;
					}
					return false;
				});
			}
		});
		playback_ForwardToEnd_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_ForwardToEnd_Btn_Function();
			}
		});
		playback_PlayAndPause_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_PlayAndPause_Btn_Function();
			}
		});
		playback_Stop_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_Stop_Btn_Function();
			}
		});
		playback_GoBack_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_Backward5s_Btn_Function();
			}
		});
		playback_gotoSlider_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playback_CanSliderUpdate = true;
				playback_gotoSlider_Btn_Function();
			}
		});
		slider_gotoPlayback_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				slider_gotoPlayback_Btn_Function();
			}
		});
		playbackSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int progress = 0;
			// Starts true, so progress changes that arrive before any touch also recompute
			// seekSecs and refresh the time label; onStopTrackingTouch clears it.
			boolean isDragging = true;
			@Override
			public void onProgressChanged(SeekBar s, int p, boolean fromUser)
			{
				progress = p;
				if(isDragging) {
					// slider range 0..4096 maps onto the playback time span
					seekSecs = (long) ((playbackEndSecs-playbackStartSecs)*progress/4096.0f) + playbackStartSecs;
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss", Locale.getDefault());
					sdf.setTimeZone(getPlaybackSlider_TimeZone());
					Date resultdate = new Date(seekSecs*1000);
					playbackCurTimeLabel.setText(sdf.format(resultdate));
					resetViewTimeCount();
				}
				if(isUserHolding) {
					resetViewTimeCount();
				}
			}
			@Override
			public void onStartTrackingTouch(SeekBar s)
			{
				// Stops the slider from being moved while the user is holding it, so playback
				// position updates cannot fight the drag.
				playback_CanSliderUpdate = false;
				isDragging = true;
				playbackCurTimeLabel.setVisibility(View.VISIBLE);
				isUserHolding = true;
			}
			@Override
			public void onStopTrackingTouch(SeekBar s)
			{
				Log.e("[onStopTrackingTouch]","playbackSlider stopped tracking seekbar = "+progress);
				desLabel.setVisibility(View.INVISIBLE);
				// Seeks to the last value computed while dragging. If no progress change arrived
				// during the touch, this reuses the previous seekSecs.
				seekPlaybackSliderTime(seekSecs);
				playback_CanSliderUpdate = true;
				isDragging = false;
				playbackCurTimeLabel.setVisibility(View.INVISIBLE);
				isUserHolding = false;
			}
		});

		ptz_BtnBtn[6].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				ptzCtrl_callGoto_Btn_Function();

				// A negative count keeps the overlay from auto-hiding while the custom goto page
				// is open.
				viewTimeCount=-100;
				is_gotoCust_page=true;
				is_goto_page=false;
			}
		});

		leftArrow_To_Adv_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectBarMode(9);

			}
		});
		rightArrow_to_Adv_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				selectBarMode(9);
			}
		});
		adv_leftArrow_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// In playback the left arrow returns to bar 5, while ptz_Btn sends playback to bar
				// 4.
				if( isPlayBack )
				{
					selectBarMode(5);
				}
				else if( currentSplitViewCount == 1 )
				{
					int ptzCount = 0;
					// Same PTZ scan as the ptz_Btn handler: bar 2 if a shown PTZ view exists in
					// single-split mode, otherwise bar 0.
					for( int i = 0; i < 75; i++ )
					{
						if( objArrayView[i].is_Show )
						{
							if(objArrayView[i].is_PTZ)
							{
								ptzCount =1;
								break;
							}
						}
					}
					if(ptzCount!=0){selectBarMode(2);}
					else{selectBarMode(0);}

				} else {
					selectBarMode(0);
				}


			}
		});

		mirror_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_MIRROR_ICON));
				desLabel_anim();
				// Any earlier mirror dialog that is still showing is dismissed first, so only one
				// exists at a time.
				if( m_mirrorAlertDlg != null )
				{
					if(m_mirrorAlertDlg.isShowing()) {
						m_mirrorAlertDlg.dismiss();
					}
				}
				m_mirrorAlertDlg = null;
				m_mirrorAlertDlg = setupMirror_alertDialog();
				// requestWindowFeature must be called before show(), because a window feature
				// cannot be requested after the content is created.
				m_mirrorAlertDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_mirrorAlertDlg.show();
			}
		});
		//for searchVideo
		searchVideo_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the previous file selection before FileChooser opens. Request code 4
				// identifies its result.
				selectedLocalFilesList.clear();
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_SEARCH_VIDEO));
				desLabel_anim();

				m_return = true;
				// Stores this activity in ActivityCommonAction.m_deviceView so the chooser can
				// reach it. m_isLaunchingChildActivity marks that the activity is leaving for a
				// child, not being closed.
				ActivityCommonAction.m_deviceView = DeviceView.this;
				m_isLaunchingChildActivity = true;
				Intent intent = new Intent();
				intent.setClass(DeviceView.this, FileChooser.class);
				startActivityForResult(intent, 4);
			}
		});

		fullVideo_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_FULL_VIDEO));
				desLabel_anim();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The wait runs on a worker thread so the description label animation
						// starts before the video views are reconfigured.
						try {Thread.sleep(300);
						} catch (InterruptedException e) {e.printStackTrace();}
						// The toggle and loop run off the UI thread, while layout changes are
						// posted back with runOnUiThread, because views may only be touched on the
						// UI thread.
						m_isFullVideo=!m_isFullVideo;

						// The new flag is saved under "KEY_isFullVideo" so it persists; commit()
						// writes synchronously, which is acceptable here because this is a
						// background thread.
						SharedPreferences.Editor preferences = getSharedPreferences(getPackageName(), 0).edit();
						preferences.putBoolean("KEY_isFullVideo", m_isFullVideo);
						preferences.commit();

						// Every one of the 75 slots in objArrayView is assumed non-null here and
						// in the PTZ scans below.
						for( int i = 0; i < 75; i++ ) { objArrayView[i].setFullVideo( m_isFullVideo ); }

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								m_landscape_ratio = getLandscapeRatio( m_isFullVideo );
								showLandscapeView(false);
							}
						});



					}
				}).start();

			}
		});

		// video stream
		videoStream_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				desLabel.setText(ActivityCommonAction.getResString(R.string.VIDEO_STREAM));
				desLabel_anim();
				SharedPreferences config = getSharedPreferences(getPackageName(), 0);
				int videoStreamTypeSwitch = config.getInt("KEY_videoStreamTypeSwitch", -1);

				// A negative or missing stored value falls back to stream type 0.
				if(videoStreamTypeSwitch<0){m_videoStreamTypeSwitch=0;}
				else{m_videoStreamTypeSwitch=videoStreamTypeSwitch;}

				if( m_videoStreamAlertDlg != null )
				{
					if(m_videoStreamAlertDlg.isShowing()) {
						m_videoStreamAlertDlg.dismiss();
					}
				}
				m_videoStreamAlertDlg = null;
				m_videoStreamAlertDlg = setupSwitchVideoStream_alertDialog();
				m_videoStreamAlertDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				m_videoStreamAlertDlg.show();
			}
		});

		// Backup button
		backup_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				backup_Btn_Funciton();
			}
		});

		gmap_api_key_btn.setOnClickListener(view -> {
			LayoutInflater factory = getLayoutInflater();
			View apiInputTextEntryView = factory.inflate(R.layout.gmap_api_input, null);
			api_input_editTxt = apiInputTextEntryView.findViewById(R.id.api_input_editTxt);
			api_input_txtView = apiInputTextEntryView.findViewById(R.id.api_keyDialog_txt);

			// Inside the lambda, this refers to the DeviceView activity, which the Builder uses as
			// its context.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setView(apiInputTextEntryView);

			builder.setTitle("Api key");
			api_input_txtView.setText(R.string.API_KEY_MSG);
			api_input_editTxt.setText(gmap_api_key_str);

			builder.setNegativeButton(R.string.CANCEL, (dialog, whichButton) -> {

			});
			builder.setPositiveButton(R.string.OK, (dialog, whichButton) -> {
				// The key is kept only in this field, which the dialog pre-fills next time; it is
				// not saved to preferences here.
				gmap_api_key_str = api_input_editTxt.getText().toString();
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		});
		adv_rightArrow_Btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if( isPlayBack )
				{
					selectBarMode(5);
				}
				else {
					selectBarMode(0);
				}

			}
		});


	}

}
