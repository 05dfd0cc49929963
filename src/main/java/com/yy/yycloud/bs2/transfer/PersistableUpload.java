/*
 * Holds what a multipart upload needs to be resumed: bucket, key, local file path, upload ID and
 * part size. serialize writes these as a JSON string the caller can store. deserialize fills an
 * instance back from such a string. TransferManager.resume turns the restored values into a new
 * upload that passes on the stored upload ID.
 */
package com.yy.yycloud.bs2.transfer;

import com.yy.yycloud.bs2.BS2ClientException;
import com.yy.yycloud.bs2.util.Preconditions;

import org.json.JSONObject;

public class PersistableUpload implements PersistableTransfer {

    private String bucket;

    private String key;

    // the file name that upload to BS2
    private String file;

    // multipart upload ID
    private String uploadId;

    // part size
    private long partSize;

    /**
     * Public no-arg constructor, so callers can create an empty instance and fill it with
     * deserialize.
     */
    public PersistableUpload() {
    }

    /** constructor */
    PersistableUpload(String bucket, String key, String file, String uploadId, long partSize) {
        this.bucket = bucket;
        this.key = key;
        this.file = file;
        this.uploadId = uploadId;
        this.partSize = partSize;
    }

    /**
     * get bucket name
     */
    public String getBucket() {
        return bucket;
    }

    /**
     * get key name
     */
    public String getKey() {
        return key;
    }

    /**
     * get file
     */
    public String getFile() {
        return file;
    }

    /**
     * get upload id
     */
    String getUploadId() {
        return uploadId;
    }

    /**
     * get part size
     */
    long getPartSize() {
        return partSize;
    }

    @Override
    public String serialize() {
        // Strings go through JSONObject.quote, so quotes or backslashes are escaped. E.g. bucket
        // b, key a/c, uploadId u1, file /tmp/x and partSize 4194304 give
        // {"version":"1.0","bucket":"b","key":"a/c","uploadId":"u1","file":"/tmp/x","partSize":4194304}.
        return String.format(
                "{\"version\":\"1.0\",\"bucket\":%s,\"key\":%s,\"uploadId\":%s,\"file\":%s,\"partSize\":%d}",
                JSONObject.quote(bucket), JSONObject.quote(key), JSONObject.quote(uploadId),
                JSONObject.quote(file), partSize);
    }

    @Override
    public void deserialize(String str) {
        try {
            JSONObject obj = new JSONObject(str);
            // obj.get throws on a missing field and the casts throw on a wrong type. Each such
            // failure, and each failed check below, is rethrown as BS2ClientException. Fields
            // assigned before the failure keep their new values.
            bucket = (String) obj.get("bucket");
            key = (String) obj.get("key");
            uploadId = (String) obj.get("uploadId");
            file = (String) obj.get("file");
            partSize = (int) obj.get("partSize");

            Preconditions.checkNotNull(bucket, "bucketname is not setted");
            Preconditions.checkNotNull(key, "keyname is not setted");
            Preconditions.checkNotNull(uploadId, "uploadId is not setted");
            Preconditions.checkNotNull(file, "file is not setted");

            Preconditions.checkNotEmpty(bucket, "bucketname can't be empty string");
            Preconditions.checkNotEmpty(key, "keyname can't be empty string");
            Preconditions.checkNotEmpty(uploadId, "uploadId can't be empty string");
            Preconditions.checkNotEmpty(file, "file can't be empty string");
            Preconditions.checkNotZero(Long.valueOf(partSize), "partSize can't be empty string");
        } catch (Exception ex) {
            throw new BS2ClientException("deserialize from string error", ex);
        }
    }

}
