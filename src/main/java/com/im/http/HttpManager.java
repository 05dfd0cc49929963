/*
 * Runs screenshot uploads and media downloads on one shared background thread, so tasks run one at
 * a time in the order they were submitted. An upload builds a multipart form with the app key,
 * account, user id, base64 token and the file, then posts it to a URL from UploadImCommon. The
 * caller gets the download URL back at once, before the upload has run, because that URL comes
 * only from the local file's hash and size. A download maps the remote path to a local file under
 * the image or voice directory and fetches it when needsDownload says so.
 */
package com.im.http;

import android.graphics.BitmapFactory;

import com.im.base.ImConfig;
import com.im.login.LoginData;
import com.dalremex.utils.Base64;
import com.dalremex.utils.BasicFileUtils;
import com.dalremex.utils.IMLog;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.client.DefaultHttpClient;

public class HttpManager
{
	private static final String TAG="HttpMgr";
	
	private static HttpManager instance = null;
	
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	
	private HttpManager()
	{
	}
	
	public static HttpManager getInstance()
	{
		if (instance == null)
		{
			instance = new HttpManager();
		}
		
		return instance;
	}
	
	public DefaultHttpClient createHttpClient()
	{
		DefaultHttpClient httpClient = new DefaultHttpClient();
	
		return httpClient;
	}
	
	// 上传截图的url，返回下载的url地址
	public String uploadScreenshot(final String path,final UploadImCommon.MediaType type,final long sessionId)
	{
		final Runnable uploadTask = new Runnable()
		{
			@Override
			public void run()
			{
				// True makes UploadImCommon use the default HOSTS entry rather than the image
				// host.
				boolean closeRoundRobin = true;
				String uploadUrl = UploadImCommon.getUploadUrl(path, type,closeRoundRobin);
				IMLog.info(TAG,"upload url = %s",uploadUrl);
				boolean isFileNameValid = BasicFileUtils.isFileExisted(path);
				if (isFileNameValid) {
					FormEntity entity = new FormEntity(Charset.forName("UTF-8"));
					entity.addText("appkey", String.valueOf(ImConfig.getInstance().getAppKey()));
					entity.addText("account", LoginData.instance().getUserName());
					entity.addText("uid", String.valueOf(LoginData.instance().getUserID()));
					String token = LoginData.instance().getImgToken();
					// Without an image token the task stops before anything is sent, and the
					// caller is not told, since the URL was already returned.
					if(token==null) {
						IMLog.error(TAG, "HttpMgr.uploadScreenshot getImgToken==null");
						return;
					}
					IMLog.info(TAG, "imgtoken len:%d",token.length());
					byte[] btoken = token.getBytes(Charset.forName("ISO-8859-1"));//java的utf8是3个字节，为了避免丢字节的情况，使用iso-8859-1,这样相当于是以二进制的形式传输
					String b64str = Base64.encodeToString(btoken);
					IMLog.info(TAG, "base64token len:%d,btokenlen:%d",b64str.length(),btoken.length);
					entity.addText("token", b64str);
					entity.addFile("screenshot",path);
					HttpFormUploadTask task = new HttpFormUploadTask(entity,sessionId);
					task.submit(uploadUrl);
					return;
				}
				IMLog.info(TAG, "Error!File not exsist!");
			}
		};
		
		// 放到子线程
		executor.execute(uploadTask);
		// 根据文件路径返回下载的URL
		return UploadImCommon.getDownloadUrl(path,UploadImCommon.MediaType.SCREEN_SHOT,UploadImCommon.HOST_INDEX_DEFAULT,false);
	}
	
	public void downloadFile(final String path,final UploadImCommon.MediaType type)
	{
		final Runnable downloadTask = new Runnable()
		{
			@Override
			public void run()
			{
				if (needsDownload(path, type))
				{
					HttpDownloadTask downloadTask = new HttpDownloadTask();
					downloadTask.setFilePath(getLocalPath(path, type));
					downloadTask.doDownload(path);
				}
			}
		};
		
		executor.execute(downloadTask);
	}
	
	private String getFileName(String path)
	{
		if(path!=null)
		{
			// Keeps the text after the last separator, so 'a/b/c.png' becomes 'c.png'; with no
			// separator lastIndexOf gives -1 and the whole path is kept.
			return path.substring(path.lastIndexOf(File.separator)+1);
		}else
		{
			return null;
		}
	}
	
	private String getScreenshotPath(String pathKey)
	{
		return BasicFileUtils.getRootDir() + MediaPaths.getImagePath() + getFileName(pathKey);
	}
	
	public String getAudioPath(String pathKey)
	{
		return BasicFileUtils.getRootDir() + MediaPaths.getVoicePath()  + getFileName(pathKey);
	}
	
	// 截图或语音，根据路径获取文件在本地的绝对路径
	private String getLocalPath(String path, UploadImCommon.MediaType type)
	{
		String targetPath = null;
		
		// Only SCREEN_SHOT and AUDIO map to a directory; SMILEY gets null.
		switch (type)
		{
			case SCREEN_SHOT:
				targetPath = getScreenshotPath(path);
				break;
				
			case AUDIO:
				targetPath = getAudioPath(path);
				break;
				
			default:
				break;
		}
		
		return targetPath;
	}
	
	/**
	 * 检查本地是否有文件
	 * @param path 文件key
	 * @return 是否需要下载
	 */
	private boolean needsDownload(String path, UploadImCommon.MediaType type)
	{
		// 根据path获取文件在本地的绝对位置
		String filePath = getLocalPath(path, type);
		// Audio, like any type other than SCREEN_SHOT, is always downloaded; a screenshot is
		// fetched only when the local file is missing or does not decode as an image.
		return type != UploadImCommon.MediaType.SCREEN_SHOT 
				|| !isValidImage(filePath);
	}
	
	public static boolean isValidImage(final String filePath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the image header, so no pixels are allocated; a missing or unreadable file
		// leaves no positive size and the check fails.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		return opts.outHeight > 0 && opts.outWidth > 0;
	}

}
