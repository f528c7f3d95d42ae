/*
 * Time zone record with hour and minute offsets, format and DST fields; the constructor always
 * creates its DST_Tag.
 */
package jalronia.tw.com.deeplet;

class TZone_Tag {
    byte index;
    short offset_hour;
    short offset_min;
    byte dateTimeFormat;
    boolean isDSTEnable;
    DST_Tag dst;

    TZone_Tag()
    {
        dst = new DST_Tag();
    }
}
