/*
 * Plain holder for one event notification: the event's time of day and date, then pairs of value
 * and changed-mask fields for motion, alarm, video loss, fire, smoke, hdds and alarmEx, in short,
 * int and long widths, with a 64-byte reserved block between the short and int groups.
 */
package jalronia.tw.com.deeplet;

class EventNotify2tag {

    byte	hour;//0~23
    byte	min;//0~59
    byte	sec;//0~59
    byte	day;//1~31
    byte	mon;//1~12
    short	year;

    short motion_value;
    short alarm_value;
    short vloss_value;

    short motion_changed_mask;
    short alarm_changed_mask;
    short vloss_changed_mask;
    
    short	alarm_2_value;//max is 16
    short	motion_2_value;//max is 16
    short	vloss_2_value;//max is 16
    
    short	alarm_2_changed_mask;
    short	motion_2_changed_mask;
    short	vloss_2_changed_mask;
        
    byte reserved[] = new byte[64];

    int	alarm_3_value;//max is 32
    int	motion_3_value;//max is 32
    int	vloss_3_value;//max is 32
    
    int	alarm_3_changed_mask;
    int	motion_3_changed_mask;
    int	vloss_3_changed_mask;
    
    int	fire_value;//max is 32
    int	fire_changed_mask;
    
    int	smoke_value;//max is 32
    int	smoke_changed_mask;
    
    long hdds_failed;//max is 64
	long hdds_fail_changed_mask;
    
    short	alarmEx_value;
    short	alarmEx_change_mask;
    
    byte is_alarmEx_support;
}
