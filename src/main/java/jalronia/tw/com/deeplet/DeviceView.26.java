package jalronia.tw.com.deeplet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.ToggleButton;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Activity showing device video. Its static fields are shared by every instance and by the static
 * handlers below.
 */
@SuppressLint("WrongViewCast") public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener{

  /*---------------common_flag_var-----------------------*/

  private int currentSplitViewCount;
  private int splitPageNumber = 0;
  private int mainChannel;
  private Spinner devicePicker;
  private boolean is_recvAudio;
  private AlertDialog m_alertDlg = null;
  private long m_openPBResult = 1L;
  private long m_sendPBResult = 1L;
  private boolean m_sendPlaybackCmd = false;
  public static String dvr_Btn_title;
  public static Boolean isMultipleDevice = false;
  public CurrentDevice[] currentDevices;
  private String m_dev_type;
  public boolean m_is_MD_to_1D;
  private boolean m_is_pb_normal_play;
  public boolean stopUpdateView;
  private boolean m_back_btn_press;
  private boolean m_is_rtsp;

  // zoom

  private boolean m_is_zooming;
  private boolean m_is_mlutiPoint_action;

  private float default_W_ZOOM_SCALE;
  private float default_H_ZOOM_SCALE;

  public int m_mode;

  /*---------------common_runnable-----------------------*/


  Handler stopAnimating;
  Handler startAnimating;


  Handler audioRecvFunctionHandler=null;

  /*---------------common_handler_ForBackTrace-----------------------*/


  static int[] m_ch_bits = new int[75];
  static int[] m_ch_bits32 = new int[75];
  /**
   * Shared by the search thread. Each value is cast to short when it is passed to
   * PlaybackOpenByTime.
   */
  static int m_year = 0;
  static int m_month = 0;
  static int m_day = 0;
  static int m_hour = 0;
  static int m_minute = 0;
  static int m_second = 0;
  static int m_stream_type = 0;


  enum Rtsp_PB {SbT, SbE, PushAlarm}

  class DeviceContent {
    String dev_name = "";
    String dev_type = "";
    String server_name = "";
    VtServerDevTag child_Data = null;
    boolean is_rtsp = false;
  }

  class CurrentDevice {
    int page = 0;
    String dev_name = "";
    int ch = 0;
    long PB_time = 0;
    long tmp_PB_time = 0;
    long last_PB_time = 0;
    short goBack_count = 0;
    String cms_server = "";
    String dev_type = "";
    boolean is_rtsp = false;
    DeviceData dev_data = null;
  }


  /**
   * One view per channel slot, 75 in all. The gesture code always works on the slot at
   * mainChannel.
   */
  @SuppressLint("StaticFieldLeak") static Obj_UIImageView[] objArrayView = new Obj_UIImageView[75];

  /**
   * Holds the activity weakly, so a queued message does not keep a closed screen alive.
   */
  private static class RelayMsgHandler extends Handler {
    private final WeakReference<DeviceView> mActivity;

    RelayMsgHandler(DeviceView activity) {
      mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      DeviceView activity = mActivity.get();
      // Button n shows bit n of alarmOut_State: _mdl + _int * 8 equals nCnt. For example, nCnt 10
      // gives _int 1 and _mdl 2, a shift of 10.
      for (int nCnt = 0; nCnt < 16; nCnt++) {
        int _int = nCnt / 8;
        int _mdl = nCnt % 8;
        activity.bottomSheetBtns[nCnt].setChecked(((((Alarm_state) msg.obj).alarmOut_State >> (_mdl + (_int * 8))) & 1) == 1);
      }

    }
  }


  ToggleButton[] bottomSheetBtns;

  public void show_icon_description_BtnFunction() {

  }


  /**
   * Pinch zoom on the main channel. Scale is kept between default_W_ZOOM_SCALE and 8.
   */
  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float m_oldDist = 0.0f;
    private float m_newDist = 0.0f;

    float m_now_ScaleFactor = default_W_ZOOM_SCALE * 1.0f;
    Matrix mMatrix = new Matrix();
    float[] mMatrixValues = new float[9];

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
      m_is_zooming = true;
      m_oldDist = detector.getCurrentSpan();
      m_newDist = detector.getCurrentSpan();

      if (m_mode == 0) {
        m_now_ScaleFactor = default_W_ZOOM_SCALE * 1.0f;
      }

      return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      float default_ZOOM_SCALE = default_W_ZOOM_SCALE;

      m_is_zooming = true;
      m_is_mlutiPoint_action = true;

      // The step is applied to the view's current matrix, so pans made between pinches are kept.
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      mMatrix.getValues(mMatrixValues);
      m_newDist = detector.getCurrentSpan();
      // This is the ratio against the previous event, not against the start of the gesture. For
      // example, a current scale of 2 with the span going from 100 to 150 gives 1.5, so the factor
      // becomes 3.
      float scale = m_newDist / m_oldDist;
      m_now_ScaleFactor = mMatrixValues[0] * scale;
      m_now_ScaleFactor = Math.max(default_W_ZOOM_SCALE, Math.min(m_now_ScaleFactor, 8.0f));

      // At default_W_ZOOM_SCALE * 8 the matrix is left untouched. Only the reference span moves
      // on, so the next ratio is not built up from old events.
      if (m_now_ScaleFactor == default_W_ZOOM_SCALE * 8.0f) {
        m_oldDist = m_newDist;
        return true;
      }

      // Back at the base scale, the matrix is rebuilt from the defaults and not post-scaled. Zoom
      // mode is cleared and MapCtrl is told.
      if (m_now_ScaleFactor == default_W_ZOOM_SCALE * 1.0f) {
        m_mode = 0; //Cancel zooming mode
        mMatrix.setScale(default_W_ZOOM_SCALE * 1.0f, default_H_ZOOM_SCALE * 1.0f);
        MapCtrl.setChannelIsRecordForZoomMode(m_mode);
      } else {
        m_mode = 1;//Set to zooming mode
        mMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
        MapCtrl.setChannelIsRecordForZoomMode(m_mode);
      }
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
      m_oldDist = m_newDist;
      return true;
    }


    @SuppressLint({"LongLogTag"})
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
      // When the pinch ends, the matrix is pulled back inside the view limits.
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      mMatrix.getValues(mMatrixValues);
      mMatrix = avoidImageOutOfLimitInZoomMode(objArrayView[mainChannel].img, mMatrix, mMatrixValues);
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
    }

  }

  /**
   * Drag pans the zoomed image. Double tap resets it to the base scale.
   */
  class GestureListener extends GestureDetector.SimpleOnGestureListener {
    Matrix mMatrix = new Matrix();
    float[] mMatrixValues = new float[9];

    @Override
    public boolean onDown(MotionEvent e) {
      // Every new touch clears the zoom flag, so a drag after a finished pinch can pan again.
      m_is_zooming = false;
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      return super.onDown(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (e1 == null || e2 == null)
        return super.onScroll(e1, e2, distanceX, distanceY);
      // Scroll events that arrive during a pinch are ignored, so a pinch does not also pan the
      // image.
      if (m_is_zooming)
        return super.onScroll(e1, e2, distanceX, distanceY);
      mMatrix.set(objArrayView[mainChannel].img.getImageMatrix());
      // distanceX and distanceY are the previous position minus the current one, so they are
      // negated to move the image with the finger.
      mMatrix.postTranslate(-distanceX, -distanceY);
      mMatrix = avoidImageOutOfLimitInZoomMode(objArrayView[mainChannel].img, mMatrix, mMatrixValues);
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
      // Resets both axes to their default scale and leaves zoom mode.
      mMatrix.setScale(default_W_ZOOM_SCALE * 1.0f, default_H_ZOOM_SCALE * 1.0f);
      objArrayView[mainChannel].img.setImageMatrix(mMatrix);
      m_mode = 0;
      MapCtrl.setChannelIsRecordForZoomMode(m_mode);
      m_is_zooming = false;
      m_is_mlutiPoint_action = false;
      return super.onDoubleTap(e);
    }

    public boolean onSingleTapUp(MotionEvent e) {

      return super.onSingleTapUp(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

      return super.onFling(e1, e2, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent e) {
      super.onLongPress(e);
    }


  }

  public enum PB_FLAG_ID_ENUM {
    IS_PB_NORMAL_PLAY(0),
    IS_PB_CLR_TIME_QUEUE(1);

    private int PbIdValue;

    PB_FLAG_ID_ENUM(int id) {
      PbIdValue = id;
    }

    public int get_value() {
      return PbIdValue;
    }
  }



  /**
   * Static flag checked by WaitOver. Once it is set, pending WaitOver messages do nothing.
   */
  static boolean exitView = false;
  static class WaitOver extends Handler {
    private final WeakReference<DeviceView> weakRef_DeviceView;
    WaitOver(DeviceView mets)
    {
      weakRef_DeviceView = new WeakReference<>(mets);
    }

    WebView m_webView;
    @SuppressLint({"HandlerLeak", "LongLogTag"})
    @Override
    public void handleMessage(Message msg) {
      // When exitView is false, the DeviceView behind the weak reference is used without a null
      // check.
      if(exitView)
        return;
      H264Decoder.H264Thread_StartUpdate();
      weakRef_DeviceView.get().checkCh();
    }
  }

  /*
   * Shows an error dialog for a device alarm.
   * -1: connect error, -4: video format, 36864: data port, 40960: login.
   * Any other code is reported as a connect failure.
   * */
  static class AlertHandler extends Handler {
    final WeakReference<DeviceView> deviceViewWeakReference;
    DeviceView weakRef;
    AlertDialog m_alertDlg;

    AlertHandler(DeviceView mets) {
      deviceViewWeakReference = new WeakReference<>(mets);
      // Resolves the weak reference once here. From then on the handler keeps a strong reference
      // to the activity.
      weakRef = deviceViewWeakReference.get();
      m_alertDlg = deviceViewWeakReference.get().m_alertDlg;
    }

    @Override
    public void handleMessage(Message msg) {
      int errorMessage = msg.arg1;
      int errorType = msg.arg2;
      // msg.obj must be non-null. Its text is the device name shown in the dialog.
      String devName = msg.obj.toString();
      String TEXT = "";
      switch (errorMessage) {
        case (-1): {
          // Only an errorType of 1 closes the RTSP live stream on a connect error. A video format
          // error always closes it.
          if (errorType == 1) {
            RTSPConnectList.closeRtspLiveVideo(devName);
          }
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_CONNECT_FAIL);
        }
        break;
        case (-4): {

          RTSPConnectList.closeRtspLiveVideo(devName);
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_VIDEO_FORMAT);
        }
        break;
        case (36864): 
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_DATA_PORT);
        break;
        case (40960): 
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_LOGIN);
        break;
        default:
          TEXT = devName + "  " + ActivityCommonAction.getResString(R.string.ERROR_CONNECT_FAIL);
        break;
      }

      m_alertDlg = new AlertDialog.Builder(weakRef).create();
      m_alertDlg.setTitle(R.string.ERROR);
      m_alertDlg.setMessage(TEXT);

      m_alertDlg.setButton(weakRef.getResources().getText(R.string.OK), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          if (isMultipleDevice) {
            if (weakRef.IsAllMultipleDevice_Disconnect())
              if (RTSPConnectList.m_rtsp_list.size() == 0 && !weakRef.m_back_btn_press)
                Log.i("AlertHandler","back_Btn_Function not be called here");
          } else {
            // With a single device, the screen goes back only when the selected device still
            // exists in the database and the view did not come from multi-device mode.
            if (!weakRef.m_back_btn_press) {
              DataBase mdvrDataBase = new DataBase(weakRef);
              String devText = weakRef.devicePicker.getSelectedItem().toString();
              int index = -1;
              if (devText != null) {
                index = mdvrDataBase.getDeviceIndexByName(devText);
              }
              mdvrDataBase.close();

              if (index != -1 && !weakRef.m_is_MD_to_1D) {
                weakRef.back_Btn_Function();
              }
            }
          }
        }
      });
      // The user must press OK. Showing the dialog is skipped while the activity is finishing, and
      // a stale window token is caught and only logged.
      m_alertDlg.setCancelable(false);
      try {
        if (!weakRef.isFinishing()) {
          m_alertDlg.show();
        }
      } catch (WindowManager.BadTokenException e) {
        Log.i("WindowLeak", "==========WINDOW Leak==========");
      }
    }
  }



  /*
   * SbT, search by time.
   * */

  class Rtsp_SbT_Data {
    Rtsp_PB pbType;
    long sbt_ch_bits = 0;
    long sbt_ch_bits32 = 0;
    String dev_name = "";
  }


  /**
   * Starts time-based playback on the devices of the current split page. The view stops updating
   * and the results are set to -1 until the background thread finishes.
   */
  private void seekDevicePlaybackSliderTime(TimeSearchInfo timeSearchInfo) {
    getObjectArrayViewIsShowCHs();
    stopUpdateView = true;

    m_year = timeSearchInfo.m_year;
    m_month = timeSearchInfo.m_month;
    m_day = timeSearchInfo.m_day;
    m_hour = timeSearchInfo.m_hour;
    m_minute = timeSearchInfo.m_minute;
    m_second = timeSearchInfo.m_second;

    m_sendPlaybackCmd = false;

    m_openPBResult = -1;
    m_sendPBResult = -1;

    checkCh();
    startAnimating.sendMessage(startAnimating.obtainMessage());
    new Thread() {

      public void run() {
        // Slots of the current page. For example, 4 splits on page 2 cover indices 8 to 11.
        int tmp_page = (currentSplitViewCount * splitPageNumber);
        int tmp_ch = tmp_page + currentSplitViewCount;

        if (isMultipleDevice) {
          ArrayList<String> m_dev_list = new ArrayList<>();
          for (int i = tmp_page; i < tmp_ch; i++) {
            // Each device is handled once, even when it fills several slots.
            if (!m_dev_list.contains(currentDevices[i].dev_name)) {
              m_dev_list.add(currentDevices[i].dev_name);
              if (!isIPCAM_Device(currentDevices[i].dev_type)) {
                boolean is_support_rtsp = MapCtrl.IsDeviceSupportRtsp(currentDevices[i].dev_name);
                if (currentDevices[i].is_rtsp && is_support_rtsp) {
                  final CurrentDevice device = currentDevices[i];
                  final long ch_bits = getSearchByTimeChs(device.dev_name);
                  // An RTSP device that supports RTSP closes its live stream, then reconnects in
                  // playback mode on its own thread before WAIT_Data is sent the channels.
                  closeRtspLiveVideo(device.dev_name);
                  new Thread() {
                    public void run() {
                      MapCtrl.SetRtspPlaybackFlag(device.dev_name, true);
                      MapCtrl.ConnectToDevice(device.dev_name, true, true);
                      WAIT_Data(device.dev_name, Rtsp_PB.SbT, -1, ch_bits);
                    }
                  }.start();
                }
              }
            }
          }
          // m_ch_bits is read by the device's position in m_dev_list, not by its slot index.
          for (int nCMS = 0; nCMS < m_dev_list.size(); nCMS++) {
            String dev_name = m_dev_list.get(nCMS);
            Log.i("DeviceView", "================ searchByTime list dev_name=" + dev_name + " m_ch_bits[i]=" + m_ch_bits[nCMS] + " m_ch_bits32[i]=" + m_ch_bits32[nCMS]);
            DeviceContent dev_Content = getDeviceContent(dev_name);
            // For a device behind a CMS server, the playback flag is also set on the server.
            if ("DVR/CMS Server".equals(dev_Content.dev_type)) {
              MapCtrl.setPlaybackFlags(dev_Content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
            }
            MapCtrl.setPlaybackFlags(dev_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
            DataBase recordDataBase = new DataBase(DeviceView.this);
            DeviceData dev_Data = recordDataBase.getDeviceData(recordDataBase.getDeviceIndexByName(dev_name));
            recordDataBase.close();
            // IPCAM devices only have their live stream closed. Non-RTSP devices, and devices that
            // do not support RTSP, are opened directly by time and then resent the last playback
            // command.
            if (isIPCAM_Device(dev_Data.m_dev_type)) {
              closeRtspLiveVideo(dev_Data.m_dev_name);
            } else if (!dev_Data.m_rtsp || !MapCtrl.IsDeviceSupportRtsp(dev_name)) {
              m_openPBResult = MapCtrl.PlaybackOpenByTime(dev_name, m_ch_bits[nCMS], m_ch_bits32[nCMS], (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
              m_sendPBResult = MapCtrl.SetPlaybackCmd(dev_name, MapCtrl.playbackLastCmd, (short) 0, (short) 0);
            }
          }
        } else {

          DeviceContent dev_Content = getDeviceContent(dvr_Btn_title);
          if ("DVR/CMS Server".equals(dev_Content.dev_type)) {
            MapCtrl.setPlaybackFlags(dev_Content.server_name, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
          }
          MapCtrl.setPlaybackFlags(dvr_Btn_title, PB_FLAG_ID_ENUM.IS_PB_NORMAL_PLAY.get_value(), m_is_pb_normal_play);
          if (m_is_rtsp) {
            closeRtspLiveVideo(dvr_Btn_title);
            long IsDeviceConnected = MapCtrl.IsDeviceConnected(dvr_Btn_title);
            // Playback is opened directly only when the connection state is 3. Any other state
            // reconnects in playback mode first.
            if (IsDeviceConnected == 3L) {
              m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title, m_ch_bits[0], m_ch_bits32[0], (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
              m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title, MapCtrl.playbackLastCmd, (short) 0, (short) 0);
            } else {
              new Thread() {
                public void run() {
                  MapCtrl.SetRtspPlaybackFlag(dvr_Btn_title, true);
                  MapCtrl.ConnectToDevice(dvr_Btn_title, true, true);
                  long ch_bits = Converter.IntLoHi2Long(m_ch_bits32[0], m_ch_bits[0]);
                  WAIT_Data(dvr_Btn_title, Rtsp_PB.SbT, -1, ch_bits);
                }
              }.start();
            }
          } else {
            m_openPBResult = MapCtrl.PlaybackOpenByTime(dvr_Btn_title, m_ch_bits[0], m_ch_bits32[0], (byte) 15, (short) m_year, (short) m_month, (short) m_day, (short) m_hour, (short) m_minute, (short) m_second, m_stream_type);
            m_sendPBResult = MapCtrl.SetPlaybackCmd(dvr_Btn_title, MapCtrl.playbackLastCmd, (short) 0, (short) 0);
          }
        }
        if (is_recvAudio) {
          audioRecvFunctionHandler.sendMessage(audioRecvFunctionHandler.obtainMessage(0,1,0));
        }
        // Marks the commands as sent, resumes view updates and stops the animation, even if an
        // open call failed.
        m_sendPlaybackCmd = true;
        stopUpdateView = false;
        stopAnimating.sendMessage(stopAnimating.obtainMessage(98761));
      }
    }.start();
    selectBarMode(10);
  }


  private void ptzCtrl_backToptzBar0_Btn_Function() {

  }

  private void  customized_hidden_UI() {

  }

  /**
   * Always reports 1.
   */
  private int getRTSPSwitchable() {
    return 1;
  }

  static class MyHandler extends Handler {
    private WeakReference<DeviceView> mOuter;

    public MyHandler(DeviceView activity) {
      mOuter = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      DeviceView activity = mOuter.get();
    }
  }

}
