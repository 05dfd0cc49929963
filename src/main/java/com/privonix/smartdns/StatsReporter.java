/*
 * Collects per-request DNS statistics keyed by request id and uploads old ones as JSON.
 * addRequestLog opens a RequestLog and advances the id window; appendReqDetail and
 * finishRequestLog then fill it in. startRecord and updateRecord track a separate ResolveStat for
 * each id. sendPendingLogs scans ids from beginRid up to endRid and removes logs older than 30
 * seconds from both maps. It posts each one to the stats URL and, through a MetricsRequest, to the
 * metrics URL.
 */
package com.privonix.smartdns;

import android.annotation.SuppressLint;
import android.util.Log;

import com.privonix.smartdns.util.HttpReporter;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseValueOf")
public class StatsReporter {

	/**
	 * Outcome of one resolution; the done flag keeps the first update and ignores any later one.
	 */
	public static class ResolveStat {
		public String address = "";
		public long startTime = 0;
		public long endTime = 0;
		public long costTime=0;
		public String dnsServer="unknown";
		public boolean done = false;
		public int netType = 0;

		public ResolveStat(long startTime) {
			this.startTime = startTime;
		}

		/**
		 * Built when an update arrives before startRecord; startTime stays 0, so costTime stays 0.
		 */
		public ResolveStat(String address, long endTime,String dnsServer,int netType) {
			update(address, endTime,dnsServer,netType);
		}

		public void update(String address, long endTime,String dnsServer,int netType) {
			if (!done) {
				done = true;
				this.address = address;
				this.endTime = endTime;
				this.dnsServer = dnsServer;
				this.netType = netType;
				// costTime is measured against the clock at update time, not against the endTime
				// argument; for example, startTime 1000 and an update at 1250 give 250.
				if (startTime != 0)
					costTime = System.currentTimeMillis() - startTime;
			}
		}
	}

	public static class RequestLog {
		public int rid = 0;
		public String host = "";
		public int timeout = 0;
		public String result = "";
		public String platform = "android";
		/**
		 * Read once, when the log is created.
		 */
		public String uuid = DnsConstants.encodedIsp.get();
		public int netType = 1;
		public String version = SdkVersion.VERSION;
		public long startTime = 0;
		public String resPath = "";

		public Object getPlatform(){
			return this.platform;
		}

		public long reqCost = 0;
		public String firstServer = null;
		public long firstServerRtt = 0;
		public long networkCost = 0;
		public JSONArray reqsDetail = new JSONArray();

		/**
		 * Keys are fixed wire names, with "rtmout" carrying timeout; uuid and firstServer are left
		 * out when null.
		 */
		public String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("rid", rid);
				json.put("host", host);
				json.put("rtmout", timeout);
				json.put("result", result);
				json.put("platform", platform);
				if (uuid != null)
					json.put("uuid", uuid);
				json.put("nettype", netType);
				json.put("version", version);
				json.put("resPath",resPath);
				json.put("req_cost",reqCost);
				if (firstServer!=null)
					json.put("fstSrv",firstServer);
				json.put("fstSrvRtt",firstServerRtt);
				json.put("networkCost",networkCost);

				synchronized (reqsDetail) {
					// The detail array is copied by reparsing its string under the same lock
					// addReqDetail uses, so a concurrent append cannot change it during
					// serialisation.
					json.put("reqs_detail",new JSONArray(reqsDetail.toString()));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json.toString();
		}

		public void addReqDetail(ReqDetail detail){
			if (detail != null) {
				synchronized (reqsDetail) {
					reqsDetail.put(detail.toJson());
				}
			}
		}
	}

	public static class ReqDetail {
		public String protocol="";
		public String server=null;
		public String status=null;
		public String detail=null;
		public long cost = 0;
		public int retryCount = 0;

