/*
 * Uploads and deletes objects through TransferManager against a Bs2StandinServer started for each
 * test. The server's address is passed through the standin.bs2 property, and the tests read its
 * stored objects and request lines back. Each upload records every ProgressEvent into events, and
 * bytesOf filters them by type to compare the transferred byte counts. The cases are: a single PUT
 * for a small stream, a part upload with 100 KiB parts, an upload cancelled from its own listener
 * after two parts and then resumed from the checkpoint cancel returned, a checkpoint serialization
 * round trip, a delete with state updates, and an upload refused for an empty token.
 */
package com.yy.yycloud.bs2.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.yy.yycloud.bs2.BS2ServiceException;
import com.yy.yycloud.bs2.client.BS2ClientConfig;
import com.yy.yycloud.bs2.client.ClientConfig;
import com.yy.yycloud.bs2.event.ProgressEvent;
import com.yy.yycloud.bs2.event.ProgressEventType;
import com.yy.yycloud.bs2.event.TransferProgressListener;
import com.yy.yycloud.bs2.model.DeleteRequestBase;
import com.yy.yycloud.bs2.model.PersistedUploadRequest;
import com.yy.yycloud.bs2.model.UploadRequest;
import com.yy.yycloud.bs2.stat.StatReporter;
import com.yy.yycloud.bs2.transfer.model.UploadResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import standin.bs2.Bs2StandinServer;

