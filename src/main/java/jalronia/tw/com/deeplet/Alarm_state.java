/*
 * Plain holder for alarm input, output and extra state values.
 */
package jalronia.tw.com.deeplet;

class Alarm_state {
    long alarmIn_State;
    int alarmOut_State;

    int alarmEx_State;
}
