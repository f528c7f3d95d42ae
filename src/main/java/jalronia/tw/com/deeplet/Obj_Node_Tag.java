/*
 * A list node with next and prev links, a parent device reference, an ID, a type and PTZ,
 * playback, covert and visible flags.
 */
package jalronia.tw.com.deeplet;

class Obj_Node_Tag {
    boolean is_PTZ;
    boolean is_playback;
    boolean isCovert;
    boolean isVisible;
    Obj_Node_Tag next;
    short obj_id;
    Obj_Node_Tag prev;
    Device_Node_Tag parent_ptr;
    short type;
}
