/*
 * Downloads one URL into a file by streaming the body into a sibling temp file and renaming it to
 * the final path once the stream ends. Callers set the target with setFilePath before doDownload.
 * doDownload reads the length of any existing temp file, asks the server for the rest with a Range
 * header, and passes the body to saveStream, which appends or overwrites to match the reply. The
 * outcome, status code, target path and any exception are left in the DownloadResult field. After
 * a body is saved, event 60002 with the URL and result is dispatched through HandlerManager.
 */
package com.im.http;

import android.text.TextUtils;
import android.util.Log;

import com.dalremex.utils.FP;
import com.dalremex.utils.IMLog;
import com.im.http.HttpResultBase.Result;
import com.im.mobile.HandlerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpDownloadTask {
	private static final String TAG = "YyHttpTaskDownload";
	private static final int BUFFER_SIZE = 4 * 1024;
	
	public static final int CONNECT_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(10);
	public static final int SO_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(60);
	
	private static final String USER_AGENT = "Android" + android.os.Build.VERSION.RELEASE;
	
    private List<String> urlList;
	private String filePath = null;
	
	public static class DownloadResult extends HttpResultBase {
		public String filePath;
	}
	
	/**
	 * Reused across calls: each doDownload resets result to Fail_Unknown and overwrites message
	 * and filePath, while errorCode and exception keep earlier values until a later call sets
	 * them.
	 */
	private DownloadResult result = new DownloadResult();
	private boolean resuming;
	public void setFilePath(String fp)
	{
	   filePath = fp;
	}
	
	
	public String getFilePath() {
		return filePath;
	}
	
	/**
	 * Derives the partial-download path by appending ".tmp", e.g. "/sd/a.jpg" gives
	 * "/sd/a.jpg.tmp"; an empty path gives null.
	 */
	public static String getTempPath(String fp)
	{
	   if(FP.empty(fp)){
		   return null;
	   }
	   return fp + ".tmp";
	}
	
	/**
	 * Any 2xx status passes by integer division: 206 / 100 == 2 is success, while 199 and 304 are
	 * not.
	 */
	protected boolean isSuccessCode(int code)
	{
	   boolean ret = false;
	   if (code / 100 == 2)
	   {
	      ret = true;
	   }
	   return ret;
	}
	
	public void doDownload(String url)
	{
	   result.message = url;
	   result.filePath = getFilePath();
	   // Resuming is switched on for every call, so an existing temp file is always continued
	   // rather than restarted.
	   resuming = true;
	   result.result = HttpResultBase.Result.Fail_Unknown;
	   
	   DefaultHttpClient httpclient = HttpManager.getInstance().createHttpClient();
	   IMLog.info(this, "downloaddebug",  "YyHttpTaskDownload.doDownload, mFilePathString = " + filePath + ", mContinue = " + resuming);
	   try
	   {
	      HttpParams params = httpclient.getParams();
	      HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
	      HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
	      httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);
	      
	      HttpGet httpGet = new HttpGet(url);

	      HttpProgress progress = new HttpProgress();
	      progress.tag = result.data;
	      progress.label = result.message;
	      if (resuming) 
	      {
	    	  // If filePath is unset, getTempPath yields null and the File constructor throws
	    	  // NullPointerException, which the catch below records as Fail_Exception.
	    	  File tmpFile = new File(getTempPath(filePath));
	    	  Log.d("downloaddebug", "YyHttpTaskDownload.doDownload, tmpFile = " + tmpFile.getPath() + ", exist = " + tmpFile.exists() + ", length = " + tmpFile.length() );
	         if (tmpFile.exists())
	         {
	        	 progress.downloadBytes = tmpFile.length();
	         }
	         if (progress.downloadBytes > 0)
	         {
	            // Open-ended range starting after the bytes already on disk, e.g. a 1000-byte temp
	            // file sends "bytes=1000-".
	            String range = String.format("bytes=%d-", progress.downloadBytes);
	            Log.d("downloaddebug", "YyHttpTaskDownload.doDownload, add range header, range = " + range);
	            httpGet.setHeader("RANGE", range);	            
	         }
	      }
	      
	      HttpResponse response = httpclient.execute(httpGet);
	      result.errorCode = response.getStatusLine().getStatusCode();
	      if (!isSuccessCode(result.errorCode))
	      {
	    	  Log.e("downloaddebug", "YyHttpTaskDownload.doDownload fail, statusCode = " + result.errorCode);
	    	  IMLog.error(this, "fail url = %s", url);
	         result.result = Result.Fail_Server;
	      }
	      else
	      {
	         HttpEntity httpEntity = response.getEntity();
	         httpEntity.getContentEncoding();
	         progress.totalBytes = httpEntity.getContentLength();
	         // Only a 206 reply continues the temp file; any other 2xx carries the whole body, so
	         // the count is reset to 0, which also makes saveStream overwrite instead of append.
	         if (result.errorCode != HttpURLConnection.HTTP_PARTIAL)
	         {
	            progress.downloadBytes = 0;
	         }
	         else
	         {
	            // For 206, Content-Length covers just the remaining part, so the total adds the
	            // bytes already held: 1000 on disk plus 500 sent gives 1500.
	            progress.totalBytes += progress.downloadBytes;
	         }
	         Log.d("downloaddebug", "YyHttpTaskDownload.doDownload, progress = " + progress);
	         // A negative content length means the entity does not state its size; such replies
	         // are rejected before anything is written.
	         if (httpEntity.getContentLength() < 0)
	         {
	            result.result = Result.Fail_InvalidContent;
	         }
	         else
	         {
	            result.result = saveStream(httpEntity.getContent(), filePath, progress);
	            HandlerManager.getInstance().dispatchWithArgs(60002, url, result.result);
	         }
	      }
	   }
	   catch (Exception e)
	   {
	      // An IOException from saveStream also lands here; the temp file keeps what was written,
	      // so the next call resumes from it.
	      result.result = Result.Fail_Exception;
	      result.exception = e;
	      IMLog.error( TAG, "download fail, url = %s, %s", result.message, e);
	   }
	   finally
	   {
	      if (httpclient != null)
	      {
	         // Each call builds its own client, so its connection manager is shut down here on
	         // every path.
	         httpclient.getConnectionManager().shutdown();
	      }
	   }
	 
	   IMLog.debug(TAG, "doDownload mResult.mUrl = %s, mResult.mResult = %s", result.message, result.result);
	}
	
	/**
	 * Returns the text before the last separator, e.g. "/sd/img/a.jpg" gives "/sd/img"; an empty
	 * path gives null.
	 */
	private String getParentDir(String filePath)
	{
	   String parentPath = null;
	   if (!TextUtils.isEmpty(filePath))
	   {
	      int slashIdx = filePath.lastIndexOf(File.separatorChar);
	      parentPath = TextUtils.substring(filePath, 0, slashIdx);
	   }
	   return parentPath;
	}
	
	/**
	 * Writes the stream into the temp path and then renames it to filePath, returning Success once
	 * the stream is exhausted; IO errors propagate to the caller after the output is closed.
	 */
	protected Result saveStream(InputStream is, String filePath, HttpProgress progress) throws IOException
	{
		int progressCount = -1;
		String tmpPath = getTempPath(filePath);
		FileOutputStream fos = null;
		
		try {
			String parentDir = getParentDir(filePath);
			File dir = new File(parentDir);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			// append to the temp file when resuming a partial download
			fos = new FileOutputStream(tmpPath, progress.downloadBytes > 0);
			byte[] buf = new byte[BUFFER_SIZE];
			int len = 0;
			// Stops when read returns -1 at end of stream; each chunk adds to downloadBytes, so
			// the count keeps matching the bytes in the temp file.
			while((len = is.read(buf)) > 0) {
				
                progress.downloadBytes += len;
				
				int prePorCount = progressCount;
				progressCount = progress.getProgress();
				
				if(prePorCount == progressCount){
					prePorCount = progressCount;
				}

				fos.write(buf, 0, len);
			}
		} finally {
			if(fos != null) {
				fos.close();
			}
		}
		
		// The rename happens only after a full read, so a partial download stays under the .tmp
		// name.
		File fromFile = new File(tmpPath);
		File toFile = new File(filePath);
		fromFile.renameTo(toFile);
		
		return Result.Success;
	}
}
