/*
 * Signs in as uid 4242, writes an 800×600 PNG to the cache dir and uploads it through the
 * RxBS2Client that DI injects. It then downloads the returned URL and checks that the stored image
 * was scaled down. The upload observable is read with AppUnderTest.first, which pumps the main
 * looper until it emits.
 */
package com.yy.werewolf.model.http.bs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.androidlib.di.DI;
import com.yy.androidlib.di.InjectBean;
import com.yy.werewolf.model.im.AppUnderTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** S9: the app's BS2 client scales an image, uploads it with a token from the app server and returns its URL. */
@RunWith(RobolectricTestRunner.class)
public class RxBS2ClientAppTest {

    static class Holder {
        @InjectBean
        RxBS2Client client;
    }

    @BeforeClass
    public static void startServers() throws Exception {
        StandIns.start();
    }

    @Test
    public void anImageIsScaledUploadedAndItsDownloadUrlReturned() throws Exception {
        AppUnderTest.signIn(4242);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Holder holder = new Holder();
        DI.inject(holder);

        // An upload error would come back as a Throwable and fail the instanceof check below.
        Object url = AppUnderTest.first(holder.client.uploadImageFile("wewolf2017", file.getPath()));

        assertTrue(String.valueOf(url), url instanceof String && ((String) url).endsWith(".jpg"));
        byte[] stored = new URL((String) url).openStream().readAllBytes();
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 800-pixel side of the source must come down to 500. Only the longer side is checked.
        assertEquals(500, Math.max(uploaded.getWidth(), uploaded.getHeight()));
    }
}
