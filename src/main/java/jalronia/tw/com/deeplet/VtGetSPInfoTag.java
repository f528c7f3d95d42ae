package jalronia.tw.com.deeplet;

/**
 * SP info reply; no field of it is read.
 */
class VtGetSPInfoTag {
}
