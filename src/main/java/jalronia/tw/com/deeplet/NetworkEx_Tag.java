/*
 * A network settings record with a stated size of 454, five 81-byte URL slots and four 6-byte
 * filter addresses.
 */
package jalronia.tw.com.deeplet;

class NetworkEx_Tag 
{
  int NetworkEx_Size = 454;
  byte[][] cms_url = new byte[5][81];
  char[] dvr_name = new char[17];
  short ftp_port;
  byte[][] filter_ip_bcd = new byte[4][6];
  byte misc;
  byte dynamic_type;
  short smtp_port;
  byte push_alarm;
  byte reserved;
}
