/*
 * Plain holder for alarm-notification registration fields; the constructor fills the 50-byte
 * reserved array with zeros.
 */
package jalronia.tw.com.deeplet;

import java.util.Arrays;

class Reg_AlarmNotify_Param {
    String dvr_name, app_name, token;
    short token_length;
    String dvr_url;
    int m_mobile_id;
    short control_port;
    byte[] reserved = new byte[50];
    boolean is_first_send;
    short version;
    Reg_AlarmNotify_Param(){
        Arrays.fill(reserved, (byte) 0);
    }
}
