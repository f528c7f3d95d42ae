package jalronia.tw.com.deeplet;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class DeviceView extends BaseActivity
				implements MapCtrl_H, Message_H, View.OnTouchListener
{
	public static String dvr_Btn_title;
	private int mainChannel;
	private int viewTimeCount;
	private Handler TimerViewHandler = new Handler();
	public static boolean isPlayBack;						//  global
	private boolean isPlaying;
	Vibrator vibrator;
	private long last_PB_time;
	private long tmp_PB_time;
	private long PB_time;
	private int goBack_count;
	private boolean m_is_pb_normal_play;
	private boolean isUserHolding;
	private boolean is_setPreset_page;
	private boolean is_clearPreset_page;
	private boolean is_goto_page;
	private Runnable resetTimerView_Delay;
	private HorizontalScrollView main_ToolBar;
	private TextView desLabel;
	int keyCode;

	private FrameLayout FrameLayout01 ;
	private ImageButton ptzCtrl_AutoPan_Btn;
	private ImageButton ptzCtrl_SEQ_Btn;
	private boolean auto_Pan_state = false;
	private boolean SEQ_state=false;
	private int m_frame_screen_height=0;
	private int splitPageNumber = 0;
	private int currentSplitViewCount;

	private TextView labelTimer;
	private PopupWindow playbackCtrl_Dlg;

	static boolean isPortrait = true;
	public static Boolean isMultipleDevice = false;


	static Obj_UIImageView objArrayView[] = new Obj_UIImageView[75];

	public CurrentDevice[] currentDevices;
	private Bitmap[] ImgCH_Bitmap;

	public enum PB_FLAG_ID_ENUM
	{
		IS_PB_NORMAL_PLAY(0),
		IS_PB_CLR_TIME_QUEUE(1);

		private int PbIdValue;

		PB_FLAG_ID_ENUM(int PbIdValue)
		{
			this.PbIdValue = PbIdValue;
		}

		public int get_value()
		{
			return this.PbIdValue;
		}
	}


	/**
	 * This resets the go-back state to its starting values: a count of 1 and zero times. In
	 * multi-device mode every device entry is reset instead of the fields of this view.
	 */
	private void clearGoBackParameter()
	{
		if (isMultipleDevice)
		{
			// This assumes currentDevices holds at least 75 entries, the same count as
			// objArrayView.
			for (int i = 0; i < 75; i++)
			{
				currentDevices[i].goBack_count = 1;
				currentDevices[i].last_PB_time = 0;
				currentDevices[i].tmp_PB_time = 0;
				currentDevices[i].PB_time = 0;
			}
		}
		else
		{
			goBack_count = 1;
			last_PB_time = 0;
			tmp_PB_time = 0;
			PB_time = 0;
		}
	}


	private void playback_MultipleDevice_cmd(int tmp_CMD_INDEX, short tmp_CMD_FRAME_COUNT, short tmp_CMD_FRAME_SPEED)
	{
		List<String> devName = new ArrayList();
		int currentCount = this.currentSplitViewCount;
		// This selects the cells shown on the current page. For example, page 2 with 4 views
		// covers indices 8 to 11, and the limit is 12.
		int start_index = splitPageNumber * currentCount;
		int limit = start_index + currentCount;
		// A packed command carries its parameter in the high 16 bits and its code in the low 16.
		// For example, 0x00030005 gives parameter 3 and code 5.
		int CmdParameter = (tmp_CMD_INDEX >> 16) & 0xFFFF;
		int cmdCode = tmp_CMD_INDEX & 0xFFFF;
		devName.clear();
		for(int i = start_index; i <limit; i++)
		{
			// One device can fill several split cells. The name list makes each device get the
			// command only once per call.
			if(!devName.contains(currentDevices[i].dev_name))
			{
				// Go-back sends no playback command. It only marks normal play and asks for the
				// time queue to be cleared.
				if (cmdCode == Message_H.PB_ENUM.PB_GO_BACK.get_value())
				{
					m_is_pb_normal_play = true;
					getPB_avg_goback_time(currentDevices[i].dev_name);
					// A device reached through a CMS server also gets the same flags on its server
					// entry, not just under its own name.
					if (("DVR/CMS Server").equals(currentDevices[i].dev_type))
					{
						MapCtrl.setPlaybackFlags(currentDevices[i].cms_server,
							PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
						// To set clear time queue
						MapCtrl.setPlaybackFlags(currentDevices[i].cms_server,
							PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
					}
					// To set is normal play or go back
					MapCtrl.setPlaybackFlags(currentDevices[i].dev_name,
						PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
					// To set clear time queue
					MapCtrl.setPlaybackFlags(currentDevices[i].dev_name,
						PB_FLAG_ID_ENUM.IS_PB_CLR_TIME_QUEUE.get_value(), true);
				}
				else
				{
					// The parameter and code are packed again into a long, with the parameter
					// shifted back to bits 16 to 31.
					MapCtrl.SetPlaybackCmd(currentDevices[i].dev_name,
						(((long) CmdParameter << 16) | cmdCode), tmp_CMD_FRAME_COUNT, tmp_CMD_FRAME_SPEED);
					if (("DVR/CMS Server").equals(currentDevices[i].dev_type))
					{
						MapCtrl.setPlaybackFlags(currentDevices[i].cms_server,
							PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
					}
					// To set is normal play or go back
					MapCtrl.setPlaybackFlags(currentDevices[i].dev_name,
						PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
				}
				devName.add(currentDevices[i].dev_name);
			}
		}
		devName.clear();
	}

	private void ptzCtrl_backToBar1_Btn_Function()
	{
		selectBarMode( 0 );
	}

	public void ptzCtrl_ALLFunction_Btn_Function( View v , boolean isDown)
	{
		Log.i("DeviceView" ,"ptzCtrl_ALLFunction_Btn_Function()");
		int rc = 0;
		if( !isPortrait )
		{
			// In landscape, any PTZ press restarts the toolbar countdown. If the frame is hidden,
			// it is shown again and the one-second timer is started.
			viewTimeCount = 4;
			if(!FrameLayout01.isShown())
			{
				setHiddenView(false);
				TimerViewHandler.postDelayed(resetTimerView_Delay, 1000);
			}

		}
		if(isDown)
		{
			//no cancel auto paning after frequently we can use pan
			if(v.getId()!= R.id.seq_btn)
			{
				ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
				SEQ_state = false;
			}
			else if(v.getId()!= R.id.pan_btn)
			{
				ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
				auto_Pan_state = false;
			}
		}

		if(v.getId() == R.id.zoomin_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_ZOOM_IN));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_ZOOM_IN.get_value();
		}
		else if(v.getId() == R.id.zoomout_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_ZOOM_OUT));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_ZOOM_OUT.get_value();
		}
		else if(v.getId() == R.id.pan_btn)
		{
			// Auto-pan and SEQ toggle only on the press. On release, rc stays 0 and that 0 is sent
			// with isDown false.
			if(isDown)
			{
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_AUTOPAN));
				desLabel_anim();
				if(auto_Pan_state==false)
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_AUTOPAN_RUN.get_value();
					ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn_down);
				}
				else
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_AUTOPAN_STOP.get_value();
					ptzCtrl_AutoPan_Btn.setImageResource(R.drawable.pan_btn);
				}
				auto_Pan_state = !auto_Pan_state;
			}
		}
		else if(v.getId() == R.id.seq_btn)
		{
			if(isDown)
			{
				desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_SEQ));
				desLabel_anim();
				if(SEQ_state ==false)
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_SEQ_ON.get_value();
					ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn_down);
				}
				else
				{
					rc = Message_H.VtSendPtzKey.RM_KEY_SEQ_OFF.get_value();
					ptzCtrl_SEQ_Btn.setImageResource(R.drawable.seq_btn);
				}
				SEQ_state = !SEQ_state;

			}
		}
		else if(v.getId() == R.id.focusin_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_FOCUS_FAR));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_FOCUS_PLUS.get_value();
		}
		else if(v.getId() == R.id.focusout_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_FOCUS_NEAR));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_FOCUS_MINUS.get_value();
		}
		else if(v.getId() == R.id.irisin_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_IRIS_INC));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_IRIS_PLUS.get_value();
		}
		else if(v.getId() == R.id.irisout_Btn)
		{
			desLabel.setText(ActivityCommonAction.getResString(R.string.STR_PTZ_IRIS_DEC));
			desLabel_anim();
			rc = Message_H.VtSendPtzKey.RM_KEY_IRIS_MINUS.get_value();
		}
		else if (v.getId() == R.id.moveUp_Btn ||
				v.getId() == R.id.moveDown_Btn || v.getId() == R.id.moveLeft_Btn ||
				v.getId() == R.id.moveRight_Btn || v.getId() == R.id.moveUpperLeft_Btn ||
				v.getId() == R.id.moveUpperRight_Btn || v.getId() == R.id.moveDownLeft_Btn ||
				v.getId() == R.id.moveDownRight_Btn)
		{
			// The predefined click effect needs API 29, so older devices move without haptic
			// feedback.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				VibrationEffect vibe = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
				vibrator.vibrate(vibe);
			}

			if (v.getId() == R.id.moveUp_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_UP.get_value();
			else if (v.getId() == R.id.moveDown_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_DOWN.get_value();
			else if (v.getId() == R.id.moveLeft_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_LEFT.get_value();
			else if (v.getId() == R.id.moveRight_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_RIGHT.get_value();
			else if (v.getId() == R.id.moveUpperLeft_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_UP_LEFT.get_value();
			else if (v.getId() == R.id.moveUpperRight_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_UP_RIGHT.get_value();
			else if (v.getId() == R.id.moveDownLeft_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_DOWN_LEFT.get_value();
			else if (v.getId() == R.id.moveDownRight_Btn)
				rc = Message_H.VtSendPtzKey.RM_KEY_DOWN_RIGHT.get_value();
		}
		else
			return;
		// The channel is narrowed to short for the PTZ call.
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, isDown, rc, 0);
		System.out.println( "ptzCtrl_ALLFunction_Btn_Function OVER" );

	}
	private void PTZ_MoveCtrl(Point touchPoint, boolean isDown)
	{
		Point centerPoint;
		System.out.printf("Point ( %d , %d)\n", touchPoint.x, touchPoint.y);
		// Landscape on a phone: swap the screen dimensions
		if(!isPortrait && !ActivityCommonAction.isTablet)
		{
			centerPoint= new Point(ActivityCommonAction.DM_HEIGHT/2, ActivityCommonAction.DM_WIDTH/2);
		}
		else
		{
			centerPoint= new Point(ActivityCommonAction.DM_WIDTH/2, ActivityCommonAction.DM_HEIGHT/2);
		}
		System.out.printf("center Point %d , %d", centerPoint.x, centerPoint.y);
		System.out.printf("Touch Point %d , %d", touchPoint.x, touchPoint.y);

		System.out.printf("m_frame_screen_height%d", m_frame_screen_height);

		int boundary = m_frame_screen_height;


		// On release keyCode is not recomputed. The key from the last press is sent with isDown
		// false.
		if(isDown)
		{
			// 1. touch point hit the interest range
			if( Math.abs(touchPoint.x-centerPoint.x) > (centerPoint.x/2) &&
				Math.abs(touchPoint.y-centerPoint.y) > (boundary/4))
			{
				//move diagonal
				if(touchPoint.x-centerPoint.x>0)
				{
					if(touchPoint.y-centerPoint.y>0)
					{
						//Right Down
						keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN_RIGHT.get_value();
					}
					else
					{
						//Right Up
						keyCode = Message_H.VtSendPtzKey.RM_KEY_UP_RIGHT.get_value();
					}
				}
				else
				{
					if(touchPoint.y-centerPoint.y>0)
					{
						//Left Down
						keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN_LEFT.get_value();
					}
					else
					{
						//Left Up
						keyCode = Message_H.VtSendPtzKey.RM_KEY_UP_LEFT.get_value();
					}
				}
				System.out.printf("PTZ_Diagonal :" +keyCode);
			}
			else if(Math.abs(touchPoint.x-centerPoint.x)> Math.abs(touchPoint.y-centerPoint.y))
			{
				//moving x-axis
				if(touchPoint.x-centerPoint.x>0)
				{
					//Right
					keyCode = Message_H.VtSendPtzKey.RM_KEY_RIGHT.get_value();
				}
				else
				{
					//Left
					keyCode = Message_H.VtSendPtzKey.RM_KEY_LEFT.get_value();
				}
			}
			else
			{
				//moving y-axis
				if(touchPoint.y-centerPoint.y>0)
				{
					//Down
					keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN.get_value();
				}
				else
				{
					//Up
					keyCode = Message_H.VtSendPtzKey.RM_KEY_UP.get_value();
				}
			}
		}

		System.out.printf("keyCode %d\n", keyCode);

		// -1 means no direction is set, and then nothing is sent.
		if(keyCode != -1)
		{
			MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, isDown, keyCode, 0);
		}
	}
	private void ptzCtrl_Goto_Btn_Function()
	{
		selectBarMode( 3 );
	}

	private void ptzCtrl_SetPreset_Btn_Function()
	{
		ptzCtrl_callSetPreset_Btn_Function();
		// The count is pushed far below the 4 used when the toolbar is shown, while the preset
		// page is open.
		viewTimeCount = -100;
		is_setPreset_page = true;
	}

	private void ptzCtrl_ClearPreset_Btn_Function()
	{
		ptzCtrl_callClearPreset_Btn_Function();
		viewTimeCount = -100;
		is_clearPreset_page = true;
	}
	private void ptzCtrl_goToptzBar1_Btn_Function()
	{
		selectBarMode( 2 );
	}
	public void ptzCtrl_gotoSide_Btn_Function(View v )
	{
		if( v.getId() == R.id.PTZ_Btn0)
			ptzCtrl_gotoSide( 0 );
		else if( v.getId() == R.id.PTZ_Btn1 )
			ptzCtrl_gotoSide( 1 );
		else if( v.getId() == R.id.PTZ_Btn2 )
			ptzCtrl_gotoSide( 2 );
		else if( v.getId() == R.id.PTZ_Btn3 )
			ptzCtrl_gotoSide( 3 );
		else if( v.getId() == R.id.PTZ_Btn4 )
			ptzCtrl_gotoSide( 4 );
		else if( v.getId() == R.id.PTZ_Btn5 )
			ptzCtrl_gotoSide( 5 );
		// The goto page flag is cleared even if the view matched none of the six preset buttons.
		is_goto_page = false;
	}

	private void ptzCtrl_callGoto_Btn_Function()
	{
		selectBarMode( 6 );
	}
	/**
	 * Going to a preset first turns SEQ and auto-pan off, so the button images match the camera
	 * state.
	 */
	private void ptzCtrl_gotoSide( int ch )
	{
		int rc = Message_H.VtSendPtzKey.RM_KEY_GOTO_PRESET.get_value();
		ptzCtrl_SEQ_Btn.setImageResource( R.drawable.seq_btn);
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource( R.drawable.pan_btn);
		auto_Pan_state = false;
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true, rc, ch );
	}
	private void ptzCtrl_callSetPreset_Btn_Function()
	{
		selectBarMode( 7 );
	}

	/**
	 * After the preset is stored, the bar returns to mode 2.
	 */
	private void ptzCtrl_setPositionNumber( int ch )
	{
		int rc = Message_H.VtSendPtzKey.RM_KEY_SET_PRESET.get_value();
		ptzCtrl_SEQ_Btn.setImageResource( R.drawable.seq_btn );
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource( R.drawable.pan_btn );
		auto_Pan_state = false;
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true, rc, ch );

		selectBarMode( 2 );
	}
	private void ptzCtrl_callClearPreset_Btn_Function()
	{
		selectBarMode( 8 );
	}
	/**
	 * After the preset is cleared, the bar returns to mode 2.
	 */
	private void ptzCtrl_clearPositionNumber( int ch )
	{
		int rc = Message_H.VtSendPtzKey.RM_KEY_CLR_PRESET.get_value();
		ptzCtrl_SEQ_Btn.setImageResource( R.drawable.seq_btn );
		SEQ_state = false;
		ptzCtrl_AutoPan_Btn.setImageResource( R.drawable.pan_btn );
		auto_Pan_state = false;
		MapCtrl.SendPTZKeyCode(dvr_Btn_title, (short) mainChannel, true, rc, ch );

		selectBarMode( 2 );
	}

	/**
	 * Type 0 shows the playback dialog, and any other type requests that it be hidden.
	 */
	private void setPlaybackCtrlDlgStat( int type )
	{
		Log.i( "Height Check" , "Layout Param :" + labelTimer.getLayoutParams());

		if( type == 0 )
		{
			if( isPortrait )
			{
				playbackCtrl_Dlg.showAsDropDown(findViewById(R.id.labelTimer), 0 , 0 );
			}
			else
			{
				// A negative y offset of the toolbar height plus the popup height places the
				// dialog above the toolbar instead of below it.
				playbackCtrl_Dlg.showAsDropDown( main_ToolBar ,  0
						, ( main_ToolBar.getHeight() * -1 )- playbackCtrl_Dlg.getContentView().getHeight());

			}
		}
		else
		{
			// While the user is holding a control, the dialog is not closed and its countdown
			// restarts instead.
			if( !isUserHolding )
				playbackCtrl_Dlg.dismiss();
			else
				resetViewTimeCount();
		}
	}
	private void SearchBy()
	{
		Log.i("DeviceView" ,"SearchBy()");

		selectBarMode( 4 );
		ChangeAllPlayBackBtn( PB_ENUM.PB_PLAY.get_value());
		// Both flags are set before the images are reset, so the view starts in playing state.
		isPlayBack = true;
		isPlaying = true;
		for( int i = 0 ; i < 75 ; i++ )
		{
			// In multi-device mode each cell shows the bitmap for its device's channel. Otherwise
			// cell i uses bitmap i, so ImgCH_Bitmap needs 75 entries.
			if(isMultipleDevice && currentDevices != null)
				objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[currentDevices[i].ch]);
			else
				objArrayView[i].img.setImageBitmap(ImgCH_Bitmap[i]);
		}
		resetZoomParameter();


	}
}
