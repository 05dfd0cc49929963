/*
 * Stand-in for the media engine's native library libZalsaZaLive (not available here): a plain
 * engine that keeps the channel's state and answers ChannelSession, CameraClient and YCVideoView
 * with plain success values (1 for the invoke calls), so the project's Java above it runs
 * unchanged. It hands events back the way the engine does, through ChannelSession.handleMediaEvent
 * (packed little-endian as MediaInvoke describes):
 *  - login with a token: video link (101) and audio link (201) connected;
 *  - camera open/close (VIDEO_LIVE_OPEN/CLOSE): CameraClient.startCamera/stopCamera with the
 *    session's preferred size and frame rate; publish (VIDEO_LIVE_START/STOP): start/stop encoder;
 *  - a stand-in player's stream, announced with StandInEngine.publishStream(uid, state): a video
 *    stream event (102) with streamId = uid << 32 | 1 in the logged-in channel.
 * No sound or video is sent or received.
 */
#include <jni.h>
#include <string.h>
#include <stdint.h>
#include <time.h>

/* MediaInvoke call types */
enum {
    CREATE = 1, RELEASE = 2, LOGIN = 3, UNPREPARE = 4, SWITCH_CHANNEL_VOICE = 5, IS_CHANNEL_VOICE_ENABLED = 7,
    OPEN_MIC = 8, CLOSE_MIC = 9, CONNECT_MIC = 10, DISCONNECT_MIC = 11, IS_MIC_OPENED = 12,
    OPEN_VIDEO_STREAM = 30, CLOSE_VIDEO_STREAM = 31, VIDEO_LIVE_OPEN = 36, VIDEO_LIVE_CLOSE = 37,
    VIDEO_LIVE_START = 40, VIDEO_LIVE_STOP = 41, SET_CONFIGS = 43, SWITCH_CAMERA = 45,
    GET_ACTUALLY_BITRATE = 47, GET_ACTUALLY_FPS = 48, PUSH_BITRATE = 49, SWITCH_CHANNEL_VOICE_BY_UID = 51
};
/* engine events */
enum { EVT_VIDEO_LINK_INFO = 101, EVT_VIDEO_STREAM_INFO = 102, EVT_AUDIO_LINK_INFO = 201 };

#define MAX_IDS 64

static JavaVM *g_vm;
static jobject g_session;            /* the ChannelSession that created the engine */
static int g_logged_in, g_uid, g_sid;
static int g_mic_open, g_mic_connected, g_channel_voice = 1, g_publishing, g_camera_facing = 1;
static int g_bitrate = 800;
static int64_t g_subscribed[MAX_IDS];
static int g_n_subscribed;
static int g_silenced_uids[MAX_IDS];
static int g_n_silenced;
static int64_t g_next_context = 1;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static int32_t get_i32(const unsigned char *p) {
    return (int32_t) ((uint32_t) p[0] | ((uint32_t) p[1] << 8) | ((uint32_t) p[2] << 16) | ((uint32_t) p[3] << 24));
}

static int64_t get_i64(const unsigned char *p) {
    return (int64_t) ((uint64_t) (uint32_t) get_i32(p) | ((uint64_t) (uint32_t) get_i32(p + 4) << 32));
}

static void put_i32(unsigned char *p, int32_t v) {
    for (int i = 0; i < 4; i++) p[i] = (unsigned char) (((uint32_t) v) >> (8 * i));
}

static void put_i64(unsigned char *p, int64_t v) {
    put_i32(p, (int32_t) (uint32_t) v);
    put_i32(p + 4, (int32_t) (uint32_t) ((uint64_t) v >> 32));
}

/* ChannelSession.handleMediaEvent(evtType, data) on the session that created the engine */
static void send_event(JNIEnv *env, int type, const unsigned char *data, int len) {
    if (g_session == NULL) return;
    jclass cls = (*env)->GetObjectClass(env, g_session);
    jmethodID m = (*env)->GetMethodID(env, cls, "handleMediaEvent", "(I[B)V");
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    (*env)->CallVoidMethod(env, g_session, m, type, arr);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
}

