package jalronia.tw.com.deeplet;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener
{
    /**
     * The 75 slots are 64 regular tabs, 1 full-screen tab and 10 for split views. The audio loops
     * below scan all 75.
     */
    static Obj_UIImageView[]	objArrayView = new Obj_UIImageView[64 + 1 + 10];	// 64一般 tab & 1全螢幕 tab & 多畫面分割
    static boolean				isPortrait = true;
    public static Boolean		isMultipleDevice = false;
    public static String		dvr_Btn_title;	// 所點到的按鈕標題
    public static boolean		isPlayBack = false;

    class DeviceContent
    {
        String dev_name = "";
        String dev_type = "";
        String server_name = "";
        VtServerDevTag child_Data = null;
        boolean is_rtsp = false;
    };

    class CurrentDevice
    {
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
    };

    private FrameLayout		FrameLayout01;
    private LinearLayout	chView;
    private LinearLayout	chViewP2;
    private LinearLayout 	chViewLand;
    private LinearLayout 	chViewLandP2;
    private int				chViewPageNum = 1;	// 側面清單的頁碼
    private int				nowSelectCh = 0;
    private Obj_UIImageView	camFrame;
    private int				viewTimeCount;		// 計數器
    private Handler			TimerViewHandler = new Handler();
    private Runnable		resetTimerView_Delay;
    private TextView 		m_gpsTextView;
    private boolean			lastViewFromTouch;
    private boolean			is_sendAudio;

    private int				splitPageNumber = 0;
    private int				currentSplitViewCount;
    public	CurrentDevice[]	currentDevices;
    private Bitmap[]		ImgCH_Bitmap;

    private LinearLayout	splitView;
    private LinearLayout	splitViewP2;

    private int				m_nowSelectDVR_index;
    private int				m_group_id;
    private String			m_dev_type;
    private DeviceData		m_device_data;
    private String			m_rtsp_res;
    private int				m_switchable;
    private boolean			m_is_rtsp;

    public boolean m_is_SbT_MD;
    public boolean m_is_MD_to_1D;

    private void split_Btn_Function()
    {
        // 分割畫面按鈕
        System.out.println("split_Btn_Function");
        if( !isPortrait )
        {
            // Each tap in landscape restarts the countdown at 4 and shows the hidden controls. The
            // delayed runnable is posted only when the frame was hidden, which avoids stacking
            // timers.
            viewTimeCount = 4;
            if( !FrameLayout01.isShown() )
            {
                setHiddenView( false );
                TimerViewHandler.postDelayed( resetTimerView_Delay, 1000 );
            }
        }
        // 分割若現在不可視，隱藏其他選單
        if( splitView.getVisibility() == View.INVISIBLE && splitViewP2.getVisibility() == View.INVISIBLE )
        {
            closeAllSubView();
            splitView.setVisibility( View.VISIBLE );
        }
        else
        {
            splitView.setVisibility( View.INVISIBLE );
            splitViewP2.setVisibility( View.INVISIBLE );
        }
    }

    public void ch_subBtn_Function(View view)
    {
        if( !isPortrait )
        {
            viewTimeCount = 4;
            if( !FrameLayout01.isShown() )
            {
                setHiddenView( false );
                TimerViewHandler.postDelayed( resetTimerView_Delay, 1000 );
            }
        }

        resetGoogleMapSetting();
        int p = 0;
        Boolean is = false;
        // p is the zero-based channel index taken from the tapped button, and portrait and
        // landscape buttons map to the same index. The literals 00 to 07 are octal, but their
        // values equal 0 to 7.
        if( view.getId() == R.id.ch_01 || view.getId() == R.id.ch_01_land )              p = 00;
        else if( view.getId() == R.id.ch_02 || view.getId() == R.id.ch_02_land )         p = 01;
        else if( view.getId() == R.id.ch_03 || view.getId() == R.id.ch_03_land )         p = 02;
        else if( view.getId() == R.id.ch_04 || view.getId() == R.id.ch_04_land )         p = 03;
        else if( view.getId() == R.id.ch_05 || view.getId() == R.id.ch_05_land )         p = 04;
        else if( view.getId() == R.id.ch_06 || view.getId() == R.id.ch_06_land )         p = 05;
        else if( view.getId() == R.id.ch_07 || view.getId() == R.id.ch_07_land )         p = 06;
        else if( view.getId() == R.id.ch_08 || view.getId() == R.id.ch_08_land )         p = 07;
        else if( view.getId() == R.id.ch_09 || view.getId() == R.id.ch_09_land )         p = 8;
        else if( view.getId() == R.id.ch_10 || view.getId() == R.id.ch_10_land )         p = 9;
        else if( view.getId() == R.id.ch_11 || view.getId() == R.id.ch_11_land )         p = 10;
        else if( view.getId() == R.id.ch_12 || view.getId() == R.id.ch_12_land )         p = 11;
        else if( view.getId() == R.id.ch_13 || view.getId() == R.id.ch_13_land )         p = 12;
        else if( view.getId() == R.id.ch_14 || view.getId() == R.id.ch_14_land )         p = 13;
        else if( view.getId() == R.id.ch_15 || view.getId() == R.id.ch_15_land )         p = 14;
        else if( view.getId() == R.id.ch_16 || view.getId() == R.id.ch_16_land )         p = 15;
        else if( view.getId() == R.id.ch_17 || view.getId() == R.id.ch_17_land )         p = 16;
        else if( view.getId() == R.id.ch_18 || view.getId() == R.id.ch_18_land )         p = 17;
        else if( view.getId() == R.id.ch_19 || view.getId() == R.id.ch_19_land )         p = 18;
        else if( view.getId() == R.id.ch_20 || view.getId() == R.id.ch_20_land )         p = 19;
        else if( view.getId() == R.id.ch_21 || view.getId() == R.id.ch_21_land )         p = 20;
        else if( view.getId() == R.id.ch_22 || view.getId() == R.id.ch_22_land )         p = 21;
        else if( view.getId() == R.id.ch_23 || view.getId() == R.id.ch_23_land )         p = 22;
        else if( view.getId() == R.id.ch_24 || view.getId() == R.id.ch_24_land )         p = 23;
        else if( view.getId() == R.id.ch_25 || view.getId() == R.id.ch_25_land )         p = 24;
        else if( view.getId() == R.id.ch_26 || view.getId() == R.id.ch_26_land )         p = 25;
        else if( view.getId() == R.id.ch_27 || view.getId() == R.id.ch_27_land )         p = 26;
        else if( view.getId() == R.id.ch_28 || view.getId() == R.id.ch_28_land )         p = 27;
        else if( view.getId() == R.id.ch_29 || view.getId() == R.id.ch_29_land )         p = 28;
        else if( view.getId() == R.id.ch_30 || view.getId() == R.id.ch_30_land )         p = 29;
        else if( view.getId() == R.id.ch_31 || view.getId() == R.id.ch_31_land )         p = 30;
        else if( view.getId() == R.id.ch_32 || view.getId() == R.id.ch_32_land )         p = 31;
        else if( view.getId() == R.id.ch_33 || view.getId() == R.id.ch_33_land )         p = 32;
        else if( view.getId() == R.id.ch_34 || view.getId() == R.id.ch_34_land )         p = 33;
        else if( view.getId() == R.id.ch_35 || view.getId() == R.id.ch_35_land )         p = 34;
        else if( view.getId() == R.id.ch_36 || view.getId() == R.id.ch_36_land )         p = 35;
        else if( view.getId() == R.id.ch_37 || view.getId() == R.id.ch_37_land )         p = 36;
        else if( view.getId() == R.id.ch_38 || view.getId() == R.id.ch_38_land )         p = 37;
        else if( view.getId() == R.id.ch_39 || view.getId() == R.id.ch_39_land )         p = 38;
        else if( view.getId() == R.id.ch_40 || view.getId() == R.id.ch_40_land )         p = 39;
        else if( view.getId() == R.id.ch_41 || view.getId() == R.id.ch_41_land )         p = 40;
        else if( view.getId() == R.id.ch_42 || view.getId() == R.id.ch_42_land )         p = 41;
        else if( view.getId() == R.id.ch_43 || view.getId() == R.id.ch_43_land )         p = 42;
        else if( view.getId() == R.id.ch_44 || view.getId() == R.id.ch_44_land )         p = 43;
        else if( view.getId() == R.id.ch_45 || view.getId() == R.id.ch_45_land )         p = 44;
        else if( view.getId() == R.id.ch_46 || view.getId() == R.id.ch_46_land )         p = 45;
        else if( view.getId() == R.id.ch_47 || view.getId() == R.id.ch_47_land )         p = 46;
        else if( view.getId() == R.id.ch_48 || view.getId() == R.id.ch_48_land )         p = 47;
        else if( view.getId() == R.id.ch_49 || view.getId() == R.id.ch_49_land )         p = 48;
        else if( view.getId() == R.id.ch_50 || view.getId() == R.id.ch_50_land )         p = 49;
        else if( view.getId() == R.id.ch_51 || view.getId() == R.id.ch_51_land )         p = 50;
        else if( view.getId() == R.id.ch_52 || view.getId() == R.id.ch_52_land )         p = 51;
        else if( view.getId() == R.id.ch_53 || view.getId() == R.id.ch_53_land )         p = 52;
        else if( view.getId() == R.id.ch_54 || view.getId() == R.id.ch_54_land )         p = 53;
        else if( view.getId() == R.id.ch_55 || view.getId() == R.id.ch_55_land )         p = 54;
        else if( view.getId() == R.id.ch_56 || view.getId() == R.id.ch_56_land )         p = 55;
        else if( view.getId() == R.id.ch_57 || view.getId() == R.id.ch_57_land )         p = 56;
        else if( view.getId() == R.id.ch_58 || view.getId() == R.id.ch_58_land )         p = 57;
        else if( view.getId() == R.id.ch_59 || view.getId() == R.id.ch_59_land )         p = 58;
        else if( view.getId() == R.id.ch_60 || view.getId() == R.id.ch_60_land )         p = 59;
        else if( view.getId() == R.id.ch_61 || view.getId() == R.id.ch_61_land )         p = 60;
        else if( view.getId() == R.id.ch_62 || view.getId() == R.id.ch_62_land )         p = 61;
        else if( view.getId() == R.id.ch_63 || view.getId() == R.id.ch_63_land )         p = 62;
        else if( view.getId() == R.id.ch_64 || view.getId() == R.id.ch_64_land )         p = 63;
        else if( view.getId() == R.id.ch_switch_01 || view.getId() == R.id.ch_switch_02 || view.getId() == R.id.ch_switch_01_land || view.getId() == R.id.ch_switch_02_land )
        {
            is = true;
        }

        // 顯示切換
        if( is )
        {
            // The switch buttons only toggle the list between page 1 and page 2. They return
            // before any zoom, map or stream change.
            if( isPortrait )
            {
                if( chViewPageNum == 1 )
                {
                    chView.setVisibility( View.INVISIBLE );
                    chViewP2.setVisibility( View.VISIBLE );
                    chViewPageNum = 2;
                }
                else if( chViewPageNum == 2 )
                {
                    chView.setVisibility( View.VISIBLE );
                    chViewP2.setVisibility( View.INVISIBLE );
                    chViewPageNum = 1;
                }
            }
            else
            {
                if( chViewPageNum == 1 )
                {
                    chViewLand.setVisibility( View.INVISIBLE );
                    chViewLandP2.setVisibility( View.VISIBLE );
                    chViewPageNum = 2;
                }
                else if( chViewPageNum == 2 )
                {
                    chViewLand.setVisibility( View.VISIBLE );
                    chViewLandP2.setVisibility( View.INVISIBLE );
                    chViewPageNum = 1;
                }
            }
            return;
        }

        // 資料顯示
        resetZoomParameter();
        if( isMultipleDevice )
        {
            // 多畫面模式
            String dvr_name = getDvrItem( m_nowSelectDVR_index );
            // No device is resolved for the selected index, so nothing is changed.
            if( dvr_name == null ) return;

            DataBase db = new DataBase(this);
            // -1 means no slot is selected, so the tap only collapses the channel lists and frame
            // without changing any device.
            if( nowSelectCh == -1 )
            {
                // 收回來
                lastViewFromTouch = false;
                chView.setVisibility( View.INVISIBLE );
                chViewLand.setVisibility( View.INVISIBLE );
                chViewP2.setVisibility( View.INVISIBLE );
                chViewLandP2.setVisibility( View.INVISIBLE );
                camFrame.img.setVisibility( View.INVISIBLE );
                return;
            }
            else if( db.IsMultipleDeviceGroupPosExist( m_group_id, nowSelectCh ) )
            {
                DeviceContent dc = getDeviceContent( dvr_name );
                db.UpdateMDG_CHAndDevNameByPos( m_group_id, nowSelectCh, p,
                        dvr_name, dc.server_name, dc.dev_type, (dc.is_rtsp? "Y" : "N") );
            }

            if( is_sendAudio )
            {
                // 移除聲音
                boolean is_close = true;
                // The previous device's audio input is switched off only when no other slot still
                // shows the same device name.
                for( int i = 0; i < 75; i++ )
                {
                    if( i != nowSelectCh && currentDevices[nowSelectCh].dev_name.equals( currentDevices[i].dev_name ) )
                    {
                        is_close = false;
                        break;
                    }
                }
                if( is_close )
                {
                    MapCtrl.SetAudioInput( ( currentDevices[nowSelectCh].dev_name ), !is_close );
                }
                // 開啟聲音
                is_close = true;
                // The new device's audio is switched on only when it is not already present in
                // another slot, so a device never gets a second enable.
                for( int i = 0; i < 75; i++ )
                {
                    if( i != nowSelectCh && dvr_name.equals( currentDevices[i].dev_name ) )
                    {
                        is_close = false;
                        break;
                    }
                }
                if( is_close )
                {
                    // The input is set to false before it is set to true, so the enable call
                    // always starts from an off state.
                    MapCtrl.SetAudioInput( ( dvr_name ), false );
                    MapCtrl.SetAudioInput( ( dvr_name ), is_close );
                }
            }

            // 前移除前一張，確認剩下的頻道，若有相同設備的頻道，不用關閉並發送 close;
            boolean is_close_rtsp = false;
            boolean is_same_ch = false;
            CurrentDevice beforeCD = null;
            // Split slots are paged. With splitPageNumber 2 and currentSplitViewCount 4, the
            // visible slots are 8 to 11, so start_pos is 8 and end_limit is 12.
            int start_pos = splitPageNumber*currentSplitViewCount;
            int end_limit = (splitPageNumber*currentSplitViewCount)+currentSplitViewCount;
            // Only slots on the current split page are checked. A matching device and channel on
            // another page does not keep the stream open.
            for( int i = start_pos; i < end_limit; i++ )
            {
                if( i != nowSelectCh && currentDevices[nowSelectCh].dev_name.equals( currentDevices[i].dev_name )
                    && currentDevices[nowSelectCh].ch == currentDevices[i].ch )
                {
                    is_same_ch = true;
                    break;
                }
            }
            // The stream for the slot's previous device is closed only when no other visible slot
            // shows that same device and channel.
            if( !is_same_ch )
            {
                is_close_rtsp = true;
                // beforeCD is captured before the array swap, so the later checks compare against
                // what the slot showed before this tap.
                beforeCD = currentDevices[nowSelectCh];
                closeRtspLiveVideo( beforeCD.dev_name );
            }

            // 陣列資料交換
            currentDevices = getDevicesArray(currentDevices);

            objArrayView[nowSelectCh].img.setImageBitmap( ImgCH_Bitmap[p] );
            objArrayView[nowSelectCh].text.setText( "" );
            m_gpsTextView.setText( "" );
            modifyViewObjForMultipleDevice( dvr_name , nowSelectCh, p, 1 );

            // 調整鏡像
            DeviceContent dc = getDeviceContent( dvr_name );
            DeviceData device_data = null;
            // Children of a "DVR/CMS Server" entry get their device data built from the server
            // entry. Other types are read from the database by name.
            if( dc.dev_type.equals( "DVR/CMS Server" ) )
            {
                device_data = CreateChildDeviceData( dc.server_name , dc );
            }
            else
            {
                device_data = db.getDeviceData( db.getDeviceIndexByName( dvr_name ) );
            }

            if( device_data != null )
            {
                // The mirror string holds one code per channel, separated by "/". For example,
                // with "0/1/3" and p = 2, the code is 3, which flips both axes. A channel beyond
                // the list length leaves the current scale unchanged. A non-numeric entry makes
                // parseInt throw NumberFormatException.
                String[] mirror_array = device_data.m_mirror_64ch_string.split( "/" );
                if( mirror_array != null && mirror_array.length > p )
                {
                    int x = 1;
                    int y = 1;
                    String m_mirror = mirror_array[p];
                    int n = Integer.parseInt(m_mirror);
                    switch ( n )
                    {
                        case 1: // 鏡頭旋轉
                            x = -1;
                            y = 1;
                            break;
                        case 2: // 上下翻轉
                            x = 1;
                            y = -1;
                            break;
                        case 3: // 鏡頭與上下翻轉
                            x = -1;
                            y = -1;
                            break;
                        default:
                            x = 1;
                            y = 1;
                            break;
                    }
                    // A scale of -1 mirrors the image along that axis, and 1 keeps it as is.
                    objArrayView[nowSelectCh].img.setScaleX( x );
                    objArrayView[nowSelectCh].img.setScaleY( y );
                }
            }
            sendOneDeviceInformation( device_data );

            // The RTSP channel set is resent only when the previous device used RTSP, was closed
            // above, differs from the new device, and live mode is active.
            if( is_close_rtsp && beforeCD.is_rtsp && !beforeCD.dev_name.equals( currentDevices[nowSelectCh].dev_name ) && !isPlayBack )
            {
                // 前一張rtsp 且 與修改後設備不同
                long chs = 0;
                long ch_bit_temp = 0;
                for( int i = start_pos; i < end_limit; i++ )
                {
                    if( currentDevices[i].dev_name.equals( beforeCD.dev_name ) )
                    {
                        int ch_long = (int)currentDevices[i].ch;
                        // Channel n maps to bit n. Channels 0 and 5 give 0x21. Channels must be in
                        // the range 0 to 63 to fit a long mask.
                        ch_bit_temp = (1L << ch_long);
                        if( ( chs & ch_bit_temp ) == 0 )
                        {
                            chs = ( chs | ch_bit_temp );
                        }
                    }
                }
                // When none of the previous device's channels remain on this page, the mask is 0
                // and no command is sent.
                if( chs > 0 )
                {
                    SendRTSPLiveCH_URLCmd( beforeCD.dev_data, chs, m_rtsp_res, getRTSPSwitchable(), false, isPlayBack );
                }
            }

            if( nowSelectCh != -1 )
            {
                showChForMultipleDevice( nowSelectCh );
                checkCh();
            }
            m_is_MD_to_1D = false;
            // The final slot assignment is recorded only after the audio, stream and view updates
            // above have completed.
            recordLastDeviceInfoByPos( nowSelectCh );
            db.close();

        }
        else
        {
            // 單畫面模式

            if(nowSelectCh==-1 || objArrayView[p].is_Show )
            {   // 只顯示這張
                showOnlyView(p);
                if( m_is_rtsp && !isIPCAM_Device(m_dev_type) && !isPlayBack )
                {
                    // All RTSP channels are closed first, then only the tapped channel is
                    // requested. For p = 3, the mask is 0x8.
                    closeALLRTSPLiveCH();
                    long chs = (1L<<p);
                    Log.e("DeviceView", "SendRTSPLiveCH_URLCmd 1 chs=0x"+Long.toHexString( chs ) );
                    SendRTSPLiveCH_URLCmd( m_device_data, chs, m_rtsp_res, m_switchable, false, isPlayBack );
                }
            }
            else
            {   // 此張尚未顯示，加入顯示
                showCh( p , nowSelectCh );
                if( m_is_rtsp && !isIPCAM_Device(m_dev_type) && !isPlayBack )
                {
                    // The current device's stream is closed before the full channel set is resent,
                    // so the server receives the complete new set.
                    closeRtspLiveVideo( dvr_Btn_title );
                    long chs =0;
                    // The mask is rebuilt from the first 64 views, the single-device channels, and
                    // then the new channel p is added. For views 0 and 2 shown and p = 5, the mask
                    // is 0x25.
                    for( int i = 0; i < 64; i++ )
                    {
                        if( objArrayView[i].is_Show )
                        {
                            long ch_bit_temp = (1L << i);
                            if( ( chs & ch_bit_temp ) == 0 )
                            {
                                chs = ( chs | ch_bit_temp );
                            }
                        }

                    }
                    // 加上新選取的
                    long ch_bit_temp = ( 1L << p );
                    if( ( chs & ch_bit_temp ) == 0 )
                    {
                        chs = ( chs | ch_bit_temp );
                    }
                    SendRTSPLiveCH_URLCmd( m_device_data, chs, m_rtsp_res, m_switchable, false, isPlayBack );
                }

                checkCh();
            }
            m_is_MD_to_1D = false; // 從多畫面進到單畫面
            m_is_SbT_MD = false; // 按下單畫面
        }
        lastViewFromTouch = false;
        // Resetting to -1 means the next channel tap is treated as having no slot selected. The
        // lists and frame are hidden to match.
        nowSelectCh = -1;

        chView.setVisibility( View.INVISIBLE );
        chViewLand.setVisibility( View.INVISIBLE );
        chViewP2.setVisibility( View.INVISIBLE );
        chViewLandP2.setVisibility( View.INVISIBLE );
        camFrame.img.setVisibility( View.INVISIBLE );
    }

}
