package jalronia.tw.com.deeplet;

interface MapCtrl_H
{
	/**
	 * Values of Graph_Node_Tag.connect_state. MapCtrl always sets the state explicitly, so only
	 * their being distinct matters.
	 */
	final int CONN_OFF = 0;
	final int CONN_ON  = 1;
	final int CONN_ING = 2;

	/**
	 * Obj_Node_Tag.type of a camera view object; DeviceView adds camera objects with type 101.
	 */
	final short OBJ_TYPE_CAM = 101;
}