static void send_state(JNIEnv *env, int type, int state) {
    unsigned char buf[4];
    put_i32(buf, state);
    send_event(env, type, buf, 4);
}

static int session_int_field(JNIEnv *env, jobject session, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, session);
    jfieldID f = (*env)->GetFieldID(env, cls, name, "I");
    int v = f ? (*env)->GetIntField(env, session, f) : 0;
    (*env)->DeleteLocalRef(env, cls);
    return v;
}

/* the session's CameraClient (ChannelSession.camera), or NULL */
static jobject session_camera(JNIEnv *env, jobject session) {
    jclass cls = (*env)->GetObjectClass(env, session);
    jfieldID f = (*env)->GetFieldID(env, cls, "camera", "Lcom/zalsaza/live/video/CameraClient;");
    jobject cam = f ? (*env)->GetObjectField(env, session, f) : NULL;
    (*env)->DeleteLocalRef(env, cls);
    return cam;
}

static void camera_call(JNIEnv *env, jobject cam, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, cam);
    jmethodID m = (*env)->GetMethodID(env, cls, name, "()V");
    (*env)->CallVoidMethod(env, cam, m);
    (*env)->DeleteLocalRef(env, cls);
}

static void camera_start(JNIEnv *env, jobject session, jobject cam, int facing) {
    jclass cls = (*env)->GetObjectClass(env, cam);
    jmethodID m = (*env)->GetMethodID(env, cls, "startCamera", "(IIIIII)V");
    (*env)->CallVoidMethod(env, cam, m, facing, session_int_field(env, session, "mPreferVideoWidth"),
                           session_int_field(env, session, "mPreferVideoHeight"),
                           session_int_field(env, session, "mPreferFrameRate"), g_bitrate, 0);
    (*env)->DeleteLocalRef(env, cls);
}

static int find64(const int64_t *a, int n, int64_t v) {
    for (int i = 0; i < n; i++) if (a[i] == v) return i;
    return -1;
}

