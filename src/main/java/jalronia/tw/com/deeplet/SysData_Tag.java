/*
 * Groups system data; the constructor creates the time zone and time sync records so neither
 * starts out null.
 */
package jalronia.tw.com.deeplet;

class SysData_Tag {
    TZone_Tag tzone;
    TSync_Tag tsync;
    byte[][] protectionKey = new byte[4][5];
    int SysData_Tag_Size = 100;
    byte language;

    SysData_Tag()
    {
        tsync = new TSync_Tag();
        tzone = new TZone_Tag();
    }
}
