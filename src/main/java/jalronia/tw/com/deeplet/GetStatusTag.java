/*
 * Plain holder for an int version, a byte sub-version and a reserved byte.
 */
package jalronia.tw.com.deeplet;

class GetStatusTag {
    int version;
    byte sub_version;
    byte reserved;
}
