/*
 * A doubly linked device node with a state, a name, obj_head/obj_tail and graph_ptr.
 */
package jalronia.tw.com.deeplet;

class Device_Node_Tag {
    int state;
    String device_name;
    Obj_Node_Tag obj_head,obj_tail;
    Graph_Node_Tag graph_ptr;
    Device_Node_Tag prev,next;
}
