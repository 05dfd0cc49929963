/*
 * Wraps Glide so that images load only while the owning Activity or Fragment is still alive. Each
 * public loadImage overload checks its lifecycle owner, URL and view, then goes through loadWith
 * to loadInternal. loadInternal caches the source data on disk and keeps the aspect ratio.
 * loadLocalFile decodes a file path directly into a view. downloadImageFile blocks until Glide has
 * fetched a URL and returns the resulting file.
 */
package com.yy.werewolf.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yy.werewolf.util.lifecycle.LifecycleGuard;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class ImageLoader {
    public static final String TAG = "Image";

    private static boolean isActivityValid(Activity activity) {
        return LifecycleGuard.isAlive(activity);
    }

    private static boolean isFragmentValid(Fragment fragment) {
        return LifecycleGuard.isAlive(fragment);
    }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an Activity, then asks
     * LifecycleGuard whether that Activity is alive. A context that reaches no Activity, such as
     * the application context, gives false.
     */
    private static boolean isContextValid(Context context) {
        boolean valid = false;
        if (context != null) {
            if (context instanceof Activity) {
                valid = isActivityValid((Activity) context);
            } else if (context instanceof ContextWrapper) {
                valid = isContextValid(((ContextWrapper) context).getBaseContext());
            }
        }
        return valid;
    }

    public static void loadImage(String url, ImageView target) {
        if (!TextUtils.isEmpty(url) && target != null) {
            Context context = target.getContext();
            // Nothing is loaded when the view's context does not resolve to a live Activity.
            if (isContextValid(context)) {
                loadWith(Glide.with(context),
                        url, target);
            }
        }
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        if (isActivityValid(activity) && !TextUtils.isEmpty(url) && imageView != null) {
            loadWith(Glide.with(activity),
                    url, imageView);
        }
    }

    public static void loadImage(Fragment fragment, String url, ImageView imageView) {
        if (isFragmentValid(fragment) && !TextUtils.isEmpty(url) && imageView != null) {
            loadWith(Glide.with(fragment),
                    url, imageView);
        }
    }

    private static void loadWith(RequestManager RequestManager,
                                 String url, ImageView imageView) {
        // This path always keeps the aspect ratio, so centerCrop is never applied here.
        loadInternal(RequestManager, url, imageView, true);
    }

    private static void loadInternal(RequestManager RequestManager,
                                     String url, ImageView imageView, boolean keepAspectRatio) {
        // Repeats the callers' checks, so a null manager, an empty URL or a null view ends the
        // call without a request.
        if (RequestManager != null && !TextUtils.isEmpty(url) && imageView != null) {
            DrawableRequestBuilder<String> requestBuilder
                    = RequestManager
                    .load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // The image is cropped to fill the view only when the aspect ratio is not kept.
            if (!keepAspectRatio) {
                requestBuilder.centerCrop();
            }
            // into starts the request and binds its result to imageView.
            requestBuilder.into(imageView);
        }
    }

    /**
     * @param cacheValid    has no effect at present; both branches cache the source image.
     */
    private static void loadInternalWithFlags(RequestManager RequestManager,
                                              String url, ImageView imageView,
                                              boolean keepAspectRatio, boolean cacheValid) {
        if (RequestManager != null && !TextUtils.isEmpty(url) && imageView != null) {
            DrawableRequestBuilder<String> requestBuilder;
            if (cacheValid) {
                requestBuilder = RequestManager
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE);
            } else {
                requestBuilder = RequestManager
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE);
            }
            if (!keepAspectRatio) {
                requestBuilder.centerCrop();
            }
            requestBuilder.into(imageView);
        }
    }

    public static void loadLocalFile(Activity activity, String filePath, ImageView imageView) {
        if (isActivityValid(activity) && !TextUtils.isEmpty(filePath) && imageView != null) {
            File file = new File(filePath);
            // Decodes the file as an ARGB_8888 bitmap, with no disk cache entry and no fade-in
            // animation.
            Glide.with(activity)
                    .load(file)
                    .asBitmap()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * 这个方法会阻塞当前线程，调用者需要把这个方法放在线程中调用
     */
    public static File downloadImageFile(Context context, String url) throws ExecutionException, InterruptedException {
        // Returns null without touching Glide when there is no context or the URL is empty.
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // Integer.MIN_VALUE requests the original size
        return Glide.with(context)
                .load(url)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
    }
}