		/**
		 * Null server, status and detail are omitted; protocol must not be null because equals is
		 * called on it.
		 */
		public JSONObject toJson(){

			JSONObject json = new JSONObject();

			try {
				json.put("reqType",protocol);
				if (server != null)
					json.put("srv",server);
				if (status != null)
					json.put("res",status);
				if (detail != null)
					json.put("msg", detail);
				json.put("cost", cost);
				// retryCnt is reported only for the "yyudp" protocol.
				if (protocol.equals("yyudp")) {
					json.put("retryCnt", retryCount);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return json;
		}
	}


	public final String statsUrl ="http://stats.example/dns.jpg";
	public static class MetricsUploader {
		public static class MetricsRequest {
			public String caller = "1";
			public String called = "2";
			public String fmt = "0";
			public int seq;
			public long timestamp = System.currentTimeMillis();
			public String stats;
			public String clientId;

			@Override
			public String toString() {
				StringBuilder sb = new StringBuilder();
				// A null clientId is sent as "noimei".
				sb.append("_client=" + (clientId==null?"noimei":clientId));
				sb.append("&_caller=" + caller);
				sb.append("&_called=" + called);
				sb.append("&_seq=" + seq);
				sb.append("&_ts=" + timestamp);
				sb.append("&_fmt=" + fmt);
				sb.append("&stats=" + stats);
				return sb.toString();
			}

			/**
			 * Builds the same parameters as toString but without stats, prefixed with metricsUrl;
			 * the caller passes the stats text separately.
			 */
			public String buildUrl(){
				StringBuilder sb = new StringBuilder();
				sb.append(metricsUrl );
				sb.append("?");
				sb.append("_client=" + (clientId==null?"noimei":clientId));
				sb.append("&_caller=" + caller);
				sb.append("&_called=" + called);
				sb.append("&_seq=" + seq);
				sb.append("&_ts=" + timestamp);
				sb.append("&_fmt=" + fmt);
				return sb.toString();
			}

			public String getStats(){
				return stats;
			}

		}

		public static String metricsUrl = "http://metrics.example/n";

	}

	/**
	 * beginRid is the lowest id still to scan and endRid is one past the highest id issued; a
	 * beginRid of 0 means no log has been added yet.
	 */
	private AtomicInteger beginRid = new AtomicInteger(0);
	private AtomicInteger endRid = new AtomicInteger(1);
	ConcurrentHashMap<Integer, ResolveStat> records;
	ConcurrentHashMap<Integer, RequestLog> requestLogs;
	SmartDnsImpl smartDns;
	boolean enabled = false;

	StatsReporter(SmartDnsImpl smartDns) {
		this.smartDns = smartDns;
		requestLogs = new ConcurrentHashMap<Integer, RequestLog>();
		records = new ConcurrentHashMap<Integer, StatsReporter.ResolveStat>();
	}

	public void disable() {
		enabled = false;
	}

	public void enable() {
		enabled = true;
	}

	public void startRecord(int rid) {
		records.putIfAbsent(rid, new ResolveStat(System.currentTimeMillis()));
	}

	public void updateRecord(int rid, String addrs, long time,String dnsServer,int netType) {
		// If no record exists yet, the completed stat is stored directly; otherwise the existing
		// one is updated under this reporter's lock.
		ResolveStat existing = records.putIfAbsent(rid, new ResolveStat(addrs, time,dnsServer,netType));
		if (existing != null) {
			synchronized (this) {
				existing.update(addrs, time,dnsServer,netType);
			}
		}
	}

	public ResolveStat getRecord(int rid) {
		return records.get(rid);
	}

	public void addRequestLog(int rid, int timeout, String host,int netType) {
		RequestLog log = new RequestLog();
		log.rid = rid;
		log.timeout = timeout;
		log.host = host;
		log.startTime = System.currentTimeMillis();
		log.netType = netType;

		requestLogs.put(rid, log);

		// After the first log, beginRid is 1 and endRid is 2, so the scan covers id 1; after three
		// logs endRid is 4. The window assumes rids are issued as consecutive integers from 1.
		endRid.addAndGet(1);
		beginRid.compareAndSet(0, 1);
	}

	public void finishRequestLog(int rid, String result, String resPath, long reqCost,String firstServer,long firstServerRtt,long networkCost) {

		RequestLog log = requestLogs.get(rid);
		if (log != null) {
			synchronized (log) {
				log.result = result;
				log.resPath = resPath;
				// reqCost is measured here as the time since addRequestLog.
				log.reqCost = System.currentTimeMillis() - log.startTime;
				log.firstServer = firstServer;
				log.firstServerRtt = firstServerRtt;
				log.networkCost = networkCost;
			}
		}

	}

	public void appendReqDetail(int rid,ReqDetail reqDetail) {
		RequestLog requestLog = requestLogs.get(rid);
		if (requestLog != null) {
			requestLog.addReqDetail(reqDetail);
		}
	}

	public void sendPendingLogs() {
		ArrayList<RequestLog> finished = new ArrayList<RequestLog>();
		long now = System.currentTimeMillis();
		int endRid = 0;
		// The id > 0 guard below skips the scan until the first addRequestLog moves beginRid off
		// 0.
		int beginRid = this.beginRid.get();
		endRid = this.endRid.get();
		int _beginRid = beginRid;
		// collect logs older than 30 seconds and drop them from the maps
		for (int id = beginRid; id < endRid && id > 0 && enabled == false; ++id) {
			RequestLog log = requestLogs.get(id);
			if (log != null) {
				synchronized (log) {
					if (log.startTime != 0
							&& now - log.startTime > 30 * 1000) {
						finished.add(log);
						requestLogs.remove(id);
						records.remove(id);
						// Each collected log moves beginRid forward by one; if another thread has
						// changed it since the last read, the compareAndSet leaves it alone, and
						// _beginRid is then reloaded.
						this.beginRid.compareAndSet(_beginRid, ++_beginRid);
						_beginRid = this.beginRid.get();
					}
				}
			}
		}

		for (RequestLog log : finished) {
			if (enabled == true)
				break;
			// Serialised outside the log lock, after the log has been removed from the map.
			String json = log.toJson();
			// send the log
			HttpReporter.sendStats(statsUrl,"stats=" + json);
			Log.i(DnsConstants.TAG, "Send HTTP Statistic, beginRid=" + _beginRid + "endRid=" + endRid + "json = " + json);
			MetricsUploader.MetricsRequest metricsRequest = new MetricsUploader.MetricsRequest();
			// The request id serves as the metrics sequence number.
			metricsRequest.seq = log.rid;
			metricsRequest.stats = json;
			metricsRequest.clientId = log.uuid;
			HttpReporter.sendMetrics(metricsRequest.buildUrl(),metricsRequest.getStats());
		}

	}
}
