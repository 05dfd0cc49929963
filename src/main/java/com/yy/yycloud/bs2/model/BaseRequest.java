/*
 * Holds the settings shared by all requests behind fluent setters that return the concrete
 * subclass through self(), so a chain such as withBucket(b).withKey(k) keeps the subclass type.
 * The query-parameter, header and metadata maps are created lazily and stay null until something
 * is added. Retry and timeout values are boxed so that null means unset. clientConfig and
 * credentials are linked: setClientConfig sets both, while withConfig sets only credentials.
 */
package com.yy.yycloud.bs2.model;

import com.yy.yycloud.bs2.client.ClientConfig;
import com.yy.yycloud.bs2.dns.DnsResolver;

import java.util.HashMap;
import java.util.Map;

/**
 * What every BS2 request carries: bucket and key, extra query parameters, headers, metadata,
 * retry and timeout settings (null: the transfer's defaults), the credentials and the resolver.
 */
public abstract class BaseRequest<T extends BaseRequest> {
    private String bucketName;
    private String keyName;
    private Map<String, String> queryParams;
    private Map<String, String> headers;
    private Map<String, String> metadata;
    private Integer retryTimes;
    private Integer retryInterval;
    private Integer connectTimeout;
    private Integer readTimeout;
    private Integer writeTimeout;
    private ClientConfig clientConfig;
    private com.yy.yycloud.bs2.auth.ClientConfig credentials;
    private DnsResolver dnsResolver;

    /**
     * The unchecked cast holds only when each subclass passes itself as T, as in
     * CompleteMultiPartRequest extends BaseRequest<CompleteMultiPartRequest>.
     */
    @SuppressWarnings("unchecked")
    protected T self() {
        return (T) this;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKeyName() {
        return keyName;
    }

    public T setBucketName(String bucketName) {
        this.bucketName = bucketName;
        return self();
    }

    public T setKeyName(String keyName) {
        this.keyName = keyName;
        return self();
    }

    public T withBucket(String bucket) {
        return setBucketName(bucket);
    }

    public T withKey(String key) {
        return setKeyName(key);
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public T addQueryParam(String name, String value) {
        // The map is created on the first add, so getQueryParams returns null rather than an empty
        // map when nothing was added; a repeated name replaces the earlier value.
        if (queryParams == null) {
            queryParams = new HashMap<String, String>();
        }
        queryParams.put(name, value);
        return self();
    }

    public T addParam(String name, String value) {
        return addQueryParam(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Works the same lazy way as the query parameters: null until the first header, and the last
     * value wins for a repeated name.
     */
    public T addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
        return self();
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    /**
     * Also lazy, so getMetadata stays null until the first entry is added.
     */
    public T addMetadata(String name, String value) {
        if (metadata == null) {
            metadata = new HashMap<String, String>();
        }
        metadata.put(name, value);
        return self();
    }

    public Integer getRetryTimes() {
        return retryTimes;
    }

    /**
     * The int overload autoboxes, so it can never clear the setting back to unset, while
     * withRetryTimes(null) can; the same split holds for the interval and the three timeouts.
     */
    public T setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return self();
    }

    public T withRetryTimes(Integer retryTimes) {
        this.retryTimes = retryTimes;
        return self();
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public T setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        return self();
    }

    public T withRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
        return self();
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public T setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return self();
    }

    public T withConnectTimeout(Integer connectTimeout) {
        this.connectTimeout = connectTimeout;
        return self();
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public T setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return self();
    }

    public T withReadTimeout(Integer readTimeout) {
        this.readTimeout = readTimeout;
        return self();
    }

    public Integer getWriteTimeout() {
        return writeTimeout;
    }

    public T setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return self();
    }

    public T withWriteTimeout(Integer writeTimeout) {
        this.writeTimeout = writeTimeout;
        return self();
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    /**
     * Stores the same object as both config and token source; a later withConfig replaces only the
     * token source, which leaves the two different.
     */
    public T setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
        this.credentials = clientConfig;
        return self();
    }

    /**
     * Leaves clientConfig as it was, so afterwards getClientConfig and getCredentials can return
     * different objects.
     */
    public T withConfig(com.yy.yycloud.bs2.config.ClientConfig config) {
        this.credentials = config;
        return self();
    }

    /** The token source of this request; null: the transfer's own. */
    public com.yy.yycloud.bs2.auth.ClientConfig getCredentials() {
        return credentials;
    }

    public DnsResolver getDnsResolver() {
        return dnsResolver;
    }

    public T setDnsResolver(DnsResolver dnsResolver) {
        this.dnsResolver = dnsResolver;
        return self();
    }

    public T withDnsResolver(DnsResolver dnsResolver) {
        return setDnsResolver(dnsResolver);
    }
}
