package jalronia.tw.com.deeplet;

/**
 * Info table reply; no field of it is read.
 */
class VtInfoTable1Tag {
}
