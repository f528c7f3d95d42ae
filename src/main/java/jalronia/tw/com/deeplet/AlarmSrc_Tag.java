package jalronia.tw.com.deeplet;

class AlarmSrc_Tag {
    int AlarmSrc_Tag_Size = 8;
    byte type;   //0:onvif, 1:fisheye, 2:NVR, 3:VDX
    byte id;     //pin number, fisheye alarm id
    byte sub_id; //fisheye subchannel id. So far onvif,nvr,vdx is zero.
    byte[] reserved = new byte[5]; //[0]: alarm server to device, only byte, get/set alarm
}
