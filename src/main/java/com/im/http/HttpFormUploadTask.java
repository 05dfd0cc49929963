/*
 * Posts a multipart form entity to an upload URL and keeps the response text. submit makes up to
 * three attempts on non-2xx replies, each time swapping the current host in the URL for the next
 * entry of SERVER_HOSTS. A 400 reply, a success or any exception ends the loop at once. The
 * outcome is stored in the UploadResult field and sent through HandlerManager as event 60001 with
 * the request id, attempts minus one, the URL and the result.
 */
package com.im.http;

import com.dalremex.utils.IMLog;
import com.im.http.HttpResultBase.Result;
import com.im.mobile.HandlerManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpFormUploadTask {
	private static final String LOG_TAG = "uploaddebug";
	
	public static final int CONNECT_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(10);
	public static final int SO_TIMEOUT = (int)TimeUnit.SECONDS.toMillis(60);
	
	/**
	 * Fallback order for retries: when attempt n fails, the URL moves to index n, so attempts 1
	 * and 2 reach indexes 1 and 2.
	 */
	private static final String[] SERVER_HOSTS = new String[] {"ss.chatstore.example", "dxss.chatstore.example", "wtss.chatstore.example"};
	private static final String USER_AGENT = "Android" + android.os.Build.VERSION.RELEASE;
	
	private UploadFormEntity entity;
	private long requestId;
	
	public static class UploadResult extends HttpResultBase {
		public String content;
	}

	/**
	 * Shared by submit: result, errorCode and content reflect the last call.
	 */
	UploadResult result = new UploadResult();
	
	public HttpFormUploadTask(UploadFormEntity entity, long requestId)
	{
		this.entity = entity;
		this.requestId = requestId;
	}
	
	/**
	 * Any 2xx status passes by integer division, e.g. 201 / 100 == 2 while 302 gives 3.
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
	
	/**
	 * Buffers the whole stream in memory and decodes it with the platform default charset; the
	 * caller closes the input stream.
	 */
	protected String readStream(InputStream is) throws Exception {
		ByteArrayOutputStream byteBuf = new ByteArrayOutputStream();
		byte[] iobuf = new byte[1024];
		int readCount = 0;
		while ((readCount = is.read(iobuf)) != -1) {
			byteBuf.write(iobuf, 0, readCount);
		}
		byte[] bytes = byteBuf.toByteArray();
		byteBuf.close();
		return new String(bytes);
	}
	
	/**
	 * Returns true only when a 2xx reply was read; the same entity object is posted on each
	 * attempt.
	 */
	public boolean submit(String url) {
		result.result = Result.Fail_Unknown;

		DefaultHttpClient httpclient = HttpManager.getInstance().createHttpClient();
		
		int uploadTryCount = 0;

		try {

			HttpParams params = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);
			
			String address = SERVER_HOSTS[0];
			String requestUrl = url;
			while(true) {
				++uploadTryCount;
				
				try {
					IMLog.info(this,"HttpMultipartPost, start to upload,try upload count:%d",uploadTryCount);
					HttpPost httpPost = new HttpPost(requestUrl);
					httpPost.setHeader("Accept", "*/*");
					httpPost.setHeader("Cache-Control", "no-cache");
					httpPost.setHeader("Keep-alive", "115");
					httpPost.setEntity(entity);
					HttpResponse response = httpclient.execute(httpPost);
					result.errorCode = response.getStatusLine().getStatusCode();
					IMLog.info(this,"post result status code:%d",result.errorCode);
					if (!isSuccessCode(result.errorCode)) {
						// A 400 reply is mapped to Token_InVailid and is never retried.
						if (result.errorCode == 400) {
							result.result = Result.Token_InVailid;
							break;
						}
						
						else if (uploadTryCount == 3) {
							result.result = Result.Fail_Server;
							break;
						}
						// retry against the next server host
						String nextAddress = SERVER_HOSTS[uploadTryCount];
						// Retargets by text substitution, so only a URL containing the current
						// host changes; otherwise the same URL is retried. After attempt 1 fails,
						// the first host is replaced by the second.
						requestUrl = requestUrl.replace(address, nextAddress);
						if(uploadTryCount >= 3) {
							break;
						}
						address = nextAddress;
					} else {
						HttpEntity httpEntity = response.getEntity();
						InputStream is = httpEntity.getContent();
						result.content = readStream(is);
						IMLog.info(LOG_TAG, "YyHttpTaskSubmitForm.doSubmit, mResult.content = ");
						is.close();
						result.result = Result.Success;
						
						break;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
					IMLog.info(this,  "post failed, %s", e.toString());
					result.result = Result.Fail_Exception;
					
					break;
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
			IMLog.info(this,  "post failed, %s", e.toString());
			result.result = Result.Fail_Exception;
		}
		finally {
			if(httpclient != null) {
				IMLog.info(this,  "YyHttpTaskSubmitForm.doSubmit, close httpclient");
				httpclient.getConnectionManager().shutdown();
			}
		}
		
		IMLog.info(this, "YyHttpTaskSubmitForm, end to upload, result = %s, statusCode = %d", result.result, result.errorCode);
		// The second argument is attempts minus one, so it is 0 when the first attempt decides the
		// outcome.
		HandlerManager.getInstance().dispatchWithArgs(60001, requestId, uploadTryCount-1, url, result.result);
		return Result.Success == result.result;
	}
}
