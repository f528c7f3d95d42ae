/*
 * Turns a touch point on the PTZ view into one of eight direction key codes measured from the
 * fixed centre cen. It sends a press or release of that key for the device and mainChannel through
 * MapCtrl.SendPTZKeyCode. The last key code is kept in the static keyCode, so a release reuses the
 * direction of the preceding press.
 */
package jalronia.tw.com.deeplet;

import android.graphics.Point;

public class Ptz {
	// PTZ手動状态下，手機螢幕觸碰點，以螢幕為中心點計算出方向角度，於八個方向。
	
	static final short PTZ_Zoomin    = 0x04B1;//1201
    static final short PTZ_Zoomout   = 0x04B2;//1202
    static final short PTZ_Autopan   = 0x04B4;//1204
    static final short PTZ_SEQON     = 0x04B5;//1205    
    static final short PTZ_SEQOFF    = 0x04B7;//1207    
    static final short PTZ_AutopanS  = 0x04B6;//1206 
	
    static final short PTZ_F_MINUS   = 0x0515;//1301  
    static final short PTZ_F_PLUS    = 0x0516;//1302
    static final short PTZ_I_PLUS    = 0x0517;//1303  
    static final short PTZ_I_MINUS   = 0x0518;//1304
    
    static short mainChannel;
    static int keyCode = -1;
    
    //PTZ center Point
    static Point cen = new Point(ActivityCommonAction.DM_WIDTH / 2, ActivityCommonAction.DM_HEIGHT / 352 * 240 / 2);//ptz_center_x,y 
    Message_H.PB_ENUM pb_enum_var;

    

    public Ptz() {
        super();
    }
    
    static boolean Press;

    static void PTZ_MoveCtrl(Point point,boolean press,String Dev_login_name) {
    	System.out.printf("Point ( %d , %d)", point.x, point.y);
    	
    	System.out.printf("PTZ_Diagonal center Point %d , %d",cen.x, cen.y );
    	if (press) {
    		// A diagonal needs both offsets beyond half the centre's coordinates. With cen at
    		// (540, 600), a touch at (900, 100) has offsets 360 > 270 and 500 > 300, so it maps to
    		// RM_KEY_UP_RIGHT, since screen y grows downward.
    		if (Math.abs(point.x - Ptz.cen.x) > (Ptz.cen.x/2) && Math.abs(point.y - Ptz.cen.y) > (Ptz.cen.y/2)) {  // 斜角 條件  高寬1/2
    			if((point.x - Ptz.cen.x) > 0) { 
    	    		if((point.y - Ptz.cen.y) < 0) { 
    	    			keyCode = Message_H.VtSendPtzKey.RM_KEY_UP_RIGHT.get_value();
    	    		} else {
    	    			keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN_RIGHT.get_value();
    	    		}    		            	
            	} else {
            		if (point.y - Ptz.cen.y < 0) {
            			keyCode = Message_H.VtSendPtzKey.RM_KEY_UP_LEFT.get_value();
            		} else {
            			keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN_LEFT.get_value();
            		}            		
                }
    			System.out.printf("PTZ_Diagonal :"+keyCode);
    		} else if (Math.abs(point.x - Ptz.cen.x) > Math.abs(point.y - Ptz.cen.y)) {
    			if((point.x - Ptz.cen.x) > 0) {  
        		    keyCode = Message_H.VtSendPtzKey.RM_KEY_RIGHT.get_value();
            	} else {
            		keyCode = Message_H.VtSendPtzKey.RM_KEY_LEFT.get_value();
                }
    		} else {
    			if((point.y - Ptz.cen.y) > 0) {   
                	keyCode = Message_H.VtSendPtzKey.RM_KEY_DOWN.get_value();
            	} else {
            		keyCode = Message_H.VtSendPtzKey.RM_KEY_UP.get_value();
            	}
    		}
    	}
    	System.out.printf("keyCode %d", keyCode);
    	
    	// With press false the direction is not recomputed; -1 means no press has been seen, so
    	// nothing is sent.
    	if (keyCode != -1) {
			MapCtrl.SendPTZKeyCode(Dev_login_name, mainChannel, press, keyCode, 0);
    	}
	}

}
