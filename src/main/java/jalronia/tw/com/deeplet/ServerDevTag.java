/*
 * Holds a magic number and an 81-character device name.
 */
package jalronia.tw.com.deeplet;

class ServerDevTag
{
	static final int BYTES_SIZE = 4+81;
	int		magic_no;
	char    name[] = new char[81];
}
