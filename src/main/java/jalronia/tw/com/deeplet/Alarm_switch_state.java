/*
 * Plain holder for alarm input and extra switch state values.
 */
package jalronia.tw.com.deeplet;

class Alarm_switch_state {
    long alarmIn_switch_State;

    int alarmEx_switch_State;
}
