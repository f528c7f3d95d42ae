package jalronia.tw.com.deeplet;

/**
 * Additional share memory reply header, 12 bytes: count, then the table's id and length.
 */
class VtAddShareMemsAccessTag {
    int counts;
    /**
     * Created up front, so a reader fills it in place.
     */
    Mem_Tag mem = new Mem_Tag();

    static class Mem_Tag {
        int share_mem_id;
        int length;
    }
}
