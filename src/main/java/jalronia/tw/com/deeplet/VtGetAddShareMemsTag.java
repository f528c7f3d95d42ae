package jalronia.tw.com.deeplet;

/**
 * Additional share memory get request: a count and up to 64 ids.
 */
class VtGetAddShareMemsTag {
    int counts;
    /**
     * The first counts ids are used; counts must stay within 64.
     */
    int[] share_mem_id = new int[Message_H.MAX_GET_ADD_CNTS];
}
