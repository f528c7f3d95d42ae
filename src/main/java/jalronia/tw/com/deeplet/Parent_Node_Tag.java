/*
 * Doubly linked list node, each holding one device reference.
 */
package jalronia.tw.com.deeplet;

class Parent_Node_Tag {
    Device_Node_Tag device_ptr;
    Parent_Node_Tag prev;
    Parent_Node_Tag next;
}
