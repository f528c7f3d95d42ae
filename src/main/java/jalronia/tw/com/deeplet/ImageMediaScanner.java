/*
 * Asks the Android media scanner to index one saved file. The constructor connects, the connected
 * callback starts the scan, and the completion callback disconnects.
 */
package jalronia.tw.com.deeplet;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class ImageMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient
{
	private File m_file;
	private MediaScannerConnection m_media_scanner;
	
	public ImageMediaScanner(Context context_p, File file_p)
	{
		m_file = file_p;
		m_media_scanner =
				new MediaScannerConnection(context_p, this);
		m_media_scanner.connect();
	}
	
	@Override
	public void onMediaScannerConnected() 
	{
		// The MIME type is fixed, so the file is scanned as a JPEG whatever its extension.
		m_media_scanner.scanFile(m_file.getAbsolutePath(), "image/jpeg");
	}

	@Override
	public void onScanCompleted(String path, Uri uri) 
	{
		m_media_scanner.disconnect();
	}
	
}