static int find32(const int *a, int n, int v) {
    for (int i = 0; i < n; i++) if (a[i] == v) return i;
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_zalsaza_live_ChannelSession_HandleInvokeEvent(
        JNIEnv *env, jobject thiz, jlong context, jint type, jbyteArray data) {
    jsize len = data ? (*env)->GetArrayLength(env, data) : 0;
    unsigned char buf[512];
    memset(buf, 0, sizeof buf);
    if (len > 0) (*env)->GetByteArrayRegion(env, data, 0, len < (jsize) sizeof buf ? len : (jsize) sizeof buf, (jbyte *) buf);
    jlong result = 1;

    switch (type) {
        case CREATE:
            if (g_session != NULL) (*env)->DeleteGlobalRef(env, g_session);
            g_session = (*env)->NewGlobalRef(env, thiz);
            return g_next_context++;
        case RELEASE:
            if (g_session != NULL && (*env)->IsSameObject(env, g_session, thiz)) {
                (*env)->DeleteGlobalRef(env, g_session);
                g_session = NULL;
            }
            break;
        case LOGIN: {
            /* appid, uid, sid, wanIp, wanIsp, areaType, imsi(8), token(len + bytes) */
            int token_len = len >= 36 ? get_i32(buf + 32) : 0;
            if (token_len <= 0) return 0;
            g_uid = get_i32(buf + 4);
            g_sid = get_i32(buf + 8);
            g_logged_in = 1;
            send_state(env, EVT_VIDEO_LINK_INFO, 1);
            send_state(env, EVT_AUDIO_LINK_INFO, 1);
            break;
        }
        case UNPREPARE:
            g_logged_in = 0;
            g_mic_open = 0;
            g_n_subscribed = 0;
            break;
        case SWITCH_CHANNEL_VOICE:
            g_channel_voice = buf[0] != 0;
            break;
        case IS_CHANNEL_VOICE_ENABLED:
            return g_channel_voice;
        case OPEN_MIC:
            if (!g_logged_in) return 0;
            g_mic_open = 1;
            break;
        case CLOSE_MIC:
            g_mic_open = 0;
            break;
        case IS_MIC_OPENED:
            return g_mic_open;
        case CONNECT_MIC:
            g_mic_connected = 1;
            break;
        case DISCONNECT_MIC:
            g_mic_connected = 0;
            break;
        case SWITCH_CHANNEL_VOICE_BY_UID: {
            int uid = get_i32(buf), enable = buf[4] != 0, i = find32(g_silenced_uids, g_n_silenced, uid);
            if (enable && i >= 0) g_silenced_uids[i] = g_silenced_uids[--g_n_silenced];
            else if (!enable && i < 0 && g_n_silenced < MAX_IDS) g_silenced_uids[g_n_silenced++] = uid;
            break;
        }
        case OPEN_VIDEO_STREAM: {
            int64_t stream = get_i64(buf + 8);
            if (!g_logged_in) return 0;
            if (find64(g_subscribed, g_n_subscribed, stream) < 0 && g_n_subscribed < MAX_IDS) g_subscribed[g_n_subscribed++] = stream;
            break;
        }
        case CLOSE_VIDEO_STREAM: {
            int i = find64(g_subscribed, g_n_subscribed, get_i64(buf + 8));
            if (i < 0) return 0;
            g_subscribed[i] = g_subscribed[--g_n_subscribed];
            break;
        }
        case VIDEO_LIVE_OPEN:
        case SWITCH_CAMERA: {
            jobject cam = session_camera(env, thiz);
            if (cam == NULL) return 0;
            if (type == SWITCH_CAMERA) {
                g_camera_facing = buf[0] != 0;
                camera_call(env, cam, "stopCamera");
            } else {
                g_camera_facing = get_i32(buf + 8);
            }
            camera_start(env, thiz, cam, g_camera_facing);
            (*env)->DeleteLocalRef(env, cam);
            break;
        }
        case VIDEO_LIVE_CLOSE: {
            jobject cam = session_camera(env, thiz);
            g_publishing = 0;
            if (cam != NULL) {
                camera_call(env, cam, "stopCamera");
                (*env)->DeleteLocalRef(env, cam);
            }
            break;
        }
        case VIDEO_LIVE_START:
        case VIDEO_LIVE_STOP: {
            jobject cam = session_camera(env, thiz);
            if (type == VIDEO_LIVE_START && !g_logged_in) return 0;
            g_publishing = type == VIDEO_LIVE_START;
            if (cam != NULL) {
                camera_call(env, cam, g_publishing ? "startVideoEncoder" : "stopVideoEncoder");
                (*env)->DeleteLocalRef(env, cam);
            }
            break;
        }
        case SET_CONFIGS: {
            /* appid, count, (key, value)...; key 105 is the bit rate */
            int n = get_i32(buf + 4);
            for (int i = 0; i < n && 8 + 8 * i + 8 <= (int) sizeof buf; i++) {
                if (get_i32(buf + 8 + 8 * i) == 105) g_bitrate = get_i32(buf + 12 + 8 * i);
            }
            break;
        }
        case PUSH_BITRATE:
            g_bitrate = get_i32(buf);
            break;
        case GET_ACTUALLY_BITRATE:
            return g_publishing ? g_bitrate : 0;
        case GET_ACTUALLY_FPS:
            return g_publishing ? session_int_field(env, thiz, "mPreferFrameRate") : 0;
        default:
            break;
    }
    return result;
}

static int g_vad = 1, g_loudspeaker, g_volume = 80;

JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetVADEnable(JNIEnv *env, jobject thiz, jboolean on) { g_vad = on; }
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetLoudspeakerStatus(JNIEnv *env, jobject thiz, jboolean on) { g_loudspeaker = on; return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_ChannelSession_NativeGetLoudspeakerStatus(JNIEnv *env, jobject thiz) { return (jboolean) g_loudspeaker; }
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetSpeakerVolume(JNIEnv *env, jobject thiz, jint v) {
    if (v < 0 || v > 100) return JNI_FALSE;
    g_volume = v;
    return JNI_TRUE;
}
JNIEXPORT jint JNICALL Java_com_zalsaza_live_ChannelSession_NativeGetSpeakerVolume(JNIEnv *env, jobject thiz) { return g_volume; }
JNIEXPORT jint JNICALL Java_com_zalsaza_live_ChannelSession_NativeGetSpeakerVolumeRange(JNIEnv *env, jobject thiz) { return 100; }
JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetPlayBackModeOn(JNIEnv *env, jobject thiz, jboolean on) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeEnableReverb(JNIEnv *env, jobject thiz, jboolean on) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeEnableVoiceChanger(JNIEnv *env, jobject thiz, jboolean on) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetVirtualMicVolume(JNIEnv *env, jobject thiz, jint v) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetReverbMode(JNIEnv *env, jobject thiz, jint m) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_ChannelSession_NativeSetVoiceChangeSemitone(JNIEnv *env, jobject thiz, jint s) {}
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_ChannelSession_NativeStartAudioSaver(JNIEnv *env, jobject thiz, jstring path) { return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_ChannelSession_NativeStopAudioSaver(JNIEnv *env, jobject thiz) { return JNI_TRUE; }
JNIEXPORT jlong JNICALL Java_com_zalsaza_live_ChannelSession_nGetTickCount(JNIEnv *env, jclass cls) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* StandInEngine.publishStream(uid, state): a channel member's stream starts (1) or stops (3) */
JNIEXPORT void JNICALL Java_com_zalsaza_live_engine_StandInEngine_publishStream(JNIEnv *env, jclass cls, jlong uid, jint state) {
    unsigned char buf[28];
    put_i64(buf, g_sid);
    put_i64(buf + 8, (int64_t) ((uint64_t) uid << 32) | 1);
    put_i64(buf + 16, uid);
    put_i32(buf + 24, state);
    if (g_logged_in) send_event(env, EVT_VIDEO_STREAM_INFO, buf, sizeof buf);
}

JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_engine_StandInEngine_isSubscribed(JNIEnv *env, jclass cls, jlong streamId) {
    return find64(g_subscribed, g_n_subscribed, streamId) >= 0;
}

JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_engine_StandInEngine_isVoiceOn(JNIEnv *env, jclass cls, jint uid) {
    return g_channel_voice && find32(g_silenced_uids, g_n_silenced, uid) < 0;
}

/* CameraClient: frames and encoded data go nowhere; a context per client */
JNIEXPORT jlong JNICALL Java_com_zalsaza_live_video_CameraClient_Initialize(JNIEnv *env, jobject thiz, jint cpus) { return g_next_context++; }
JNIEXPORT jint JNICALL Java_com_zalsaza_live_video_CameraClient_Uninitialize(JNIEnv *env, jobject thiz, jlong ctx) { return 0; }
JNIEXPORT jint JNICALL Java_com_zalsaza_live_video_CameraClient_PushData(JNIEnv *env, jobject thiz, jlong ctx, jbyteArray data,
        jint size, jlong ts, jint w, jint h, jint degrees, jboolean gles) { return ctx != 0 && data != NULL ? 0 : -1; }
JNIEXPORT jint JNICALL Java_com_zalsaza_live_video_CameraClient_PushEncodedData(JNIEnv *env, jobject thiz, jlong ctx, jobject buf,
        jint offset, jint size, jlong pts, jlong dts, jint flags) { return ctx != 0 ? 0 : -1; }

/* the encode size for a preview of iw x ih and a wanted w x h: the preview's aspect inside w x h, even sides */
JNIEXPORT jobject JNICALL Java_com_zalsaza_live_video_CameraClient_CalcFitSize(JNIEnv *env, jclass cls, jint iw, jint ih, jint w, jint h) {
    int ow = w, oh = h;
    if (iw > 0 && ih > 0 && w > 0 && h > 0) {
        if ((long) iw * h > (long) ih * w) oh = (int) ((long) w * ih / iw);
        else ow = (int) ((long) h * iw / ih);
    }
    ow &= ~1;
    oh &= ~1;
    jclass size = (*env)->FindClass(env, "com/zalsaza/live/video/CameraClient$Size");
    jmethodID ctor = (*env)->GetMethodID(env, size, "<init>", "(II)V");
    return (*env)->NewObject(env, size, ctor, ow, oh);
}

/* YCVideoView: a view context per view; linking records the stream */
#define MAX_VIEWS 32
static struct { int64_t ctx, group, stream; } g_views[MAX_VIEWS];

static int view_index(int64_t ctx) {
    for (int i = 0; i < MAX_VIEWS; i++) if (g_views[i].ctx == ctx && ctx != 0) return i;
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_zalsaza_live_video_YCVideoView_CreateView(JNIEnv *env, jobject thiz, jint w, jint h, jboolean hw) {
    for (int i = 0; i < MAX_VIEWS; i++) {
        if (g_views[i].ctx == 0) {
            g_views[i].ctx = g_next_context++;
            g_views[i].group = g_views[i].stream = 0;
            return g_views[i].ctx;
        }
    }
    return 0;
}
JNIEXPORT void JNICALL Java_com_zalsaza_live_video_YCVideoView_ReleaseView(JNIEnv *env, jobject thiz, jlong ctx) {
    int i = view_index(ctx);
    if (i >= 0) g_views[i].ctx = 0;
}
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_video_YCVideoView_SetScaleMode(JNIEnv *env, jobject thiz, jlong ctx, jint mode) { return view_index(ctx) >= 0; }
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_video_YCVideoView_SetRotageAngle(JNIEnv *env, jobject thiz, jlong ctx, jint angle) { return view_index(ctx) >= 0; }
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_video_YCVideoView_SetClearColor(JNIEnv *env, jobject thiz, jlong ctx, jbyte r, jbyte g, jbyte b) { return view_index(ctx) >= 0; }
JNIEXPORT jint JNICALL Java_com_zalsaza_live_video_YCVideoView_LinkToVideoStream(JNIEnv *env, jobject thiz, jlong ctx, jlong group, jlong stream) {
    int i = view_index(ctx);
    if (i < 0) return -1;
    g_views[i].group = group;
    g_views[i].stream = stream;
    return 0;
}
JNIEXPORT jint JNICALL Java_com_zalsaza_live_video_YCVideoView_UnlinkFromVideoStream(JNIEnv *env, jobject thiz, jlong ctx, jlong group, jlong stream) {
    int i = view_index(ctx);
    if (i < 0 || g_views[i].stream != stream) return -1;
    g_views[i].group = g_views[i].stream = 0;
    return 0;
}
JNIEXPORT jboolean JNICALL Java_com_zalsaza_live_video_YCVideoView_IsLinkToVideoStream(JNIEnv *env, jobject thiz, jlong ctx, jlong group, jlong stream) {
    int i = view_index(ctx);
    return i >= 0 && g_views[i].group == group && g_views[i].stream == stream;
}
JNIEXPORT jbyteArray JNICALL Java_com_zalsaza_live_video_YCVideoView_GetCurrentPictureData(JNIEnv *env, jobject thiz, jlong ctx) { return NULL; }
JNIEXPORT void JNICALL Java_com_zalsaza_live_video_YCVideoView_ChangeSurface(JNIEnv *env, jobject thiz, jlong ctx, jobject surface) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_video_YCVideoView_ChangeFrame(JNIEnv *env, jobject thiz, jlong ctx, jint x, jint y, jint w, jint h) {}
JNIEXPORT void JNICALL Java_com_zalsaza_live_video_YCVideoView_SetSurfaceState(JNIEnv *env, jobject thiz, jlong ctx, jint state) {}
