/*
 * Runs the media channel session on top of a signalling login by uid through IProtoMgr, then a
 * YCMedia login. Media messages reach the test through ZalsaZaMessageHandler's listener, which
 * stores a copy of each in messages. The tests count those messages by their what code, toggle the
 * mic through MediaUtils, show a member's stream in a ZalsaZaVideoLayout, and subscribe one member
 * from two slots through VideoStreamsController. StandInEngine's static publishStream starts and
 * stops a member's stream, while isSubscribed and isVoiceOn report the engine's side. setUp
 * registers the handler, runs init and adds the listener; tearDown logs out and removes the
 * listener after each test.
 */
package com.yy.werewolf.zalsaza.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ycsignal.base.YYHandler;
import com.ycsignal.outlet.IProtoMgr;
import com.yy.werewolf.zalsaza.ZalsaZaMessageHandler;
import com.yy.werewolf.zalsaza.util.MediaUtils;
import com.zalsaza.live.MediaInvoke;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.engine.StandInEngine;
import com.zalsaza.live.video.YCSurfaceVideoView;
import com.zalsaza.live.video.YCTextureVideoView;
import com.zalsaza.live.video.harddecode.VideoDecoderCenter;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * S16/A28: the channel session over the signalling and media stand-ins: login and the link-up
 * messages, the mic, a channel member's stream in a video slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaChannelTest {
    /**
     * Own uid, used for both the signalling and the media login. Members 2002 and 2003 below are
     * other users.
     */
    private static final int UID = 1001;
    /**
     * Channel id passed to the media login.
     */
    private static final int SID = 88;

    private final List<Message> messages = new ArrayList<>();
    /**
     * Message.obtain(m) stores a copy carrying what and obj, so the list does not hold the
     * delivered instance itself.
     */
    private final ZalsaZaMessageHandler.MediaMessageListener listener = m -> messages.add(Message.obtain(m));

    @Before
    public void setUp() {
        // The handler is added to YCMedia before init, and init must report success.
        YCMedia.getInstance().addMsgHandler(ZalsaZaMessageHandler.getInstance());
        assertTrue(YCMedia.getInstance().init(RuntimeEnvironment.getApplication(), IProtoMgr.instance(), "zalsaza"));
        ZalsaZaMessageHandler.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
        ZalsaZaMessageHandler.getInstance().removeListener(listener);
    }

    /** Signalling login by uid, then the media login with its result, as YYSignalHandler does. */
    private void login(byte[] token) {
        List<ProtoEvent.ProtoEvtLoginRes> results = new ArrayList<>();
        // Watches signalling events with message id 1 and unmarshals each one as a login result.
        // results fills only once the main looper has run.
        IProtoMgr.instance().addHandlerWatcher(new YYHandler() {
            @MessageHandler(message = 1)
            public void onEvent(byte[] data) {
                ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
                res.unmarshal(data);
                results.add(res);
            }
        });
        // The send must return 0. The login result is read after the looper idles.
        assertEquals(0, IProtoMgr.instance().sendRequest(new ProtoReq.LoginByUidReq(UID, "0a ff ").getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
        ProtoEvent.ProtoEvtLoginRes res = results.get(0);
        // A result code of 200 is required before the media login. The client ip, isp and area
        // type from that result are passed on together with the given token.
        assertEquals(200, res.res);
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(1252595621, SID, UID, res.uClientIp,
                res.uClientIsp, res.uClientAreaType, token));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the recorded messages whose what equals the given code. For example, one video link
     * and one audio link message give 1 for each code.
     */
    private int countOf(int what) {
        int n = 0;
        for (Message m : messages) {
            if (m.what == what) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loginJoinsTheChannelAndBothLinksComeUp() {
        login(new byte[]{10, -1});

        assertEquals(1, countOf(MediaInvoke.EVT_VIDEO_LINK_INFO));
        assertEquals(1, countOf(MediaInvoke.EVT_AUDIO_LINK_INFO));
        // Every recorded message must be a video or an audio link message, or the cast in the else
        // branch throws ClassCastException. Each message must also carry state 1.
        for (Message m : messages) {
            int state = m.obj instanceof YCMessage.VideoLinkInfo ? ((YCMessage.VideoLinkInfo) m.obj).state
                    : ((YCMessage.AudioLinkInfo) m.obj).state;
            assertEquals(1, state);
        }
    }

    @Test
    public void aLoginWithoutTokenJoinsNothing() {
        // An empty token joins nothing: no message arrives, and openMic leaves the mic closed.
        login(new byte[0]);

        assertTrue(messages.isEmpty());
        MediaUtils.openMic();
        assertFalse(YCMedia.getInstance().getChannelSession().isMicphoneOpened());
    }

    @Test
    public void micOpensAndCloses() {
        login(new byte[]{1});

        MediaUtils.openMic();
        assertTrue(YCMedia.getInstance().getChannelSession().isMicphoneOpened());
        MediaUtils.closeMic();
        assertFalse(YCMedia.getInstance().getChannelSession().isMicphoneOpened());
    }

    /** A hardware AVC decoder, so a slot shows its stream in a YCSurfaceVideoView. */
    private static void addAvcDecoder() {
        // An AVC mime type registered as a non-encoder codec with a flexible YUV 420 colour
        // format, so MediaCodecList reports an AVC decoder.
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
                        .setIsEncoder(false).setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}).build()).build());
    }

    @Test
    public void aMembersStreamIsShownInASlotAndRemovedWhenItStops() {
        addAvcDecoder();
        login(new byte[]{1});
        ZalsaZaVideoLayout slot = new ZalsaZaVideoLayout(RuntimeEnvironment.getApplication());

        // Member 2002 starts publishing, and the last recorded message is then its
        // VideoStreamInfo. MediaUtils.getPublishUid must recover 2002 from that message's
        // streamId.
        StandInEngine.publishStream(2002, StandInEngine.STREAM_START);
        shadowOf(Looper.getMainLooper()).idle();
        YCMessage.VideoStreamInfo stream = (YCMessage.VideoStreamInfo) messages.get(messages.size() - 1).obj;
        assertEquals(2002, MediaUtils.getPublishUid(stream.streamId));
        slot.linkToVideo(stream);

        // With the AVC decoder registered, linking puts a YCSurfaceVideoView in the slot, makes
        // the slot visible and subscribes the stream at the engine.
        assertTrue(slot.getExistingView() instanceof YCSurfaceVideoView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertTrue(StandInEngine.isSubscribed(stream.streamId));

        // After the stream stops, the last message carries STREAM_STOP. stopCurrentVideo must then
        // hide the slot and drop the subscription.
        StandInEngine.publishStream(2002, StandInEngine.STREAM_STOP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StandInEngine.STREAM_STOP, ((YCMessage.VideoStreamInfo) messages.get(messages.size() - 1).obj).state);
        slot.stopCurrentVideo();

        assertEquals(View.GONE, slot.getVisibility());
        assertFalse(StandInEngine.isSubscribed(stream.streamId));
    }

    @Test
    public void aTextureVideoViewHearsItsSurfaceAndLinksToAStream() {
        YCTextureVideoView view = new YCTextureVideoView(RuntimeEnvironment.getApplication());
        // The view registers itself as its own SurfaceTextureListener. linkToStream(0, 77) must
        // leave decoder staff for 77 in VideoDecoderCenter.
        assertSame(view, view.getSurfaceTextureListener());
        view.linkToStream(0, 77);
        assertNotNull(VideoDecoderCenter.getDecoderStaff(77));
        // Undoes the link with the same arguments; nothing is asserted afterwards.
        view.unLinkFromStream(0, 77);
    }

    @Test
    public void aMemberShownInTwoSlotsIsStillHeardWhenOneSlotLetsGo() {
        addAvcDecoder();
        login(new byte[]{1});
        // Two subscription items for the same uid 2003, each with its own layout. Both are
        // subscribed before the stream starts.
        VideoSubscribeItem big = new VideoSubscribeItem();
        VideoSubscribeItem small = new VideoSubscribeItem();
        big.uid = small.uid = 2003;
        big.videoLayout = new ZalsaZaVideoLayout(RuntimeEnvironment.getApplication());
        small.videoLayout = new ZalsaZaVideoLayout(RuntimeEnvironment.getApplication());
        VideoStreamsController.getInstance().subscribe(big);
        VideoStreamsController.getInstance().subscribe(small);
        StandInEngine.publishStream(2003, StandInEngine.STREAM_START);
        shadowOf(Looper.getMainLooper()).idle();

        // Voice for 2003 must stay on while one item is still subscribed, and go off only after
        // the second item unsubscribes.
        VideoStreamsController.getInstance().unsubscribe(big);
        assertTrue(StandInEngine.isVoiceOn(2003));
        VideoStreamsController.getInstance().unsubscribe(small);
        assertFalse(StandInEngine.isVoiceOn(2003));
        // The stream is stopped at the end and the looper drained.
        StandInEngine.publishStream(2003, StandInEngine.STREAM_STOP);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
