/*
 * Sends the storage service's object calls over HTTP with OkHttp: one-shot upload, the multipart
 * steps (init, last-part lookup, part upload, complete) and delete. Each public method checks its
 * request, picks a host name, path and fixed query string, then calls executeWithRetry. That
 * method resolves addresses, signs every attempt with a fresh session token, retries 5xx replies
 * and I/O failures, reports per-attempt and per-call stats through StatReporter, and hands the
 * successful response back to the caller to parse and close. Multipart calls share state only
 * through the "v1/<zone>/<uploadId>" token string, which init and getLastPart build from the
 * server's JSON and which later calls parse.
 */
package com.yy.yycloud.bs2.transfer;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.auth.ClientConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;
import com.yy.yycloud.bs2.model.BaseRequest;
import com.yy.yycloud.bs2.model.CompleteMultiPartRequest;
import com.yy.yycloud.bs2.model.CompleteMultiPartResult;
import com.yy.yycloud.bs2.model.DeleteRequest;
import com.yy.yycloud.bs2.model.DeleteResult;
import com.yy.yycloud.bs2.model.GetLastPartRequest;
import com.yy.yycloud.bs2.model.InitMultiPartRequest;
import com.yy.yycloud.bs2.model.InitMultiPartResult;
import com.yy.yycloud.bs2.model.LastPartResult;
import com.yy.yycloud.bs2.model.UploadOnceRequest;
import com.yy.yycloud.bs2.model.UploadOnceResult;
import com.yy.yycloud.bs2.model.UploadPartRequest;
import com.yy.yycloud.bs2.model.UploadPartResult;
import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.stat.record.AttemptStat;
import com.yy.yycloud.bs2.stat.record.StatRecord;
import com.yy.yycloud.bs2.util.Logger2;
import com.yy.yycloud.bs2.util.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class Bs2HttpTransfer implements ApiClient {
	/**
	 * The request's bucket name is put in front of one of these suffixes: uploadOnce and
	 * initMultiPartUpload use the upload suffix, delete uses the API suffix, and the returned
	 * download URLs use the download suffix.
	 */
	private static final String API_HOST_SUFFIX = ".api.storage.example";
	private static final String UPLOAD_HOST_SUFFIX = ".upload.storage.example";
	private static final String DOWNLOAD_HOST_SUFFIX = ".download.storage.example";
	/** System property "http://127.0.0.1:PORT": every BS2 host is reached there (the Host header keeps its name). */
	private static final String STANDIN_PROPERTY = "standin.bs2";
	private static final String AUTHORIZATION_HEADER = "Authorization";
	private static final String HOST_HEADER = "Host";
	private static final String CONTENT_TYPE_HEADER = "Content-Type";
	private static final String ERROR_CODE_HEADER = "error-code";
	private static final String ETAG_HEADER = "ETag";
	private static final String FILENAME_HEADER = "x-bs2-filename";
	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";
	private static final String METHOD_PUT = "PUT";
	private static final String METHOD_DELETE = "DELETE";

	/**
	 * 16 * 1024 * 1024 = 16777216 bytes. Bodies are buffered whole in memory, so this limit
	 * applies to both uploadOnce and uploadPart.
	 */
	private static final long MAX_SINGLE_REQUEST_SIZE = 16 * 1024 * 1024;
	private static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";
	/**
	 * The retry count means extra attempts after the first one, so the default of 2 allows up to
	 * three attempts, spaced RETRY_INTERVAL_MILLIS apart.
	 */
	private static final int DEFAULT_RETRY_TIMES = 2;
	private static final int RETRY_INTERVAL_MILLIS = 2000;
	private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 30000;
	private static final int DEFAULT_READ_TIMEOUT_MILLIS = 120000;
	private static final int DEFAULT_WRITE_TIMEOUT_MILLIS = 120000;

	/**
	 * Set up once in the constructor with no proxy and never changed afterwards. Per-call timeouts
	 * go on a clone of it.
	 */
	private OkHttpClient httpClient;
	/**
	 * Fallback used when a request carries no credentials of its own. It may be null, in which
	 * case each request must supply credentials or executeWithRetry fails its not-null check.
	 */
	private ClientConfig credentialsProvider;
	/**
	 * Fallback resolver used when the request has none. When both are null, resolveIpList reads
	 * the system property instead.
	 */
	private DnsResolver dnsResolver;
	private static Logger2 LOG = Logger2.getLogger(Bs2HttpTransfer.class);

	public Bs2HttpTransfer() {
		this(null, null);
	}

	public Bs2HttpTransfer(DnsResolver dnsResolver) {
		this(null, dnsResolver);
	}

	public Bs2HttpTransfer(ClientConfig credentialsProvider) {
		this(credentialsProvider, null);
	}

	/**
	 * Neither argument is checked here. Missing credentials are only caught when a request is
	 * executed.
	 */
	public Bs2HttpTransfer(ClientConfig credentialsProvider, DnsResolver dnsResolver) {
		this.credentialsProvider = credentialsProvider;
		this.dnsResolver = dnsResolver;
		this.httpClient = new OkHttpClient();
		this.httpClient.setProxy(Proxy.NO_PROXY); // bypass any system proxy settings
	}

	/**
	 * Always throws. It wraps the transport exception as a Service-type BS2ServiceException with
	 * the original as its cause.
	 */
	private void wrapHttpClientException(Exception exception) {
		LOG.warn("throw http client exception : %s", exception.toString());
		BS2ServiceException ex = new BS2ServiceException(exception.toString(), exception);
		ex.setErrorType(BS2ServiceException.ErrorType.Service);
		throw ex;
	}

	/**
	 * Always throws. The exception carries the HTTP status, the value of the error-code header and
	 * the response body text.
	 */
	private void throwResponseException(int statusCode, String errorCode, String errorInfo) {
		LOG.warn("throw http response exception : statusCode = %d, errorCode = %s", statusCode, errorCode);
		BS2ServiceException ex = new BS2ServiceException("server http response code invalid");
		ex.setErrorType(BS2ServiceException.ErrorType.Service);
		ex.setStatusCode(statusCode);
		ex.setErrorCode(errorCode);
		ex.setErrorInfo(errorInfo);
		throw ex;
	}

	/**
	 * Entries with an empty name are skipped. Because builder.header replaces earlier values, the
	 * Authorization and Host headers set afterwards in executeWithRetry override any
	 * caller-supplied ones.
	 */
	private void addHeaders(Request.Builder builder, Map<String, String> headers) {
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				if (header.getKey().length() != 0) {
					builder.header(header.getKey(), header.getValue());
				}
			}
		}
	}

	// Appends the extra query params, skipping those already part of the request (case-insensitive)
	private String appendQueryParams(String path, Map<String, String> queryParams, String protectedParamsList) {
		// Example: query "?uploadid=a&partnumber=3", protected "uploadid|partnumber", extra params
		// {UploadId=x, bcrequestid=y}. UploadId is dropped by the case-insensitive match and
		// "&bcrequestid=y" is appended. An empty protected list splits to [""], which matches no
		// non-empty key.
		if (queryParams != null) {
			String[] protectedParams = protectedParamsList.split("\\|");
			for (Map.Entry<String, String> queryParam : queryParams.entrySet()) {
				if (queryParam.getKey().length() != 0) {
					boolean isInProtectedList = false;
					for (String protectedParam : protectedParams) {
						if (protectedParam.toLowerCase().equals(queryParam.getKey().toLowerCase())) {
							isInProtectedList = true;
							break;
						}
					}
					if (!isInProtectedList) {
						// Only the first appended parameter opens the query with "?". It does so
						// only when the fixed query string was empty.
						if (path.length() == 0) {
							path += String.format("?%s=%s", URLEncoder.encode(queryParam.getKey()), URLEncoder.encode(queryParam.getValue()));
						} else {
							path += String.format("&%s=%s", URLEncoder.encode(queryParam.getKey()), URLEncoder.encode(queryParam.getValue()));
						}
					}
				}
			}
		}
		return path;
	}

	/**
	 * Returns null when there is no resolver and the system property is unset. The caller then
	 * connects to the host name itself.
	 */
	private List<String> resolveIpList(String host, DnsResolver dnsResolver) {
		if (dnsResolver == null) {
			String standin = System.getProperty(STANDIN_PROPERTY);
			return standin == null ? null : new ArrayList<String>(Collections.singletonList(standin.replaceFirst("^http://", "")));
		}
		try {
			List<String> ipList = dnsResolver.resovle(host);
			// An empty or null result from the resolver counts as a client error rather than
			// falling back to the host name.
			if (ipList == null || ipList.size() == 0) {
				throw new BS2ClientException("iplist from dns resolver is empty, check implemention");
			}
			return ipList;
		} catch (BS2ClientException e) {
			throw e;
		} catch (Exception e) {
			throw new BS2ClientException(e.toString(), e);
		}
	}

	// Picks a random address, preferring one that differs from the previous attempt
	private String pickHost(String host, List<String> ipList, String lastHost) {
		String currentHtHost = null;
		if (ipList == null) {
			currentHtHost = host;
		} else {
			// The shuffle reorders the caller's list in place. Example: ["a","b"] with lastHost
			// "a" yields "b" whatever the shuffled order is. With lastHost "" (the first attempt),
			// the shuffled head is taken.
			Collections.shuffle(ipList);
			if (ipList.size() == 1) {
				currentHtHost = ipList.get(0);
			} else {
				for (String ip : ipList) {
					if (!ip.equals(lastHost)) {
						currentHtHost = ip;
						break;
					}
				}
				// Reached when every address equals lastHost, as with duplicated entries. The same
				// address is then reused.
				if (currentHtHost == null) {
					currentHtHost = ipList.get(0);
				}
			}
		}
		return currentHtHost;
	}

	private void sleepMillis(int sleepMillis) {
		try {
			TimeUnit.MILLISECONDS.sleep(sleepMillis);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			// Restores the interrupt flag. The caller still goes on to its next attempt.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Releases the connection. Failures are only logged, so this can run from finally blocks
	 * without hiding the primary exception.
	 */
	private void closeResponse(Response response) {
		try {
			response.body().close();
		} catch (Exception e) {
			LOG.warn("close response exception %s", e.toString());
		}
	}

	/**
	 * Returns only a successful (2xx) response, still open, which the caller must close. Any other
	 * outcome ends in an exception. Here path is the object path and query is the fixed query
	 * string; protectedParamsList names the fixed parameters that request-supplied params may not
	 * repeat.
	 */
	private Response executeWithRetry(String uploadId, String zone, BaseRequest<? extends BaseRequest> request, String method, String host, String path, String query, String protectedParamsList, byte[] bytes) {
		String bucket = request.getQueryParams() == null ? null : request.getQueryParams().get("txrequestid");
		String key = Preconditions.generateRequestId();
		// A new id is added as the "bcrequestid" query param before the URL is built, so every
		// attempt of this call carries the same id.
		request.addQueryParam("bcrequestid", key);
		String url = appendQueryParams(query, request.getQueryParams(), protectedParamsList);

		// Credentials on the request take precedence over those given to the constructor.
		ClientConfig credentials = request.getCredentials() == null ? credentialsProvider : request.getCredentials();
		Preconditions.checkNotNull(credentials, "credentials is not setted");

		Integer maxTookRetryTimes = request.getRetryTimes();
		// Each setting left null on the request falls back to the class default.
		int retryTimes = maxTookRetryTimes == null ? DEFAULT_RETRY_TIMES : maxTookRetryTimes;
		Integer maxRetryInterval = request.getRetryInterval();
		int retryInterval = maxRetryInterval == null ? RETRY_INTERVAL_MILLIS : maxRetryInterval;
		Integer connectTimeout = request.getConnectTimeout();
		int _connectTimeout = connectTimeout == null ? DEFAULT_CONNECT_TIMEOUT_MILLIS : connectTimeout;
		Integer readTimeout = request.getReadTimeout();
		int _readTimeout = readTimeout == null ? DEFAULT_READ_TIMEOUT_MILLIS : readTimeout;
		Integer writeTimeout = request.getWriteTimeout();
		int _writeTimeout = writeTimeout == null ? DEFAULT_WRITE_TIMEOUT_MILLIS : writeTimeout;
		// The body's media type comes from the request's "Content-Type" header entry, defaulting
		// to application/octet-stream.
		String medieaType = request.getHeaders() == null ? null : request.getHeaders().get(CONTENT_TYPE_HEADER);
		medieaType = medieaType == null ? DEFAULT_CONTENT_TYPE : medieaType;

		// One StatRecord covers the whole call and is reported once in the outer finally. Each
		// attempt reports its own AttemptStat.
		StatRecord record = new StatRecord();
		record.bucket = bucket;
		record.key = key;
		record.uploadId = uploadId;
		record.region = zone;
		record.method = method;
		record.host = host;
		record.ip = path;
		record.url = url;
		record.retryTimes = retryTimes;
		record.responseCode = retryInterval;
		record.partCount = _connectTimeout;
		record.netType = _readTimeout;
		record.connectTimeout = _writeTimeout;
		record.fileSize = bytes == null ? null : (long) bytes.length;

		// Cloning applies this request's timeouts without changing the shared client used by other
		// calls.
		OkHttpClient singleClient = httpClient.clone();
		singleClient.setConnectTimeout(_connectTimeout, TimeUnit.MILLISECONDS);
		singleClient.setReadTimeout(_readTimeout, TimeUnit.MILLISECONDS);
		singleClient.setWriteTimeout(_writeTimeout, TimeUnit.MILLISECONDS);
		try {
			record.startTime = System.currentTimeMillis();
			long startTime = System.currentTimeMillis();
			// Addresses are resolved once per call, outside the attempt loop. Resolver exceptions
			// skip the loop but are still recorded and reported by the outer handlers.
			List<String> ipList = resolveIpList(host, request.getDnsResolver() == null ? dnsResolver : request.getDnsResolver());
			record.costTime = System.currentTimeMillis() - startTime;
			record.errorCode = ipList == null ? host : Preconditions.join(",", ipList);
			// Starts empty so the first pickHost call may choose any address. Later attempts avoid
			// the previous one.
			String currentHtHost = "";
			// The counter is incremented inside the body. With retryTimes 2, attempts run with
			// takeTimes 1, 2 and 3, and a failure on attempt 3 throws instead of retrying.
			for (int takeTimes = 0; takeTimes <= retryTimes; ) {
				record.requestId = null;
				record.serverId = null;
				AttemptStat rs = new AttemptStat();
				rs.bucket = bucket;
				rs.key = key;
				rs.uploadId = uploadId;
				rs.region = zone;
				rs.host = host;
				rs.method = method;
				rs.path = path;
				rs.query = url;
				rs.fileSize = bytes == null ? null : (long) bytes.length;
				try {
					rs.startTime = System.currentTimeMillis();
					takeTimes++;
					record.readTimeout = takeTimes;
					startTime = System.currentTimeMillis();
					// A session token is requested for every attempt, so a retry after a slow
					// failure does not reuse an older token.
					String sessionToken = credentials.getSessionToken(uploadId, zone, method);
					rs.tokenCostTime = System.currentTimeMillis() - startTime;
					Request.Builder requestBuilder = new Request.Builder();
					addHeaders(requestBuilder, request.getHeaders());
					if (method.equals(METHOD_GET)) {
						requestBuilder.get();
					} else if (method.equals(METHOD_POST)) {
						// POST and PUT need a non-null body. Callers with nothing to send pass an
						// empty array.
						Preconditions.checkNotNull(bytes, "data is not setted");
						requestBuilder.post(RequestBody.create(MediaType.parse(medieaType), bytes));
					} else if (method.equals(METHOD_PUT)) {
						Preconditions.checkNotNull(bytes, "data is not setted");
						requestBuilder.put(RequestBody.create(MediaType.parse(medieaType), bytes));
					} else if (method.equals(METHOD_DELETE)) {
						requestBuilder.delete();
					} else {
						throw new IllegalArgumentException("invalid method name");
					}
					currentHtHost = pickHost(host, ipList, currentHtHost);
					rs.ip = currentHtHost;
					String requestUrl = String.format("http://%s/%s%s", currentHtHost, path, url);
					// The Host header keeps the logical host name while the connection goes to the
					// picked address.
					Request okHttpRequest = requestBuilder.url(requestUrl).header(AUTHORIZATION_HEADER, sessionToken).header(HOST_HEADER, host).build();
					LOG.info("execute request , method:%s, url: %s, host: %s, path: %s , triedTimes: %d , contentType: %s", method, requestUrl, host, path, takeTimes, medieaType);
					startTime = System.currentTimeMillis();
					Response response = singleClient.newCall(okHttpRequest).execute();
					rs.callCostTime = System.currentTimeMillis() - startTime;
					LOG.info("execute request statuscode:%d , method:%s, url: %s , path : %s ", response.code(), method, requestUrl, path);
					rs.responseCode = String.valueOf(response.code());
					rs.errorCode = response.header(ERROR_CODE_HEADER);
					record.requestId = rs.responseCode;
					record.serverId = rs.errorCode;
					if (response.isSuccessful()) {
						return response;
					} else {
						// A 5xx reply is retried only while attempts remain. A 4xx reply, or a 5xx
						// reply on the last attempt, ends in a response exception.
						if (response.code() >= 500 && takeTimes <= retryTimes) {
							LOG.warn("execute request server internal error,try again. statuscode:%d , method:%s, url: %s , path: %s ", response.code(), method, requestUrl, path);
							// The failed response is closed before sleeping so its connection is
							// released. The continue still runs the finally that reports this
							// attempt.
							closeResponse(response);
							sleepMillis(retryInterval);
							continue;
						} else {
							throwResponseException(response.code(), response.header(ERROR_CODE_HEADER), response.body().string());
						}
					}
				} catch (BS2ClientException e) {
					rs.errorMessage = Preconditions.getStackTraceString(e);
					throw e;
				} catch (ProtocolException e) {
					rs.errorMessage = Preconditions.getStackTraceString(e);
					wrapHttpClientException(e);
				} catch (IOException e) {
					rs.errorMessage = Preconditions.getStackTraceString(e);
					if (takeTimes <= retryTimes) {
						LOG.warn("execute request server connect error,try again. exception %s, host: %s , path: %s ", e.toString(), host, path);
						sleepMillis(retryInterval);
					} else {
						wrapHttpClientException(e);
					}
				} catch (Exception e) {
					rs.errorMessage = Preconditions.getStackTraceString(e);
					e.printStackTrace();
					LOG.warn("execute request client exception. exception %s, host: %s , path: %s ", e.toString(), host, path);
					throw new BS2ClientException(e.toString(), e);
				} finally {
					rs.endTime = System.currentTimeMillis();
					StatReporter.reportRequestStat(rs);
				}
			}
		} catch (Exception e) {
			record.version = Preconditions.getStackTraceString(e);
			throw e;
		} finally {
			record.endTime = System.currentTimeMillis();
			StatReporter.reportClientStat(record);
		}
		// Reached only when the loop ends without returning or throwing. It is also needed because
		// the throwing helpers are declared void.
		throw new IllegalStateException("unreachable code");
	}

	/**
	 * Reads until contentLength bytes have arrived or the stream ends. A short stream gives a
	 * shorter array, so callers compare lengths. Read errors become BS2ClientException.
	 */
	private byte[] readFully(InputStream stream, int contentLength) {
		byte[] bytes = new byte[contentLength];
		int offset = 0;
		int remining = contentLength;
		while (offset < contentLength) {
			try {
				int read = stream.read(bytes, offset, remining);
				if (read == -1) {
					break;
				}
				offset += read;
				remining -= read;
			} catch (IOException e) {
				LOG.warn("read inputstream exception %s, uploadId: %d", e.toString(), contentLength);
				throw new BS2ClientException(e.toString(), e);
			}
		}
		// Example: contentLength 11 and only 8 bytes available gives an 8-byte array.
		if (offset < contentLength) {
			bytes = Arrays.copyOf(bytes, offset);
		}
		return bytes;
	}

	// Token format: v1/<zone>/<uploadId>
	private UploadToken parseUploadToken(String uploadToken) {
		Preconditions.checkNotNull(uploadToken, "upload token can't be null");
		Preconditions.checkNotEmpty(uploadToken, "upload token can't be empty string");
		// Java's split drops trailing empty parts, so "v1/z/" yields two elements and fails the
		// format check. "v1//id" passes the check but fails the empty-zone check below.
		String[] elements = uploadToken.split("/");
		if (elements.length != 3 || (!(elements[0].equals("v1")))) {
			throw new IllegalArgumentException("upload token format error");
		}

		String zone = elements[1];
		String uploadId = elements[2];

		Preconditions.checkNotEmpty(uploadId, "uploadId can't be empty string");
		Preconditions.checkNotEmpty(zone, "zone can't be empty string");

		UploadToken ut = new UploadToken();
		ut.zone = zone;
		ut.uploadId = uploadId;
		return ut;
	}

	/**
	 * The inverse of parseUploadToken. Zone and id are joined unchecked, so they should not
	 * contain "/".
	 */
	private String buildUploadToken(String zone, String uploadId) {
		return String.format("v1/%s/%s", zone, uploadId);
	}

	/**
	 * Here uploadId holds the request's bucket name and zone its key name. The declared size must
	 * be between 1 and 16777216 bytes, and the stream must hold exactly that many.
	 */
	@Override
	public UploadOnceResult uploadOnce(UploadOnceRequest request) throws BS2ServiceException, BS2ClientException {
		Preconditions.checkNotNull(request, "request can't be null");
		String uploadId = request.getBucketName();
		String zone = request.getKeyName();
		Long size = request.getSize();
		InputStream input = request.getInput();
		Preconditions.checkNotNull(uploadId, "bucketname is not setted");
		Preconditions.checkNotNull(zone, "keyname is not setted");
		Preconditions.checkNotNull(size, "size is not setted");
		Preconditions.checkNotNull(input, "input is not setted");
		// The key name is not checked for emptiness. An empty key lets the server name the file,
		// and that name is read from the response below.
		Preconditions.checkNotEmpty(uploadId, "bucketname can't be empty string");
		Preconditions.checkNotZero(size, "size can't be 0");
		if (size > MAX_SINGLE_REQUEST_SIZE) {
			throw new IllegalArgumentException("size is too large for one request");
		}
		// read one extra byte to detect a stream longer than the declared size
		byte[] bytes = readFully(input, (int) (size + 1));

		UploadOnceResult result = new UploadOnceResult();
		// Example: size 10 makes readFully ask for 11 bytes. A 12-byte stream yields 11 bytes and
		// an 8-byte stream yields 8, and both fail this check. Only a stream of exactly 10 bytes
		// passes.
		if (bytes.length != size) {
			throw new IllegalArgumentException("input stream size not equals to size param");
		}
		String host = String.format("%s" + UPLOAD_HOST_SUFFIX, uploadId);
		// A PUT to the key path with no fixed query, so every request-supplied query param is
		// appended.
		Response response = executeWithRetry(uploadId, zone, request, METHOD_PUT, host, zone, "", "", bytes);
		try {
			String fileETag = response.header(ETAG_HEADER);
			Preconditions.checkNotNull(fileETag, "etag is null");
			Preconditions.checkNotEmpty(fileETag, "etag is empty");
			String filename = response.header(FILENAME_HEADER);
			// With an empty key, the server-assigned filename from the x-bs2-filename header
			// becomes the download path, so it must be present.
			if (zone.length() == 0) {
				Preconditions.checkNotNull(filename, "bs2filename is null");
				Preconditions.checkNotEmpty(filename, "bs2filename is empty");
			}
			String downloadUrl = String.format("http://%s/%s", String.format("%s" + DOWNLOAD_HOST_SUFFIX, uploadId), zone.length() != 0 ? zone : filename);
			LOG.info("onceupload request response. etag: %s, bs2filename: %s, host: %s , path: %s , downloadUrl: %s ", fileETag, filename, host, zone, downloadUrl);
			result.setSize(bytes.length);
			result.setEtag(fileETag);
			result.setDownloadUrl(downloadUrl);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.warn("onceupload request result exception. exception %s, host: %s , path: %s ", e.toString(), host, zone);
			BS2ServiceException ex = new BS2ServiceException(e.toString(), e);
			ex.setErrorType(BS2ServiceException.ErrorType.Service);
			throw ex;
		} finally {
			// The response is closed whether parsing succeeds or fails. Any parsing failure is
			// rethrown as a Service-type exception.
			closeResponse(response);
		}
		return result;
	}

	/**
	 * Sends an empty POST with the "?uploads" query and turns the JSON reply's zone and uploadid
	 * into the token string that later multipart calls require.
	 */
	@Override
	public InitMultiPartResult initMultiPartUpload(InitMultiPartRequest request) throws BS2ServiceException, BS2ClientException {
		Preconditions.checkNotNull(request, "request can't be null");
		String uploadId = request.getBucketName();
		String zone = request.getKeyName();
		Preconditions.checkNotNull(uploadId, "bucketname is not setted");
		Preconditions.checkNotNull(zone, "keyname is not setted");
		Preconditions.checkNotEmpty(uploadId, "bucketname can't be empty string");
		Preconditions.checkNotEmpty(zone, "keyname can't be empty string");

		String host = String.format("%s" + UPLOAD_HOST_SUFFIX, uploadId);
		Response response = executeWithRetry(uploadId, zone, request, METHOD_POST, host, zone, "?uploads", "uploads", "".getBytes());
		try {
			String body = response.body().string();
			LOG.info("initmultipartupload request response. body: %s, host: %s , path: %s ", body, host, zone);
			// Missing "zone" or "uploadid" fields make getString throw. Like any parse failure
			// here, this is reported as a Service-type BS2ServiceException.
			JSONObject json = new JSONObject(body.trim());
			String respZone = json.getString("zone");
			String uploadIdServer = json.getString("uploadid");
			Preconditions.checkNotEmpty(respZone, "zone is empty");
			Preconditions.checkNotEmpty(uploadIdServer, "uploadId is empty");
			InitMultiPartResult result = new InitMultiPartResult();
			String token = buildUploadToken(respZone, uploadIdServer);
			result.setUploadToken(token);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LOG.warn("initmultipartupload request result exception. exception %s, host: %s , path: %s ", e.toString(), host, zone);
			BS2ServiceException ex = new BS2ServiceException(e.toString(), e);
			ex.setErrorType(BS2ServiceException.ErrorType.Service);
			throw ex;
		}
	}

	/**
	 * Asks the server for the most recent part of the upload named by the token, so an upload can
	 * be resumed. It returns a refreshed token together with the part number and current size.
	 */
	@Override
	public LastPartResult getLastPart(GetLastPartRequest request) throws BS2ServiceException, BS2ClientException {
		Preconditions.checkNotNull(request, "request can't be null");
		String uploadId = request.getBucketName();
		String zone = request.getKeyName();
		Preconditions.checkNotNull(uploadId, "bucketname is not setted");
		Preconditions.checkNotNull(zone, "keyname is not setted");
		Preconditions.checkNotEmpty(uploadId, "bucketname can't be empty string");
		Preconditions.checkNotEmpty(zone, "keyname can't be empty string");

		UploadToken ut = parseUploadToken(request.getUploadToken());
		String uid = ut.uploadId;
		String region = ut.zone;

		// The token's zone is passed as the HTTP host, and the token's id goes into the fixed
		// query, protected from being repeated by request params.
		Response response = executeWithRetry(uploadId, zone, request, METHOD_GET, region, zone, String.format("?getlastpart&uploadid=%s", uid), "getlastpart|uploadid", "".getBytes());
		try {
			String body = response.body().string();
			LOG.info("getlastpart request response. body: %s, host: %s , path: %s ", body, region, zone);
			JSONObject json = new JSONObject(body.trim());
			String respZone = json.getString("zone");
			String uploadIdServer = json.getString("uploadid");
			int partNumber = json.getInt("partnumber");
			long currentSize = json.getLong("currentsize");
			Preconditions.checkNotEmpty(respZone, "zone is empty");
			Preconditions.checkNotEmpty(uploadIdServer, "uploadId is empty");
			LastPartResult result = new LastPartResult();
			String token = buildUploadToken(respZone, uploadIdServer);
			result.setUploadToken(token);
			result.setPartNumber(partNumber);
			result.setCurrentSize(currentSize);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LOG.warn("getlastpart request result exception. exception %s, host: %s , path: %s ", e.toString(), region, zone);
			BS2ServiceException ex = new BS2ServiceException(e.toString(), e);
			ex.setErrorType(BS2ServiceException.ErrorType.Service);
			throw ex;
		}
	}

	/**
	 * Uploads at most partSize bytes from the stream as one part and reports how many bytes were
	 * actually sent.
	 */
	@Override
	public UploadPartResult uploadPart(UploadPartRequest request) throws BS2ServiceException, BS2ClientException {
		Preconditions.checkNotNull(request, "request can't be null");
		String uploadId = request.getBucketName();
		String zone = request.getKeyName();
		Integer partNumber = request.getPartNumber();
		Long partSize = request.getPartSize();
		InputStream input = request.getInput();
		Preconditions.checkNotNull(uploadId, "bucketname is not setted");
		Preconditions.checkNotNull(zone, "keyname is not setted");
		Preconditions.checkNotNull(partNumber, "partNumber is not setted");
		Preconditions.checkNotNull(partSize, "partSize is not setted");
		Preconditions.checkNotNull(input, "input is not setted");
		Preconditions.checkNotEmpty(uploadId, "bucketname can't be empty string");
		Preconditions.checkNotEmpty(zone, "keyname can't be empty string");
		Preconditions.checkNotZero(partSize, "partSize can't be 0");

		UploadToken ut = parseUploadToken(request.getUploadToken());
		String uploadIdServer = ut.uploadId;
		String region = ut.zone;

		if (partSize > MAX_SINGLE_REQUEST_SIZE) {
			throw new IllegalArgumentException("size is too large for one request");
		}
		UploadPartResult result = new UploadPartResult();
		// Example: partSize 5242880 with only 3000000 bytes left in the stream uploads 3000000
		// bytes and reports that size. No exception is raised for the shortfall.
		byte[] bytes = readFully(input, (int) (long) partSize);
		LOG.info("partupload . content.length: %d , partSize: %d ", bytes.length, partSize);
		// An already-exhausted stream sends no request and reports size 0.
		if (bytes.length == 0) {
			result.setSize(0L);
		} else {
			// The token's zone is passed as the HTTP host. Part number and upload id are fixed
			// query params that request params cannot override.
			closeResponse(executeWithRetry(uploadId, zone, request, METHOD_PUT, region, zone, String.format("?uploadid=%s&partnumber=%d", uploadIdServer, partNumber), "uploadid|partnumber", bytes));
			result.setSize(bytes.length);
		}
		return result;
	}

	/**
	 * Tells the server how many parts make up the upload and returns the ETag together with a
	 * download URL.
	 */
	@Override
	public CompleteMultiPartResult completeMultiPartUpload(CompleteMultiPartRequest request) throws BS2ServiceException, BS2ClientException {
		Preconditions.checkNotNull(request, "request can't be null");
		String uploadId = request.getBucketName();
		String zone = request.getKeyName();
		Long partCount = request.getPartCount();
		Preconditions.checkNotNull(uploadId, "bucketname is not setted");
		Preconditions.checkNotNull(zone, "keyname is not setted");
		Preconditions.checkNotNull(partCount, "partCount is not setted");
		Preconditions.checkNotEmpty(uploadId, "bucketname can't be empty string");
		Preconditions.checkNotEmpty(zone, "keyname can't be empty string");
		Preconditions.checkNotZero(partCount, "partCount can't be 0");

		UploadToken ut = parseUploadToken(request.getUploadToken());
		String uploadIdServer = ut.uploadId;
		String region = ut.zone;

		// Example: partCount 4 gives the body { "partcount": 4 }.
		String payLoad = String.format("{ \"partcount\": %d }", partCount.intValue());
		Response response = executeWithRetry(uploadId, zone, request, METHOD_POST, region, zone, String.format("?uploadid=%s", uploadIdServer), "uploadid", payLoad.getBytes());

		try {
			String fileETag = response.header(ETAG_HEADER);
			Preconditions.checkNotNull(fileETag, "etag is null");
			Preconditions.checkNotEmpty(fileETag, "etag is empty");
			String downloadUrl;
			// The download URL is built from the bucket and key names, not from the response. Only
			// the ETag header is taken from the server.
			downloadUrl = String.format("http://%s/%s", String.format("%s" + DOWNLOAD_HOST_SUFFIX, uploadId), zone);
			LOG.info("completemultipartupload request response. etag: %s, host: %s , path: %s , downloadUrl: %s", fileETag, region, zone, downloadUrl);
			CompleteMultiPartResult result = new CompleteMultiPartResult();
			result.setEtag(fileETag);
			result.setDownloadUrl(downloadUrl);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			LOG.warn("completemultipartupload request result exception. exception %s, host: %s , path: %s ", e.toString(), region, zone);
			BS2ServiceException ex = new BS2ServiceException(e.toString(), e);
			ex.setErrorType(BS2ServiceException.ErrorType.Service);
			throw ex;
		} finally {
			closeResponse(response);
		}
	}

	/**
	 * Sends a DELETE for the key on the bucket's API host. Success is any 2xx reply, and the
	 * result carries no data.
	 */
	@Override
	public DeleteResult delete(DeleteRequest request) throws BS2ServiceException,BS2ClientException{
		Preconditions.checkNotNull(request, "request can't be null");
		String uploadId = request.getBucketName();
		String zone = request.getKeyName();
		Preconditions.checkNotNull(uploadId, "bucketname is not setted");
		Preconditions.checkNotNull(zone, "keyname is not setted");
		Preconditions.checkNotEmpty(uploadId, "bucketname can't be empty string");
		Preconditions.checkNotEmpty(zone, "keyname can't be empty string");

		closeResponse(executeWithRetry(uploadId, zone, request, METHOD_DELETE, String.format("%s" + API_HOST_SUFFIX, uploadId), zone, "", "", "".getBytes()));
		return new DeleteResult();
	}

	/**
	 * Holds the two parts of a parsed "v1/<zone>/<uploadId>" token.
	 */
	private static class UploadToken {
		public String zone;
		public String uploadId;
	}

}
