/*
 * Holds the shared constant for the largest message length, 16384.
 */
package jalronia.tw.com.deeplet;

interface NetStreamMsg_H
{
	final int MaxMsgLen = 16384;
}
