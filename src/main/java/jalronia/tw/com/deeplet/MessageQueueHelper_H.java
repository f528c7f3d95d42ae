/*
 * Index constants naming slots 0 to 2 of an entry array: parent name, magic number and value.
 */
package jalronia.tw.com.deeplet;

public interface MessageQueueHelper_H
{
	//<父routine, <內容，流水號>>
	public final static int ARRAY_INDEX_PARENT_NAME = 0;
	public final static int ARRAY_INDEX_MAGIC_NO = 1;
	public final static int ARRAY_INDEX_VALUE = 2;

}
