/*
 * Plays back recorded video files one I-frame block at a time. Each file starts with a table of
 * MAX_KEEP four-byte offsets, where -1 marks an unused slot. Each offset points to a block of
 * frames, and every frame opens with a 92-byte header: the payload size sits at byte 28, and the
 * seconds and milliseconds sit at bytes 40 and 44. openFile loads the table into headerOffset and
 * positions nowIFrame. getNextIFrame then queues frames into videoData through getIFrame and steps
 * through fileList when a file runs out. getFrame and getNowTime consume that queue from its head,
 * while isForward and isFast set the direction and how much of each block is kept.
 */
package jalronia.tw.com.deeplet;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class LocalPBChannelCtrl
{
	/**
	 * nowFileIndex indexes fileList, and nowIFrame indexes headerOffset for the file currently
	 * open in raf.
	 */
	int 					nowFileIndex;
	int 					nowIFrame;
	int 					numOfIFrame;
	int 					nowFileSize;
	/**
	 * Both openFile and getEndTime overwrite this table, so calling getTime after a file is open
	 * replaces that file's offsets.
	 */
	int[]  					headerOffset;
	double 					m_startTime, m_endTime, m_nowTime;
	String 					cameraName;
	boolean 				isForward, isFast;
	ArrayList<String>		fileList;
	ArrayList<byte[]> 		videoData;
	RandomAccessFile 		raf = null;
	/**
	 * MAX_KEEP * 4 = 8192 bytes, which is the table size that openFile checks as a literal.
	 */
	static int 				MAX_KEEP = 2048;

	LocalPBChannelCtrl()
	{
		fileList 		= new ArrayList<>();
		videoData		= new ArrayList<>();
		headerOffset 	= new int[MAX_KEEP];
		this.nowFileIndex = 0;
		// Starting at -1 makes getIFrame reject the first request until a file has been opened.
		this.nowIFrame 	= -1;
	}

	void addObject(String fileName_p)
	{
		fileList.add(fileName_p);
	}

	void removeAllObjects()
	{
		fileList.clear();
	}

	void setCameraName(String _cameraName) { this.cameraName = new String(_cameraName);	}

	boolean isSameCamera(String cameraName)
	{
		if (cameraName.equals(this.cameraName))
			return true;
		else
			return false;
	}

	void getTime()
	{
		// fileList must not be empty, because get(0) throws on an empty list. The span runs from
		// the first file's first header to the last file's last used block.
		m_startTime = getStartTime(fileList.get(0));
		m_endTime = getEndTime(fileList.get(fileList.size()-1));
		m_nowTime = m_startTime;
		Log.e("getTime", "m_startTime=" + m_startTime + " m_endTime=" + m_endTime);
	}

	byte[] fullyReadFileToBytes(File f) throws IOException
	{
		// The first read may return fewer bytes than requested, so the loop appends the rest at
		// offset size - remain until the array is full.
		int size = (int)f.length();
		byte bytes[] = new byte[size];
		byte tmpBuff[] = new byte[size];
		FileInputStream fis= new FileInputStream(f);
		try
		{
			int read = fis.read(bytes, 0, size);
			if (read < size)
			{
				int remain = size - read;
				while (remain > 0)
				{
					read = fis.read(tmpBuff, 0, remain);
					System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
					remain -= read;
				}
			}
		}
		catch  (IOException e)
		{
			throw e;
		}
		finally
		{
			fis .close();
		}

		return bytes;
	}

	double getStartTime(String fileName)
	{
		double startTime = 0;
		File kv = new File(fileName);
		RandomAccessFile rv = null;

		try
		{
			rv = new RandomAccessFile(kv, "r");
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		// A file that cannot be opened yields a start time of 0.
		if (fileName == null || rv == null)
			return startTime;

		// The header stays all zeros when the file is too short to hold the table plus one header,
		// which makes the result 0.
		byte[] header = new byte[92];
		if (rv != null)
		{
			try
			{
				// the first frame header follows the offset table
				if (rv.length() > (92 + MAX_KEEP * 4L))
				{
					rv.seek(MAX_KEEP * 4L);
					rv.read(header, 0, 92);
				}
				rv.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			int dwSec = Converter.byteArray2Int(header, 40);
			int dwMs = Converter.byteArray2Int(header, 44);
			Log.e("getStartTime", "dwSec=" + dwSec + " dwMs=" + dwMs);
			// For example, dwSec 100 and dwMs 250 give 100.25 seconds.
			startTime = dwSec + (double)dwMs / 1000.0;
		}
		Log.e("getStartTime", "startTime="+startTime);

		return startTime;
	}
	
	double getEndTime(String fileName)
	{
		double endTime = 0;
		File kv = new File(fileName);
        RandomAccessFile rv = null;
		try
		{
			rv = new RandomAccessFile(kv, "r");
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		if (fileName == null || rv == null)
			return endTime;
		
		byte[] indexLengthBuf = new byte[MAX_KEEP * 4];
		byte[] header = new byte[92];
		if (rv != null)
		{
			try
            {
                rv.seek(0);
                if (rv.length() > (92 + MAX_KEEP * 4L))
                {
                    rv.read(indexLengthBuf, 0, MAX_KEEP * 4);
                    for (int i = 0; i < MAX_KEEP; i++)
                        headerOffset[i] = Converter.byteArray2Int(indexLengthBuf, i * 4);

                    // last used entry of the offset table
                    int j = 0;
                    // This keeps the highest index below MAX_KEEP - 1 whose entry is not -1. When
                    // every entry is -1, j stays 0.
                    for (int i = 0; i < MAX_KEEP - 1; i++)
                        if (headerOffset[i] != -1)
                            j = i;

                    // When the chosen offset is negative or too close to the end of the file, the
                    // header stays zero and endTime becomes 0.
                    if (headerOffset[j] >= 0 && rv.length() > (headerOffset[j] + 92L))
                    {
                        rv.seek(headerOffset[j]);
                        if (rv.length() > (headerOffset[j] + 92))
                        {
                            rv.read(header, 0, 92);
                        }
                    }
                    endTime = Converter.byteArray2Int(header, 40) + (double)Converter.byteArray2Int(header, 44) / 1000.0;
                }
                rv.close();
            }
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		Log.e("getEndTime", "endTime="+endTime);
		return endTime;
	}

	void reset()
	{
		// Setting the index to -1 means the first forward getNextIFrame fails on frame -1 and then
		// advances to file 0.
		this.nowFileIndex 	= -1;
		this.nowIFrame 		= -1;
		this.videoData.clear();
	}

	boolean getNextIFrame()
	{
		while (true)
		{
			// A failed block read moves to the neighbouring file, and openFile resets nowIFrame
			// for it. The first file that fails to open ends playback with false instead of being
			// skipped.
			if (getIFrame(nowIFrame))
			{
				nowIFrame += (isForward) ? 1 : -1;
				break;
			}

			if (!openFile((this.nowFileIndex += (isForward) ? 1 : -1)))
			{
				return false;
			}
			Log.d("getNextIFrame", "openFile OK nowFileIndex="+nowFileIndex);
		}
		return true;
	}

	boolean getFrame(byte[] buf)
	{
		// buf must be at least as long as the queued frame, or arraycopy throws. The frame is
		// removed only after it has been copied.
		if (this.videoData.size() > 0)
		{
			byte[] tmpBuff = videoData.get(0);
			System.arraycopy(tmpBuff, 0, buf, 0, tmpBuff.length);
			videoData.remove(0);
			return true;
		}

		return false;
	}
	
	boolean hasData()
	{
		return (videoData.size() > 0) ? true : false;
	}
	
	double getNowTime()
	{
		double dwMs = 0;
		// This is the timestamp of the frame that getFrame would return next, or 0 when the queue
		// is empty.
		if (videoData.size() > 0)
		{
			byte[] tmpBuff = videoData.get(0);
            int dwSec = Converter.byteArray2Int(tmpBuff, 40);
            dwMs = Converter.byteArray2Int(tmpBuff, 44);
            dwMs = dwSec + (double)dwMs / 1000.0;
		}
		
		return dwMs;
	}

	boolean getIFrame(int IFrameNum)
	{
		byte[] frameBuf = null;
		long remain = 0;
		if (IFrameNum >= this.numOfIFrame || IFrameNum < 0)
			return false;
		int offset = headerOffset[IFrameNum];
		// The last block runs to the end of the file. Every other block runs up to the next table
		// offset.
		if (IFrameNum == this.numOfIFrame - 1)
		{
			try
			{
				if (offset < 0 || offset > raf.length())
					return false;
				raf.seek(offset);
				remain = raf.length() - (long)offset;
				if (remain > Integer.MAX_VALUE)
					return false;
				frameBuf = new byte[(int)remain];
				raf.read(frameBuf, 0, (int)remain);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// The subtraction is done in long so that it cannot overflow int before the range
			// checks.
			remain = (long)headerOffset[IFrameNum+1] - headerOffset[IFrameNum];
			try
			{
				if (offset < 0 || remain < 0 || remain > Integer.MAX_VALUE || offset + remain > raf.length())
					return false;
				raf.seek(offset);
				frameBuf = new byte[(int)remain];
				raf.read(frameBuf, 0, (int)remain);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		// frameBuf is still null when the read threw IOException.
		if (frameBuf == null)
			return false;
		offset = 0;
		// split the block into frames: 92-byte header whose field at 28 is the payload size
		while (remain > 0)
		{
			int frameSize = 0;
			if (remain > 92)
			{
			 	frameSize = (int)Converter.byteArray2Int(frameBuf, offset + 28);
			}

			if (frameSize < 0 || frameSize > remain - 92)
				return false;
			frameSize += 92;
			if (frameSize > remain)
				return false;

			byte[] tmpBuff = new byte[frameSize];
			System.arraycopy(frameBuf, offset, tmpBuff, 0, frameSize);
			this.videoData.add(tmpBuff);

			// Only forward playback at normal speed queues every frame of the block. Reverse or
			// fast playback queues just the first frame.
			if (isForward && !isFast)
			{
				remain -= frameSize;
				offset += frameSize;
			}
			else
			{
				remain -= frameSize;
				break;
			}
		}

		return true;
	}
	
	boolean openFile(int index)
	{
		boolean flag = false;
		// Out-of-range indexes return false without touching the file that is currently open.
		if (index >= fileList.size() || index < 0)
		{
			return false;
		}

		String fileName = this.fileList.get(index);

		File file = new File(fileName);
		if (raf != null)
		{
			try
			{
				raf.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
		try
		{
			raf = new RandomAccessFile(file, "r");
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			if (raf != null)
			{
				try
				{
					raf.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
			}
			return false;
		}

		try
		{
			// A file must be longer than the 8192-byte table. A shorter file returns false but
			// stays open in raf.
			if (raf.length() > 8192)
			{
				this.nowFileSize = (int)( raf.length() - 8192);
				byte[] indexLengthBuf = new byte[MAX_KEEP * 4];
				raf.seek(0);

				raf.read(indexLengthBuf, 0, MAX_KEEP * 4);
				for (int i = 0 ; i <  MAX_KEEP; i++)
					headerOffset[i] = Converter.byteArray2Int(indexLengthBuf, i * 4);

				// The frame count is the index of the first -1 among the first MAX_KEEP - 1 slots,
				// or MAX_KEEP - 1 when there is none.
				this.numOfIFrame = MAX_KEEP - 1;
				for (int i = 0 ; i < MAX_KEEP - 1; i++)
				{
					if (headerOffset[i] == -1 )
					{
						this.numOfIFrame  = i;
						break;
					}
				}
				int tmp = 0;
				for (int i = 0 ; i < MAX_KEEP; i++)
					tmp += headerOffset[i];

				// isForward must be set before this call. For a table with no entries, backward
				// playback gets -1, and the next getIFrame then fails.
				this.nowIFrame = (isForward) ? 0 : this.numOfIFrame - 1;
				Log.e("openFile", "nowFileSize=" + this.nowFileSize +
						" numOfIFrame="+ this.numOfIFrame+" checkSum="+tmp+" nowIFrame="+this.nowIFrame);
				// The file counts as valid only when the int sum of all MAX_KEEP table entries,
				// wrapping on overflow, is zero.
				if (tmp == 0)
					flag = true;
			}
			else
			{
				flag = false;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return flag;
	}
}