/** S9: uploads once / in parts / resumed, and deletes, through TransferManager against the stand-in BS2 server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransferManagerTest {
    /**
     * Returns the same token for every bucket, key and method.
     */
    private static final ClientConfig TOKEN = (bucket, key, method) -> "session-token";
    /**
     * 102400 bytes. For example, 2 * PART + 5000 = 209800 bytes splits into parts of 102400,
     * 102400 and 5000.
     */
    private static final long PART = 100 * 1024;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Bs2StandinServer server;
    private TransferManager manager;
    /**
     * A CopyOnWriteArrayList lets listeners add events while the test iterates or streams over the
     * list.
     */
    private final List<ProgressEvent> events = new CopyOnWriteArrayList<>();

    private final TransferProgressListener recorder = new TransferProgressListener() {
        @Override
        public void progressChanged(ProgressEvent e) {
            events.add(e);
        }

        // Persistable-transfer notices are ignored; the resume test takes its checkpoint from
        // cancel() instead.
        @Override
        public void onPersistableTransfer(PersistableTransfer t) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new Bs2StandinServer().start();
        System.setProperty("standin.bs2", server.url());
        manager = new TransferManager(new BS2ClientConfig());
    }

    @After
    public void tearDown() {
        // The property is cleared and the server stopped after every test.
        System.clearProperty("standin.bs2");
        server.stop();
    }

    private static byte[] data(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i is (byte) (i * 31 + i / 251). For example, i = 251 gives 7781 + 1 = 7782,
            // which is stored as 7782 mod 256 = 102.
            b[i] = (byte) (i * 31 + i / 251);
        }
        return b;
    }

    private UploadRequest streamUpload(String key, byte[] bytes) {
        return new UploadRequest().withBucketName("avatars").withFileName(key)
                .withInputStream(new ByteArrayInputStream(bytes)).withContentLength(bytes.length)
                .withTokenProvider(TOKEN).withProgressListener(recorder);
    }

    private long[] bytesOf(ProgressEventType type) {
        // Returns getBytesTransferred of each event of the given type, in arrival order. As the
        // part test's expectations show, the values are cumulative.
        return events.stream().filter(e -> e.getEventType() == type).mapToLong(ProgressEvent::getBytesTransferred).toArray();
    }

    @Test
    public void aSmallFileUploadsInOneRequestAndReportsIt() throws Exception {
        // Class.forName initialises StatReporter, which runs its static initialiser before the
        // upload.
        Class.forName(StatReporter.class.getName());
        com.yy.hdreportsdk.b.a.a(true);
        byte[] bytes = data(3000);
        UploadResult result = manager.upload(streamUpload("small.jpg", bytes)).waitForUploadResult();

        assertArrayEquals(bytes, server.object("avatars", "small.jpg"));
        // 3000 bytes go up in one PUT whose query starts with bcrequestid. The response body is
        // the object's download URL.
        assertEquals(1, server.requests().size());
        assertTrue(server.requests().get(0).startsWith("PUT /small.jpg?bcrequestid="));
        assertEquals("http://avatars.download.storage.example/small.jpg", result.getResponseBody());
        assertArrayEquals(new long[] {3000}, bytesOf(ProgressEventType.TRANSFER_COMPLETED_EVENT));
        String report = null;
        // The report reaches the hdreport log tag some time after the upload returns. The log is
        // therefore polled every 20 ms, up to 250 times (about 5 seconds), until a message
        // mentioning bs2txupload appears.
        for (int i = 0; i < 250 && report == null; i++) {
            Thread.sleep(20);
            report = ShadowLog.getLogsForTag("hdreport").stream().map(log -> log.msg)
                    .filter(msg -> msg.contains("bs2txupload")).findFirst().orElse(null);
        }
        assertNotNull(report);
        // The report must name the bucket, the key and the total size of 3000.
        assertTrue(report, report.contains("bucket=avatars, key=small.jpg,") && report.contains("totalsize=3000,"));
    }

    @Test
    public void aLargeFileUploadsInPartsWithProgress() throws Exception {
        byte[] bytes = data((int) (2 * PART + 5000));
        // setPartSize(PART) splits the 209800 bytes into three parts.
        manager.upload(streamUpload("big.bin", bytes).setPartSize(PART)).waitForUploadResult();

        assertArrayEquals(bytes, server.object("avatars", "big.bin"));
        assertEquals(ProgressEventType.TRANSFER_STARTED_EVENT, events.get(0).getEventType());
        // three parts with data, then the empty read that completes the upload
        assertArrayEquals(new long[] {PART, 2 * PART, bytes.length, bytes.length},
                bytesOf(ProgressEventType.TRANSFER_PART_COMPLETED_EVENT));
        assertArrayEquals(new long[] {bytes.length}, bytesOf(ProgressEventType.TRANSFER_COMPLETED_EVENT));
        // The last request must carry the uploadid of the part upload.
        assertTrue(server.requests().get(server.requests().size() - 1).contains("uploadid="));
    }

    @Test
    public void anInterruptedUploadResumesAfterItsLastPart() throws Exception {
        // 3 * PART + 700 = 307900 bytes, read from a file as parts of 102400, 102400, 102400 and
        // 700.
        byte[] bytes = data((int) (3 * PART + 700));
        File file = tmp.newFile("photo.bin");
        Files.write(file.toPath(), bytes);
        AtomicReference<UploadHandle> handle = new AtomicReference<>();
        AtomicReference<PersistableUpload> checkpoint = new AtomicReference<>();
        TransferProgressListener cancelAfterTwoParts = new TransferProgressListener() {
            @Override
            public void progressChanged(ProgressEvent e) {
                events.add(e);
                // The cumulative count reaches 2 * PART = 204800 after the second part. The
                // listener spins until upload()'s handle has been stored, because the event may
                // arrive before handle.set has run.
                if (e.getEventType() == ProgressEventType.TRANSFER_PART_COMPLETED_EVENT && e.getBytesTransferred() == 2 * PART) {
                    while (handle.get() == null) {
                        Thread.yield();
                    }
                    // cancel() returns the PersistableUpload that the resume starts from.
                    checkpoint.set(handle.get().cancel());
                }
            }

            @Override
            public void onPersistableTransfer(PersistableTransfer t) {
            }
        };
        handle.set(manager.upload(new UploadRequest().withBucketName("avatars").setKeyName("photo.bin").setFile(file)
                .setPartSize(PART).withTokenProvider(TOKEN).withProgressListener(cancelAfterTwoParts)));
        // A cancelled upload makes waitForUploadResult throw InterruptedException; reaching fail
        // means it finished instead.
        try {
            handle.get().waitForUploadResult();
            fail("the upload was cancelled");
        } catch (InterruptedException expected) {
        }
        assertEquals(ProgressEventType.TRANSFER_CANCELED_EVENT, events.get(events.size() - 1).getEventType());
        // After the cancel, no object exists under the key yet.
        assertNull(server.object("avatars", "photo.bin"));
        // Request count before resuming, so that only the resume's own requests are checked
        // afterwards.
        int before = server.requests().size();

        events.clear();
        manager.resume(new PersistedUploadRequest(checkpoint.get()).setClientConfig(TOKEN).withProgressListener(recorder))
                .waitForUploadResult();

        assertArrayEquals(bytes, server.object("avatars", "photo.bin"));
        List<String> resumed = server.requests().subList(before, server.requests().size());
        // The resume first asks the server for the last part, then sends part number 2. Parts 0
        // and 1 must not be sent again; the trailing & keeps "partnumber=1" from matching longer
        // numbers.
        assertTrue(resumed.get(0).contains("getlastpart"));
        assertTrue(resumed.get(1).contains("partnumber=2"));
        assertFalse(resumed.stream().anyMatch(r -> r.contains("partnumber=0") || r.contains("partnumber=1&")));
        // Progress continues from the two parts already sent: 307200 after the third part, 307900
        // after the last one, then 307900 again for the read that completes the upload.
        assertArrayEquals(new long[] {3 * PART, bytes.length, bytes.length},
                bytesOf(ProgressEventType.TRANSFER_PART_COMPLETED_EVENT));
    }

    @Test
    public void aCheckpointKeepsAKeyWithQuotes() {
        PersistableUpload restored = new PersistableUpload();
        // Serialises a checkpoint whose key contains double quotes and restores it into an empty
        // PersistableUpload. The key must come back unchanged.
        restored.deserialize(new PersistableUpload("avatars", "say \"hi\".bin", "/sdcard/hi.bin", "u1", PART).serialize());
        assertEquals("say \"hi\".bin", restored.getKey());
    }

    @Test
    public void aKeyIsDeleted() throws Exception {
        manager.upload(streamUpload("old.jpg", data(10))).waitForUploadResult();
        List<Transfer.TransferState> states = new CopyOnWriteArrayList<>();

        // The delete reports its states to the listener, and the last state recorded must be
        // Completed.
        manager.delete(new DeleteRequestBase().withBucket("avatars").withKey("old.jpg").setClientConfig(TOKEN)
                .withStateListener(states::add)).waitForDeleteResult();

        assertNull(server.object("avatars", "old.jpg"));
        assertEquals(Transfer.TransferState.Completed, states.get(states.size() - 1));
    }

    @Test
    public void anUploadWithoutTokenFailsWithTheServiceAnswer() throws Exception {
        // A token provider returning an empty string makes the server refuse with 401.
        // waitForUploadResult rethrows that as BS2ServiceException, and the handle keeps the
        // exception too. The last event must be TRANSFER_FAILED, after exactly one request.
        UploadHandle handle = manager.upload(streamUpload("x.jpg", data(10)).withTokenProvider((b, k, m) -> ""));
        try {
            handle.waitForUploadResult();
            fail("the server refuses an upload without token");
        } catch (BS2ServiceException expected) {
            assertEquals(401, expected.getStatusCode());
        }
        assertNotNull(handle.getException());
        assertEquals(ProgressEventType.TRANSFER_FAILED_EVENT, events.get(events.size() - 1).getEventType());
        assertEquals(1, server.requests().size());
    }
}
