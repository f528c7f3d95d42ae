/*
 * Holds received messages in static per-name lists so that a reader can poll for a reply matching
 * a parent name and a magic number. putRecvMessage copies a Message_Tag into a new ChildMessage
 * and appends it. canGetRecvMessage tests for a match, and getRecvMessage copies the earliest
 * match into the caller's tag and removes it, so matches come out in arrival order. The map is
 * locked only while a list is looked up or created, and each list is locked while it is scanned,
 * added to or removed from. All state is static, and the singleton instance carries none of its
 * own.
 */
package jalronia.tw.com.deeplet;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageQueueHelper implements MessageQueueHelper_H
{
	
	/**
	 * Keys are parent names, and each value lists that name's pending messages in insertion order.
	 */
	private final static HashMap<String, ArrayList<ChildMessage>> m_ctrl_recv_list = new HashMap<String, ArrayList<ChildMessage>>();
	private static MessageQueueHelper g_instance = null;

	private MessageQueueHelper()
	{
		
	}
	
   	public static synchronized MessageQueueHelper sharedInstance() 
    {
        if (g_instance == null)
        {
        	g_instance = new MessageQueueHelper();
        }
        return g_instance;
    }

	
	public static ArrayList<ChildMessage> getQueueFromDictory(HashMap<String, ArrayList<ChildMessage>> _dictory_p, String key_p)
	{
		// Locking the map makes concurrent callers that go through this method share a single list
		// per key.
		synchronized (_dictory_p)
		{
			ArrayList<ChildMessage> arr = _dictory_p.get(key_p);
			if (arr == null)
			{
				arr = new ArrayList<ChildMessage>();
				_dictory_p.put(key_p, arr);
			}
			return arr;
		}
	}
	
	public static boolean canGetRecvMessage(String _parent_name, int _magic_no)
	{
		ArrayList<ChildMessage> arr = getQueueFromDictory(m_ctrl_recv_list, _parent_name);
		synchronized (arr)
		{
			for (int i = 0; i < arr.size(); i++)
			{
				ChildMessage cl = arr.get(i);
				// The magic number picks out one message among several waiting under the same
				// parent name.
				if (cl.m_parent_name.equals(_parent_name) && cl.m_magic_no == _magic_no)
				{
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * 存放從其他章節發過來的封包
	 * @param _parent_name
	 * @param _msg_ptr_p
	 */
	public static void putRecvMessage(String _parent_name, Message_Tag _msg_ptr_p, int _magic_no)
	{
		ArrayList<ChildMessage> arr = getQueueFromDictory(m_ctrl_recv_list, _parent_name);
		ChildMessage cl = new ChildMessage();
		cl.m_magic_no = _magic_no;
		cl.m_parent_name = _parent_name;
		cl.m_msg_smallPtr.bAck = _msg_ptr_p.bAck;
		cl.m_msg_smallPtr.cmd = _msg_ptr_p.cmd;
		cl.m_msg_smallPtr.param_len = _msg_ptr_p.param_len;
		// Only param_len bytes are copied. A param_len larger than either array makes arraycopy
		// throw IndexOutOfBoundsException before anything is queued.
		System.arraycopy(_msg_ptr_p.param, 0, cl.m_msg_smallPtr.param, 0, _msg_ptr_p.param_len);
	
		synchronized (arr)
		{
			arr.add(cl);
		}
	}
	
	/**
	 * 自行輪詢，取回封包， getRecvMessage'以前' 呼叫 canGetRecvMessage
	 * @param _parent_name
	 * @param _msg_ptr_p
	 */
	public static void getRecvMessage(String _parent_name, Message_Tag _msg_ptr_p, int _magic_no)
	{
		ArrayList<ChildMessage> arr = getQueueFromDictory(m_ctrl_recv_list, _parent_name);
		synchronized (arr)
		{
			// When nothing matches, the caller's tag is left unchanged, which is why the existence
			// check is needed first.
			for (int i = 0; i < arr.size(); i++)
			{
				ChildMessage cl = arr.get(i);
				if (cl.m_parent_name.equals(_parent_name) && cl.m_magic_no == _magic_no)
				{
					_msg_ptr_p.cmd = cl.m_msg_smallPtr.cmd;
					_msg_ptr_p.bAck = cl.m_msg_smallPtr.bAck;
					_msg_ptr_p.param_len = cl.m_msg_smallPtr.param_len;
					System.arraycopy(cl.m_msg_smallPtr.param, 0, _msg_ptr_p.param, 0, cl.m_msg_smallPtr.param_len);
					// The method returns right after remove(i), so the shifted indexes are never
					// used.
					arr.remove(i);
					return;
				}
			}
		}
	}
	
	/**
	 * 自行輪詢，取回封包， getRecvMessage'以前' 呼叫 canGetRecvMessage
	 * @param _parent_name
	 * @param _msg_ptr_p
	 */
	public static void getRecvMessage(String _parent_name, Message_Small_Tag _msg_ptr_p, int _magic_no)
	{
		ArrayList<ChildMessage> arr = getQueueFromDictory(m_ctrl_recv_list, _parent_name);
		synchronized (arr)
		{
			for (int i = 0; i < arr.size(); i++)
			{
				ChildMessage cl = arr.get(i);
				if (cl.m_parent_name.equals(_parent_name) && cl.m_magic_no == _magic_no)
				{
					_msg_ptr_p.cmd = cl.m_msg_smallPtr.cmd;
					_msg_ptr_p.bAck = cl.m_msg_smallPtr.bAck;
					_msg_ptr_p.param_len = cl.m_msg_smallPtr.param_len;
					// The destination Message_Small_Tag holds 1024 bytes, so a stored param_len
					// above that throws.
					System.arraycopy(cl.m_msg_smallPtr.param, 0, _msg_ptr_p.param, 0, cl.m_msg_smallPtr.param_len);
					arr.remove(i);
					return;
				}
			}
		}
	}
}
