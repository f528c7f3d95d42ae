package jalronia.tw.com.deeplet;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class DeviceView extends BaseActivity implements MapCtrl_H, Message_H, View.OnTouchListener{

	public static String dvr_Btn_title;
  static boolean isPortrait = true;
  private boolean m_nowCH_has_video_update = false;
  private Obj_UIImageView camFrame;
  private int m_frame_screen_width = 0;
  private int m_frame_screen_height = 0;
  private int m_gps_textview_x = 0;
  private int m_gps_textview_y = 0;
  private int m_gps_textview_w = 0;
  private int m_gps_textview_h = 0;
  private TextView m_gpsTextView;
  private PopupWindow ptzCtrlBtnsheet_Dlg;
  private PopupWindow playbackCtrl_Dlg;
  private boolean is_goto_page = false;
  private boolean is_gotoCust_page = false;
  private boolean is_setPreset_page = false;
  private boolean is_clearPreset_page = false;
  private int mainChannel;
  private ImageButton fullVideo_Btn;
  
  private boolean is_recvAudio = false;
  private int  currentSplitViewCount;
  private LinearLayout splitViewP2;
  private LinearLayout splitView;
  AlertDialog m_selectDeviceAlertDlg;
  private AlertDialog m_mirrorAlertDlg = null;
  private AlertDialog m_videoStreamAlertDlg = null;
  private FrameLayout frameLayout_t;
  public int m_mode = 0;
  private int lastSelectDevice;
  private boolean enableTouch;
  private int nowSelectDevice;
  private boolean m_is_zooming;
  private boolean m_is_mlutiPoint_action;
  private float default_W_ZOOM_SCALE;
  private float default_H_ZOOM_SCALE;
  private int nowSelectCh = 0;
  static Obj_UIImageView [] objArrayView  = new Obj_UIImageView[75]; 
  private LinearLayout chView;
  private LinearLayout chViewLand;
  private LinearLayout chViewLandP2;
  private int  nowSelectTimeCount;
  private int  viewTimeCount;
  private int chViewPageNum = 1;
  private int splitViewPageNum = 1;
  private Bitmap[] ImgCH_Portrait;
  private Bitmap[] ImgCH_Landscape;
  private Bitmap[] ImgCH_Bitmap;
  private String m_rtsp_res ;
  private LinearLayout chViewP2;
  
  private boolean m_open_google_map = false;
  private GoogleMapObject m_googleMapObj;  

  /**
   * Leaves zoom mode. Channel size is pushed to MapCtrl and the zoom record flag is cleared before
   * m_mode is set to 0, because the UpdateChs refresh only runs while m_mode still shows zoom.
   */
  private void resetZoomParameter(){
  
      MapCtrl.setChannelWidthHeight(m_frame_screen_width, m_frame_screen_height);
      MapCtrl.setChannelIsRecordForZoomMode(0);
      if(m_mode != 0)MapCtrl.UpdateChs(dvr_Btn_title);
      Matrix matrix = new Matrix();
      m_mode=0;
      m_is_zooming=false;
      m_is_mlutiPoint_action = false;
      m_nowCH_has_video_update = false;
      // Checking slot 0 alone stands for all 75 views, so the loop runs only when zoom left a
      // non-FIT_XY scale type. All 75 views are then reset to FIT_XY with an identity-scale
      // matrix.
      if (false == objArrayView[0].img.getScaleType().equals(ImageView.ScaleType.FIT_XY)){
        
        for(int k = 0;k< 75; k++){
          objArrayView[k].img.setScaleType(ImageView.ScaleType.FIT_XY);
          matrix.setScale(1f, 1f);
          objArrayView[k].img.setImageMatrix(matrix);
        }
      }
      // Scale 1 is the floor that avoidImageOutOfLimitInZoomMode clamps to.
      default_W_ZOOM_SCALE  = 1f;
      default_H_ZOOM_SCALE  = 1f;  
  }

  

   /**
    * Clamps a pinch or drag result so the picture can never shrink below the default scale or be
    * panned past its edges. Writes the clamped values back into zoom_matrix and matrixValues, and
    * returns the same matrix. Example: view width 400, default scale 1, current scale 2 gives a
    * right margin of 0, so the x translation stays within -400..0.
    */
   private Matrix avoidImageOutOfLimitInZoomMode(ImageView iv,Matrix zoom_matrix,float[] matrixValues){
      int viewWidth = iv.getWidth();
      int viewHeight = iv.getHeight();
      zoom_matrix.getValues(matrixValues);
           
      float currentScaleW = matrixValues[Matrix.MSCALE_X];
      float currentScaleH = matrixValues[Matrix.MSCALE_Y];
      float currentTransW = matrixValues[Matrix.MTRANS_X];
      float currentTransH = matrixValues[Matrix.MTRANS_Y];
      // Right margin is the part of the view left uncovered at the default scale. Example: width
      // 400 and default scale 2 give 400 - 200 = 200; at scale 1 it is 0.
      float zoomRightMarginW =  viewWidth  - viewWidth / default_W_ZOOM_SCALE ;
      float zoomRightMarginH =  viewHeight - viewHeight / default_H_ZOOM_SCALE ;
           
      if(currentScaleW < default_W_ZOOM_SCALE * 1.0f){
         currentScaleW = default_W_ZOOM_SCALE * 1.0f;
            
      }
      if(currentScaleH < default_H_ZOOM_SCALE * 1.0f){
         currentScaleH = default_H_ZOOM_SCALE * 1.0f;
            
      }            

      // Positive translation would open a gap on the left, so pinning it to 0 keeps the left edge
      // of the image on the view's left edge.
      if(currentTransW > 0){
         currentTransW = 0;
      }else if(currentTransW < -(currentScaleW * viewWidth - viewWidth - zoomRightMarginW * currentScaleW)){
         currentTransW = -(currentScaleW * viewWidth - viewWidth - zoomRightMarginW * currentScaleW);
      }
          
      if(currentTransH > 0){
          currentTransH = 0;
      }else if(currentTransH < -(currentScaleH * viewHeight - viewHeight - zoomRightMarginH * currentScaleH)){
          currentTransH = -(currentScaleH * viewHeight - viewHeight - zoomRightMarginH * currentScaleH);  
      }
      
      matrixValues[Matrix.MTRANS_X] = currentTransW;
      matrixValues[Matrix.MTRANS_Y] = currentTransH;
      matrixValues[Matrix.MSCALE_X] = currentScaleW;
      matrixValues[Matrix.MSCALE_Y] = currentScaleH;
           
      zoom_matrix.setValues(matrixValues);
           
      return zoom_matrix;
  }

   private void closeAllSubView(){
      chView.setVisibility(View.INVISIBLE);
      chViewLand.setVisibility(View.INVISIBLE);
      chViewP2.setVisibility(View.INVISIBLE);
      chViewLandP2.setVisibility(View.INVISIBLE);
      chViewPageNum = 1;
      splitView.setVisibility(View.INVISIBLE);
      splitViewP2.setVisibility(View.INVISIBLE);
      splitViewPageNum = 1;
      nowSelectDevice = lastSelectDevice;
      if(m_mirrorAlertDlg != null && m_mirrorAlertDlg.isShowing()){
         m_mirrorAlertDlg.dismiss();
      }
      if(m_videoStreamAlertDlg != null && m_videoStreamAlertDlg.isShowing()){
         m_videoStreamAlertDlg.dismiss();
      }
   }

   @Override
   public void onLowMemory(){
     super.onLowMemory();
     Log.i("DeviceView", "===================");
     Log.i("DeviceView", "=== onLowMemory ===");
     Log.i("DeviceView", "===================");
   }   
  
    private Handler handler = new Handler();  
    private Handler TimerViewHandler = new Handler();
    private Runnable closeCamFrame_Delay;
  private Runnable resetTimerView_Delay;
    /**
     * Hides the selection frame once its countdown reaches zero and neither the channel list nor
     * the device dialog is open. Otherwise it tries again in one second. Every check lowers
     * nowSelectTimeCount, even when another condition blocks the close. nowSelectCh of -1 means no
     * frame is shown, and the counter is then only zeroed.
     */
    private void closeCamFrame(){
    
      if(nowSelectCh != -1)
      {
          System.out.println("closeCamFrame()  nowSelectTimeCount:"+nowSelectTimeCount);
          if(isPortrait){
               // Portrait mode checks chView and landscape mode checks chViewLand, because each
               // orientation has its own channel list.
               if(nowSelectTimeCount-- <= 0
                   && chView.getVisibility() == View.INVISIBLE
                   && !m_selectDeviceAlertDlg.isShowing())
               {
                  camFrame.img.setVisibility(View.INVISIBLE);
                  nowSelectCh = -1;
               }
               else{
                    handler.postDelayed(closeCamFrame_Delay, 1000); 
               }
             
              }
          else{
               if(nowSelectTimeCount-- <= 0
                   && chViewLand.getVisibility() == View.INVISIBLE
                   && !m_selectDeviceAlertDlg.isShowing())
               {
                  camFrame.img.setVisibility(View.INVISIBLE);
                  nowSelectCh = -1;
               }
               else{
                    handler.postDelayed(closeCamFrame_Delay, 1000); 
               }
             }
            }else{
            nowSelectTimeCount = 0;
            }
  }
    
    /**
     * Always returns true. The channel lists are hidden first. The view is rebuilt only when the
     * orientation really changes from the current isPortrait state. Tablets also rerun
     * init_Controls after the screen size is measured again.
     */
    private boolean shouldAutorotateToInterfaceOrientation(Configuration newConfig) {
      
      chView.setVisibility(View.INVISIBLE);
      chViewLand.setVisibility(View.INVISIBLE);
      if(isPortrait)
      {
          if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
          {
            if(ActivityCommonAction.isTablet){
              ActivityCommonAction.ScreenResolutionInit(this);
              init_Controls();
            }
            else{
                ActivityCommonAction.ScreenResolutionInit(this);
            }
            showLandscapeView(false);     
          }
        
      }
      else
      {
          if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT )
          {
            if(ActivityCommonAction.isTablet){
              ActivityCommonAction.ScreenResolutionInit(this);
              init_Controls();
            }
            else{
              ActivityCommonAction.ScreenResolutionInit(this);
            }
            showPortraitView(false);     
          }
      }
      return true;
    } 
    
    /**
     * Rebuilds the portrait layout. The old single-channel frame size is captured before the loop
     * below overwrites m_frame_screen_width and m_frame_screen_height, so the zoom pan can be
     * rescaled afterwards.
     */
    private void showPortraitView(boolean change_rtsp_res){
        
        frameLayout_t.setOnTouchListener(null);
        
        // previous frame size, used to rescale the zoom translation of the single channel
        int old_frame_width = 0;
        int old_frame_height = 0;
        switch (currentSplitViewCount) {
            case 1:       
              if(m_mode == 1)
              {
                old_frame_width = m_frame_screen_width;
                old_frame_height = m_frame_screen_height;                  
              }
              break;
            default:   
              break;
        }
        if(m_googleMapObj != null)
        {
          m_googleMapObj.setCurrentSplitPortrait(1, 0);
          m_googleMapObj.refreshMap();
        }        
        int live_main_end_y = 0;
        for(int i= 0; i< 75 ; i++){
        
            // The size of the last shown view wins. In zoom mode the channel size in MapCtrl is
            // left alone, so the zoom state survives the change.
            if(objArrayView[i].is_Show)
            {
                objArrayView[i].setCurrentSplitPortrait(currentSplitViewCount,objArrayView[i].now_pos);
                m_frame_screen_width =objArrayView[i].w;
                m_frame_screen_height = objArrayView[i].h;
                if(m_mode == 0){
                  MapCtrl.setChannelWidthHeight(objArrayView[i].w, objArrayView[i].h);
                }
                
        			 if(!ActivityCommonAction.isTablet){
        				    live_main_end_y =  objArrayView[i].y + objArrayView[i].h;
        			 }
             }
        }     
        // Tablets place the GPS text at a fixed height instead. When the map is open it overrides
        // both, and the text sits just below the map.
        if(ActivityCommonAction.isTablet){
          live_main_end_y =  (ActivityCommonAction.DM_HEIGHT/2 + (ActivityCommonAction.DM_WIDTH*3/8));
        }
        if(m_open_google_map)
        {
        	live_main_end_y =  m_googleMapObj.getY() + m_googleMapObj.getHeight() ;
        }
        setHiddenView(false);
        m_gps_textview_x = 0;
        m_gps_textview_y = live_main_end_y;
        m_gps_textview_w = ActivityCommonAction.DM_WIDTH;
        m_gps_textview_h = ActivityCommonAction.DeviceList_Title_Btn_height;
       
        m_gpsTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_gps_textview_w,m_gps_textview_h,m_gps_textview_x,m_gps_textview_y));
        
        isPortrait = true;
        enableTouch = true;
        checkPTZPage();
        // A PTZ page that is still open keeps its view timer. Otherwise the timer is reset.
        if(is_gotoCust_page || is_setPreset_page || is_goto_page){}
        else{
            viewTimeCount = 0;   
        }
        // Zeroing the counter before closeCamFrame makes the selection frame hide right away if
        // nothing else holds it open.
        nowSelectTimeCount = 0;
        closeCamFrame();
        checkPTZPage();
        MapCtrl.UpdateAllChs();
        
        m_rtsp_res = getRTSPResolution(currentSplitViewCount);
     
        if(!change_rtsp_res)
        {
          changePageForRTSPLiveCHs();
        }       
        switch (currentSplitViewCount) {
            case 1:             //ONE  CH
            {
              if(m_mode == 1){
                   
                      // The scaled portrait bitmap is made once per channel from the source frame
                      // and cached. A live frame that has already arrived takes precedence over
                      // it.
                      if(ImgCH_Portrait[mainChannel] == null)
                      {
                        ImgCH_Portrait[mainChannel] = Bitmap.createScaledBitmap(ImgCH_Bitmap[mainChannel], m_frame_screen_width,m_frame_screen_height, false);//scale
                      }
                     
                      
                      if(!m_nowCH_has_video_update)
                      {
                        objArrayView[mainChannel].img.setImageBitmap(ImgCH_Portrait[mainChannel]);
                      }
                      float [] matrixValues = new float[9];
                      Matrix zoom_matrix = objArrayView[mainChannel].img.getImageMatrix();      
                      zoom_matrix.getValues(matrixValues);
                      // Translation is scaled by the ratio of new to old frame size, so the zoomed
                      // area stays in place. Example: a pan of -100 going from width 400 to 800
                      // becomes -200. This relies on old_frame_width and old_frame_height having
                      // been set above for m_mode 1.
                      matrixValues[Matrix.MTRANS_X] = (matrixValues[Matrix.MTRANS_X] * m_frame_screen_width)/old_frame_width;
                      matrixValues[Matrix.MTRANS_Y] = (matrixValues[Matrix.MTRANS_Y] * m_frame_screen_height)/old_frame_height;
                      zoom_matrix.setValues(matrixValues);                
                    
                      objArrayView[mainChannel].img.setImageMatrix(zoom_matrix);
                }
                break;
             }
            default:                    //SPLIT VIEW
                break;
        }

        if(is_recvAudio)audioRecv_Btn_Function(true);
        // Full-video control is dimmed and disabled in portrait and enabled again in landscape.
        fullVideo_Btn.setAlpha((float)0.3);
        fullVideo_Btn.setEnabled(false);
        
        relay_sheet_Dismissed();
        ptzCtrlBtnsheet_Dlg.dismiss();
    }
    
    /**
     * The landscape counterpart of showPortraitView. Here the frame receives touches through this
     * activity. While a PTZ custom, set or clear page is open, the hidden-view reset is delayed by
     * one second instead of applied at once.
     */
    private void showLandscapeView(boolean change_rtsp_res){
      
        frameLayout_t.setOnTouchListener(this);
        
        // previous frame size, used to rescale the zoom translation of the single channel
        int old_frame_width = 0;
        int old_frame_height = 0;
        switch (currentSplitViewCount) {
            case 1:
              if(m_mode == 1)
              {       
                      old_frame_width = m_frame_screen_width;
                      old_frame_height = m_frame_screen_height;                  
                  
              }
              break;
            default:   
              break;
        }
        if(m_googleMapObj != null)
        {
          m_googleMapObj.setCurrentSplitLandscape(1, 0);
          m_googleMapObj.refreshMap();
        }            
        checkPTZPage();
        if( (is_gotoCust_page || is_setPreset_page || is_clearPreset_page) && !change_rtsp_res){

              TimerViewHandler.postDelayed(resetTimerView_Delay, 1000); 
        }
        else{
              setHiddenView(true);
        }
        
        for(int j= 0;j< 75 ; j++){
           if(objArrayView[j].is_Show)
           {
               objArrayView[j].setCurrentSplitLandscape(currentSplitViewCount, objArrayView[j].now_pos);
               m_frame_screen_width =objArrayView[j].w;
               m_frame_screen_height = objArrayView[j].h;
               if(m_mode == 0){
                 MapCtrl.setChannelWidthHeight(objArrayView[j].w, objArrayView[j].h);
               }
           }
        }
        // Phones place the GPS bar along the bottom of the rotated screen, using DM_WIDTH as the
        // height. Tablets center it over a 4:3 area. Example: width 1280 and height 800 give x =
        // (1280 - 1066) / 2 = 107.
        if(!ActivityCommonAction.isTablet){
    			m_gps_textview_x = objArrayView[0].x;
    			m_gps_textview_y = ActivityCommonAction.DM_WIDTH -  (ActivityCommonAction.DeviceList_Title_Btn_height*5/8); 
    			m_gps_textview_w = ActivityCommonAction.DM_HEIGHT;
    			m_gps_textview_h = (ActivityCommonAction.DeviceList_Title_Btn_height*5/8);
    		}
    		else{
    			m_gps_textview_x = (ActivityCommonAction.DM_WIDTH - (ActivityCommonAction.DM_HEIGHT*4/3))/2;
    			m_gps_textview_y = ActivityCommonAction.DM_HEIGHT*9/10; 
    			m_gps_textview_w = ActivityCommonAction.DM_WIDTH;
    			m_gps_textview_h = ActivityCommonAction.DM_HEIGHT*9/10;
    		}
        m_gpsTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(m_gps_textview_w,m_gps_textview_h,m_gps_textview_x,m_gps_textview_y));
        
        isPortrait = false;
        enableTouch = true;
        
        nowSelectTimeCount = 0;    
        closeCamFrame();
        MapCtrl.UpdateAllChs();
        
        m_rtsp_res = getRTSPResolution(currentSplitViewCount);
  
        if(!change_rtsp_res)
        {
          changePageForRTSPLiveCHs();
        }       
        switch (currentSplitViewCount) {
            case 1:             //ONE  CH
            {
              if(m_mode == 1){
                    
                      ///////////////// use original video resource to scale/////////////////
                      if(ImgCH_Landscape[mainChannel] == null)
                      {
                         ImgCH_Landscape[mainChannel] = Bitmap.createScaledBitmap(ImgCH_Bitmap[mainChannel], m_frame_screen_width,m_frame_screen_height, false);//scale
                      }
                      
                      
                      if(!m_nowCH_has_video_update)
                      {
                        objArrayView[mainChannel].img.setImageBitmap(ImgCH_Landscape[mainChannel]);
                      }
                      
                      float[] matrixValues = new float[9];
                      Matrix zoom_matrix = objArrayView[mainChannel].img.getImageMatrix();      
                      zoom_matrix.getValues(matrixValues);  
                      matrixValues[Matrix.MTRANS_X] = (matrixValues[Matrix.MTRANS_X] * m_frame_screen_width)/old_frame_width;
                      matrixValues[Matrix.MTRANS_Y] = (matrixValues[Matrix.MTRANS_Y] * m_frame_screen_height)/old_frame_height;
                      zoom_matrix.setValues(matrixValues);               
                      
                      objArrayView[mainChannel].img.setImageMatrix(zoom_matrix);
                }
                break;
             }
            default:                    //SPLIT VIEW
                break;
        }

        if(is_recvAudio)audioRecv_Btn_Function(true);

        fullVideo_Btn.setAlpha(1.0f);
        fullVideo_Btn.setEnabled(true);
        
        relay_sheet_Dismissed();
        ptzCtrlBtnsheet_Dlg.dismiss();
        playbackCtrl_Dlg.dismiss();
    }
    
    /**
     * Reselects the bar mode of each open PTZ page, using mode 3, 6, 7 or 8. If more than one flag
     * is set, the last one checked wins.
     */
    private void checkPTZPage(){
    	
      		if(is_goto_page){
      			 selectBarMode(3);
      		}
      		
			if(is_gotoCust_page){
				selectBarMode(6);
			}
			
			if(is_setPreset_page){
				selectBarMode(7);
			}
			
			if(is_clearPreset_page){
				selectBarMode(8);
			}
    }
    
}
