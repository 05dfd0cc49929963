/*
 * Periodically gathers device and app performance metrics and posts them as JSON over HTTP. init
 * takes effect only on its first call: it stores the app id, version, context and interval,
 * creates a single-thread executor and starts a thread that loops forever, sleeping for the
 * interval and then calling report(). report() asks createReportInfo for a JSON snapshot built
 * from ReportUtils values and the counters held by PerformanceReport, which it then clears. It
 * hands the snapshot to post, which runs the OkHttp request on the executor and passes the outcome
 * to a callback that only logs it. ReportUtils.init should run first, because several ReportUtils
 * getters read their own context, not the one stored here.
 */
package com.yy.sdk.performancereport;

import android.content.Context;
import android.util.Log;

import com.yy.androidlib.util.logging.Logger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportUploader {
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final String TAG = "ReportUploader";
	/** The system property standin.report (http://127.0.0.1:PORT) replaces the host. */
	private static final String REPORT_HOST = "https://apm.example";
	private static final String REPORT_PATH = "/metrics/api/v2";
	private static String mAppid;	
	private static String mAppversion;
	private static Context mCtx;
	/**
	 * Default interval of 300000 ms (five minutes); init replaces it with the caller's gap.
	 */
	private static long mReportGapMillisecond = 1000 * 60 * 5;
	/**
	 * Also serves as the "already initialised" flag: init does nothing once this is non-null.
	 */
	private static Executor sExecutor = null;
	
	/**
	 * Sleeps before the first report, so the first upload happens one full interval after init; an
	 * interrupt only cuts the current sleep short and the loop goes on.
	 */
	private static Runnable sReportTask = new Runnable(){
		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(mReportGapMillisecond);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				report();
			}
		}
	};
	
	/**
	 * Of these status codes, only EXCEPTION is produced by post; other failures report the HTTP
	 * status instead.
	 */
	public static interface Callback {
		// 返回值定义
		public static final int NEWWORK_NOT_AVAILABLE = -1; // 网络不可用
		public static final int URL_NULL = -2; // url为null
		public static final int EXCEPTION = -3; // 其他异常

		/**
		 * 表示请求到服务端之后的状态回调
		 * 
		 * @param url
		 *            请求的url
		 * @param success
		 *            成功标志
		 * @param status
		 *            HTTP status 返回
		 * @param result
		 *            服务端返回的内容
		 */
		public void onResult(final String url, final boolean success,
				final int status, final String result);
	}
	
	/**
	 * Default callback used by report(); it runs on the executor thread and only writes the
	 * outcome to the log.
	 */
	private static Callback sCallback = new Callback(){
		public void onResult(final String url, final boolean success, final int status, final String result) {
			Logger.info("performanceReport", "Url: %s Status: %d Success: %s Result: %s", url, status, success?"yes":"no", result);
		}
	};
	
	private static boolean report() {
		String postData = createReportInfo();
		Log.i("PerformanceReport", postData);
		// The boolean only says whether the request was queued, not whether the upload succeeded.
		return post(sExecutor, System.getProperty("standin.report", REPORT_HOST) + REPORT_PATH, postData, sCallback);
	}
	
	/**
	 * Builds one report from static device readings plus the metrics collected since the previous
	 * report, then serialises it to JSON.
	 */
	private static String createReportInfo() {
		ReportInfo info = new ReportInfo();
		
		info.setAppId(mAppid);
		// For example, "1.0.4" is sent as 65540 (see ReportUtils.versionToInt).
		info.setAppVersion(ReportUtils.versionToInt(mAppversion));
		// Event time is in whole seconds, not milliseconds.
		info.setEventTime(System.currentTimeMillis() / 1000);
		info.setSysOsVer(ReportUtils.getOsVersion());
		info.setDevice(ReportUtils.getDeviceId());
		info.setDeviceModel(ReportUtils.getDeviceModel());
		// Network type uses this class's context, while the other ReportUtils getters use the
		// context given to ReportUtils.init.
		info.setNetwork(ReportUtils.getNetworkType(mCtx));
		info.setSysOsType(ReportUtils.getOsType());
		// Blocks the reporting thread for about half a second while CPU counters are sampled
		// twice.
		info.setAppCpuUsage(ReportUtils.getCpuUseage());
		info.setAppMemUsage(ReportUtils.getMemUseage());
		
		// Reading and clearing happen under one lock on the shared info object, so for any code
		// that also locks it, nothing recorded in between is lost or counted twice.
		synchronized (PerformanceReport.getAppPerformanceInfo()) {
			if (PerformanceReport.getAppPerformanceInfo().getEnterLiveRoomInfoCount() == 0) {
				// An empty list is sent as null rather than as an empty array; the same rule
				// applies to pages, push count and launch time below.
				info.setChannel(null);
			}else{
				for (int i = 0; i < PerformanceReport.getAppPerformanceInfo().getEnterLiveRoomInfoCount(); i++) {
					// The success flag is converted to 1 or 0 for the payload.
					info.addChannelItem(info.new ChannelItem(PerformanceReport.getAppPerformanceInfo().getEnterLiveRoomInfo(i).issuccess()? 1: 0, 
							PerformanceReport.getAppPerformanceInfo().getEnterLiveRoomInfo(i).getDuration()));
				}
			}
			
			if (PerformanceReport.getAppPerformanceInfo().getPageloadInfoCount() == 0) {
				info.setAppPage(null);
			}else {
				for (int i = 0; i < PerformanceReport.getAppPerformanceInfo().getPageloadInfoCount(); i++) {
					info.addAppPageItem(info.new AppPageItem(PerformanceReport.getAppPerformanceInfo().getPageLoadInfo(i).getPageName(), 
							PerformanceReport.getAppPerformanceInfo().getPageLoadInfo(i).getDuration()));
				}
			}
			
			if (PerformanceReport.getAppPerformanceInfo().getPushCount() == 0) {
				info.setPushCount(null);
			}else {
				info.setPushCount(PerformanceReport.getAppPerformanceInfo().getPushCount());
			}
			
			// A launch time of zero or less counts as "not recorded".
			if (PerformanceReport.getAppPerformanceInfo().getAppLaunchTime() <= 0) {
				info.setAppLaunchTime(null);
			}else {
				info.setAppLaunchTime(PerformanceReport.getAppPerformanceInfo().getAppLaunchTime());
			}

			// Resets the counters so the next report only carries new entries.
			PerformanceReport.cleanAppPerformanceInfo();
		}
		
		return GsonHelper.objectToJson(info);
	}

	public static void init(Context ctx, String appid, String version, long gap) {
		if (sExecutor == null) {
			mAppid = appid;
			mAppversion = version;
			mCtx = ctx;
			mReportGapMillisecond = gap;
			
			// 异步上报
			sExecutor = Executors.newSingleThreadExecutor();
			
			// 定时上传数据
			new Thread(sReportTask).start();
		}
	}
	

	/**
	 * HTTP请求
	 * 
	 * @param executor
	 * @param url
	 * @param strJson
	 * @param callback
	 * @return
	 */
	final static public boolean post(final Executor executor, final String url,
			final String strJson, final Callback callback) {
		// Returns false only for a null or empty URL; every other outcome reaches the caller
		// through the callback.
		boolean result = true;
		// 检查url是否为null或空
		if (url == null || url.length() <= 0) {
			result = false;
		} else {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						strJson.getBytes("UTF-8");
						
						RequestBody requestBody = RequestBody.create(JSON, strJson);
						Request httpRequest = new Request.Builder().url(url)
								.post(requestBody).build();
						
						// A new client is built for each request, with a 3 s connect timeout and a
						// 5 s read timeout.
						OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
					    clientBuilder.connectTimeout(3000, TimeUnit.MILLISECONDS);
					    clientBuilder.readTimeout(5000, TimeUnit.MILLISECONDS);
					    Response response = clientBuilder.build().newCall(httpRequest).execute();
					    
						String strResponse = response.body().string();

						// 网络返回的内容
						final String result = strResponse;
						// 返回状态码
						final int statusCode = response.code();
						// isSuccessful is true for 2xx status codes.
						final boolean success = response.isSuccessful();

						if (callback != null) {
							callback.onResult(url, success, statusCode,
									result);
						}
					} catch (Exception e) {
						// Any failure, such as a timeout or an unreachable host, is reported with
						// status EXCEPTION and an empty result.
						if (callback != null) {
							callback.onResult(url, false /* success */,
									Callback.EXCEPTION /* status */, "");
						}
					}
				}
			});
		}
		return result;
	}
}
