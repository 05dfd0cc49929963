/*
 * Uploads bytes to BS2 cloud storage as RxJava Observables and emits the download URL of the
 * stored object. Each upload first asks the app server for a token through the injected HTTP
 * client at /app/genBs2Token. Then, through flatMap, it hands the bytes and that token to the
 * shared TransferManager. The manager's progress events end the stream with the URL or with an
 * error. The file and image entry points read, decode, scale or JPEG-compress their input and then
 * go through the same upload path, with object names built from the logged-in uid and the server
 * clock in milliseconds.
 */
package com.yy.werewolf.model.http.bs2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.privonix.smartdns.SmartDnsApi;
import com.yy.android.independentlogin.LoginInfo;
import com.yy.androidlib.di.InjectBean;
import com.yy.androidlib.util.logging.Logger;
import com.yy.werewolf.app.ServerClock;
import com.yy.werewolf.app.WolfApplication;
import com.yy.werewolf.model.ModelContract;
import com.yy.werewolf.model.http.NyyHttpClient;
import com.yy.werewolf.model.http.callback.ResultCallback;
import com.yy.werewolf.util.PhoneUtils;
import com.yy.werewolf.util.app.AppInfoUtil;
import com.yy.werewolf.util.bitmap.BitmapUtil;
import com.yy.werewolf.util.file.FileUtil;
import com.yy.yycloud.bs2.conf.AppInfo;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.TransferProgressListener;
import com.yy.yycloud.bs2.model.UploadRequest;
import com.yy.yycloud.bs2.transfer.PersistableTransfer;
import com.yy.yycloud.bs2.transfer.TransferManager;
import com.yy.yycloud.bs2.transfer.UploadHandle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class RxBS2Client {
    private static final String TAG = "RxBS2Client";

    /**
     * Bucket name that callers can pass to the upload methods; none of the methods here use it
     * themselves.
     */
    public static final String BUCKET = "wewolf2017";
    /**
     * The first %s is the bucket, used as the host prefix; the second is the object name, used as
     * the path. System property standin.bs2 (http://127.0.0.1:PORT) points it at a stand-in: PORT/bucket/name.
     */
    public static final String URL_FORMAT = System.getProperty("standin.bs2") != null
            ? System.getProperty("standin.bs2") + "/%s/%s" : "https://%s.bs2dl-ssl.huanjuyun.com/%s";

    /**
     * Created once in the constructor and shared by every upload; each subscription to
     * createUpload submits its own request here.
     */
    final TransferManager transferClient;

    /**
     * Stays null until injection has run, and requestToken calls it, so injection must happen
     * before any upload is subscribed.
     */
    @InjectBean
    private NyyHttpClient httpClient;

    /**
     * Sets the BS2 SDK's static AppInfo (app name, version, device id, environment 0) and turns on
     * SmartDns before building the TransferManager, so the manager is created after that global
     * configuration is in place.
     */
    public RxBS2Client() {
        AppInfo.setAppName("com.yy.werewolf");
        AppInfo.setAppVersion(AppInfoUtil.getVersionName(WolfApplication.APP_CONTEXT));
        AppInfo.setDeviceId(PhoneUtils.getDeviceId3(WolfApplication.APP_CONTEXT));
        AppInfo.setEnvironment(0);
        // 打开SmartDns
        SmartDnsApi.setEnabled(true);
        transferClient = new TransferManager(new com.yy.yycloud.bs2.client.BS2ClientConfig());
    }

    /**
     * 上传文件
     *
     * @param localPath 本地文件路径
     * @return onnext为bs2的下载的url
     */
    public Observable<String> uploadFile(String bucket, String localPath) {
        try {
            return upload(bucket, FileUtil.readBytes(localPath), "*/*", buildObjectName(localPath));
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    /**
     * 上传文件
     *
     * @param bytes    字节数组
     * @param mimeType 文件类型
     * @param ext      文件名
     * @return 返回bs2的下载的url
     */
    public Observable<String> upload(String bucket, byte[] bytes, String mimeType, String ext) {
        // These checks return error Observables rather than throwing. mimeType is only logged and
        // is never passed to the upload request.
        if (TextUtils.isEmpty(bucket)) {
            return Observable.error(new Throwable("Bucket can not be null"));
        }

        if (bytes == null) {
            return Observable.error(new Throwable("Data can not be null"));
        }

        if (TextUtils.isEmpty(ext)) {
            return Observable.error(new Throwable("Filename can not be null"));
        }

        Logger.info(TAG, "Upload new file, bucket: '%s', data size: %d, mime: '%s', name: '%s'", bucket, bytes.length, mimeType, ext);
        // Token first, then transfer: flatMap starts uploadWith only after the token emits, so a
        // token failure skips the upload. doOnError logs failures from either step. Nothing runs
        // until subscription, because both steps are built with Observable.create.
        return createUploadSource(bucket, ext)
                .flatMap(token -> uploadWith(bucket, ext, bytes, token))
                .doOnError(throwable -> Logger.error(TAG, "Upload failed", throwable));
    }

    /**
     * Only forwards to createUpload, but unlike createUpload it is visible within the package.
     */
    Observable<String> uploadWith(String bucket, String name, byte[] bytes, String token) {
        return createUpload(bucket, name, bytes, token);
    }

    /**
     * Example: uid 42, server time 1500000000000 and a path whose extension
     * FileUtil.getFileExtension returns as png give c_42_1500000000000.png.
     */
    private String buildObjectName(String filepath) {
        String ext = FileUtil.getFileExtension(filepath);
        return String.format(Locale.getDefault(), "c_%d_%d.%s", LoginInfo.getInstance().getUid(), ServerClock.INSTANCE.getServerMillis(), ext);
    }

    /**
     * Step 1
     */
    private Observable<String> createUploadSource(String bucket, String newFileName) {

        // Same guards as upload(), but with IllegalArgumentException; they return before any token
        // request is sent.
        if (TextUtils.isEmpty(bucket)) {
            return Observable.error(new IllegalArgumentException("Empty bucket err"));
        }

        if (TextUtils.isEmpty(newFileName)) {
            return Observable.error(new IllegalArgumentException("Empty newFileName err"));
        }

        // A new token request is sent on every subscription, and requestToken either emits one
        // token and completes or fails the subscriber.
        return Observable.create(subscriber -> requestToken(bucket, newFileName, subscriber)); // 创建Observable

    }

    /**
     * Bridges the callback API to Rx. Success emits response.token once and completes; a server
     * error becomes a Throwable whose text carries the code and the message.
     */
    void requestToken(String bucket, String newFileName, Subscriber subscriber) {
        httpClient.requestWithCallback("/app/genBs2Token", new GenBS2TokenReq(bucket, newFileName), new ResultCallback<GenBS2TokenResp>(GenBS2TokenResp.class) {
            @Override
            public void onSuccess(GenBS2TokenResp genBS2TokenResp) {
                handleToken(genBS2TokenResp);
            }

            public void handleToken(GenBS2TokenResp response) {
                Logger.info(TAG, "Get BS2 token success, bucket:%s", bucket);
                subscriber.onNext(response.token);
                subscriber.onCompleted();
            }

            @Override
            public void onError(int code, String msg) {
                Logger.error(TAG, "Get BS2 token failed, code: %d, message: '%s'", code, msg);
                subscriber.onError(new Throwable(String.format(Locale.getDefault(), "GenBS2Token failed, code: %d, message: '%s'", code, msg)));
            }
        });
    }


    /**
     * Step3
     */
    private Observable<String> createUpload(final String bucket, final String name, final byte[] bytes, final String token) {
        Logger.info(TAG, "Upload start, bucket: '%s', name: '%s', dataSize: %d", bucket, name, bytes.length);
        // Each subscription builds a new request and has its own task field, so subscribing twice
        // starts two separate transfers.
        return Observable.create(new Observable.OnSubscribe<String>() {
            // Handle of this subscription's transfer; the listener reads its exception when
            // reporting a failure or a cancel.
            UploadHandle task;

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Wraps the whole byte array as the input stream with its exact length. The token
                // provider returns the token from step 1 whatever bucket, object or meta name it
                // is asked for.
                UploadRequest build = new UploadRequest()
                        .withBucketName(bucket)
                        .withFileName(name)
                        .withInputStream(new ByteArrayInputStream(bytes))
                        .withTokenProvider((bucketName, objectName, metaName) -> token)
                        .withContentLength(bytes.length)
                        .withProgressListener(new TransferProgressListener() {

                            @Override
                            public void progressChanged(ProgressEvent progressEvent) {
                                // The first events can come before upload() has returned the handle.
                                Exception exception = task == null ? null : task.getException();
                                // Only the completed, failed and canceled events end the stream,
                                // and the started event is only logged. On completion the emitted
                                // URL comes from buildUrl, not from anything the SDK returns.
                                switch (progressEvent.getEventType()) {
                                    case TRANSFER_STARTED_EVENT:
                                        Logger.verbose(TAG, "onBeginOfTask");
                                        // onBegin
                                        break;
                                    case TRANSFER_COMPLETED_EVENT:
                                        // onSuccess
                                        String url = buildUrl(bucket, name);
                                        Logger.info(TAG, "Upload success, url: '%s'", url);
                                        subscriber.onNext(url);
                                        subscriber.onCompleted();
                                        break;
                                    case TRANSFER_FAILED_EVENT:
                                        // onError
                                        Logger.error(TAG, "Upload failed: ", exception);
                                        // Prefers the SDK's own exception; when the handle is not
                                        // set yet or holds none, an IOException naming the event
                                        // is sent instead.
                                        subscriber.onError(exception == null ? new IOException("Upload failed!" + progressEvent.toString()) : exception);
                                        break;
                                    case TRANSFER_CANCELED_EVENT:
                                        // onCancel
                                        Logger.error(TAG, "Upload canceled: ", exception);
                                        // A cancel always reaches subscribers as an IOException,
                                        // even when the handle holds an exception; that exception
                                        // is only logged.
                                        subscriber.onError(new IOException("Upload canceled!" + progressEvent.toString()));
                                        break;
                                }
                            }

                            @Override
                            public void onPersistableTransfer(PersistableTransfer persistableTransfer) {
                            }
                        });

                // An exception thrown while starting the transfer goes straight to onError, since
                // no handle exists to track.
                try {
                    task = transferClient.upload(build);
                } catch (Exception e) {
                    Logger.error(TAG, "Upload error: ", e);
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Fills URL_FORMAT with the bucket first and the name second. Whether the bucket lands in the
     * host or in the path is decided once, when the class loads, from the system property.
     */
    final String buildUrl(String bucket, String name) {
        return String.format(URL_FORMAT, bucket, name);
    }

    /**
     * Request body for /app/genBs2Token, carrying the bucket and the object name about to be
     * uploaded.
     */
    private static class GenBS2TokenReq implements ModelContract {
        String bucket;
        String filename;

        GenBS2TokenReq(String bucket, String filename) {
            this.bucket = bucket;
            this.filename = filename;
        }
    }

    /**
     * Token response; only token is read, and tokenValidTime is not used here.
     */
    private static class GenBS2TokenResp implements ModelContract {
        int tokenValidTime;
        String token;
    }

    /**
     * @ MethodName ：uploadImageFile()
     * @ Description: 根据图片地址上传图片文件，会对图片进行压缩处理;
     * @ Parameters : String bucket, String localPath 上传的Bucket名称和图片地址
     * @ ReturnType : rx.Observable<java.lang.String>
     */
    public Observable<String> uploadImageFile(String bucket, String localPath) {
        // Decodes the full image, resizes it with BitmapUtil.scaleBitmap(…, 500, 500) and passes
        // it to uploadBitmap. A decode or a scale that yields null ends in an error Observable
        // before any token request.
        Bitmap srcBitmap = BitmapFactory.decodeFile(localPath);
        if (srcBitmap == null) {
            return Observable.error(new Throwable("decodeFile image null"));
        }

        Bitmap resizeBitmap = BitmapUtil.scaleBitmap(srcBitmap, 500, 500);
        if (resizeBitmap == null) {
            return Observable.error(new Throwable("resizeBmp image null"));
        }

        return uploadBitmap(bucket, resizeBitmap).debounce(20, TimeUnit.SECONDS);
    }

    /**
     * @ MethodName ：uploadBitmap()
     * @ Description: 把Bitmap上传到特定Bucket, 返回这张图片的访问地址
     * @ Parameters : String bucket, Bitmap bitmap Bucket和需要上传的Bitmap
     * @ ReturnType : rx.Observable<java.lang.String>
     */
    public Observable<String> uploadBitmap(String bucket, Bitmap bitmap) {
        // Compresses to JPEG at quality 70 and uploads it as image/jpeg. The object name is built
        // from the string .jpg, so its extension does not come from any source file.
        byte[] bytes = BitmapUtil.compressToJpeg(bitmap, 70);
        return upload(bucket, bytes, "image/jpeg", buildObjectName(".jpg"));
    }
}
