/*
 * Builds upload and download URLs for media files from their MD5 hash, size and type. Uploads go
 * to a host chosen by buildHostUrl plus a per-type script path. Downloads go to a HOSTS entry,
 * with three directory levels taken from six hash characters. When the system property named by
 * MEDIA_SERVER_PROPERTY is set, its value replaces the host in both.
 */
package com.im.http;

import android.util.SparseArray;

import com.dalremex.utils.BasicFileUtils;
import com.dalremex.utils.IMLog;
import com.dalremex.utils.Md5;

import java.io.File;

public class UploadImCommon
{

	private static final String URL_FORMAT = "http://%s/%s_%c%c/%c%c/%c%c/%s";

	private static final String PROTOCOL_PREFIX = "http://";

	private static final int PORT = 80;
	
	private static final SparseArray<String> EXT_BY_CHANNEL = new SparseArray<String>();
	
	private static final SparseArray<String> UPLOAD_PATHS = new SparseArray<String>();
	private static final SparseArray<String> DOWNLOAD_PATHS = new SparseArray<String>();
	
	public static final int HOST_INDEX_DEFAULT = 0;
	public static final int HOST_INDEX_ALT = 1;
	
	private static final String IMAGE_HOST = "images.example";
	
	private static final String[] HOSTS = new String[]
	{
		"media.example",
		"media-a.example",
		"media-b.example",		
	};
	
	public static enum MediaType
	{
		SCREEN_SHOT(0),
		SMILEY(1),
		AUDIO(2);
		
		private int value;
		
		private MediaType(int value)
		{
			this.value = value;
		}
		
		public int getValue()
		{
			return value;
		}
	}
	
	static
	{
		EXT_BY_CHANNEL.put(0, ".dx");
		EXT_BY_CHANNEL.put(1, ".wt");
		
		UPLOAD_PATHS.put(MediaType.SCREEN_SHOT.getValue(), "/user_upl.php");
		UPLOAD_PATHS.put(MediaType.SMILEY.getValue(), "/user_sml.php");
		UPLOAD_PATHS.put(MediaType.AUDIO.getValue(), "/user_snd.php");
		
		DOWNLOAD_PATHS.put(MediaType.SCREEN_SHOT.getValue(), "/upl");
		DOWNLOAD_PATHS.put(MediaType.SMILEY.getValue(), "/sml");
		DOWNLOAD_PATHS.put(MediaType.AUDIO.getValue(), "/snd");
	}
	
	private static final String[] DIR_NAMES = new String[] { "upl", "sml", "snd" };
	
	
	public static String getUploadUrl(String filePath, 
		MediaType type, boolean closeRoundrobin)
	{
		String md5FileName = Md5.fileMd5(filePath);
		IMLog.info("UploadImCommon", "getUploadUrl: file path: %s,file md5 name:%s", filePath, md5FileName);

		String host = buildHostUrl(md5FileName,HOST_INDEX_DEFAULT,closeRoundrobin);
		return host + UPLOAD_PATHS.get(type.getValue());
	}
	
	private static String buildHostUrl(String md5, int defaultIndex, boolean closeRoundrobin) 
	{
		StringBuilder sb = new StringBuilder();
		sb.append(PROTOCOL_PREFIX);
		// When the override property is set its value is used as is, with no port appended.
		if (System.getProperty(MEDIA_SERVER_PROPERTY) != null) {
			return sb.append(System.getProperty(MEDIA_SERVER_PROPERTY)).toString();
		}
		if(closeRoundrobin) {
			sb.append(HOSTS[defaultIndex]);
		}
		else {
			sb.append(IMAGE_HOST);
		}
		
		sb.append(":").append(PORT);
		return sb.toString();
	}

	/** HOST:PORT that stands for every media host when set (runs and tests on this machine). */
	private static final String MEDIA_SERVER_PROPERTY = "standin.immedia";

	private static int hexToIndex(char c) 
	{
		String hexStr = String.valueOf(c);
		int num = Integer.valueOf(hexStr, 16);
		
		// Maps one hex digit to a HOSTS index: 'b' is 11, and 11 % 3 is 2; a non-hex character
		// throws NumberFormatException.
		return num % HOSTS.length;
	}
	
	public static String getDownloadUrl(String url, 
			MediaType type, int chennlIdx, boolean closeRoundrobin) 
	{
		String md5FileName = Md5.fileMd5(url);
		IMLog.info("UploadImCommon", "getDownloadUrl: file path: %s,file md5 name:%s", url, md5FileName);
		// The path is hashed and measured as a local file. Hash characters 28-29, 26-27 and 24-25
		// become the directory levels: if positions 24 to 29 hold c3d4e5, a screenshot maps to
		// 'upl_e5/d4/c3/' plus the file name. chennlIdx must be a valid HOSTS index even when the
		// property is set, since the default argument is evaluated first.
		return String.format(URL_FORMAT, System.getProperty(MEDIA_SERVER_PROPERTY, HOSTS[chennlIdx]),
				DIR_NAMES[type.getValue()], md5FileName.charAt(28),
				md5FileName.charAt(29), md5FileName.charAt(26),
				md5FileName.charAt(27), md5FileName.charAt(24),
				md5FileName.charAt(25), buildFileName(url, md5FileName));
	}
	
	public static String buildFileName(String screenshot, String md5)
	{
		File file = new File(screenshot);
		StringBuilder buffer = new StringBuilder();
		// A 2048-byte file gives '2048-' + md5 + the extension from getFileExt; a missing file has
		// length 0.
		buffer.append(file.length()).append("-").append(md5)
				.append(BasicFileUtils.getFileExt(screenshot));
		return buffer.toString();
	}

}
