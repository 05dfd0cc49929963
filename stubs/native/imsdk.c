/*
 * Stand-in for the native IM engine behind com.im.jni.ImSdk (libimsdk.so).
 * It does no protocol work itself: InitSDK connects to the stand-in IM server named by the system
 * property "standin.im" (HOST:PORT) over TCP; sendRequest writes each request to it as a frame,
 * and a reader thread hands each frame the server sends back to ImSdk.onEvent(mod, evt, bytes).
 * Frame: int length of the rest, int module type, int request/event type, packet bytes
 * (ints in network byte order). Run(flag) only records the flag.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

static JavaVM *g_vm;
static jobject g_sdk;          /* the ImSdk that InitSDK was called on */
static jmethodID g_on_event;
static int g_sock = -1;
static int g_running;
static pthread_mutex_t g_write_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    g_vm = vm;
    return JNI_VERSION_1_6;
}

static int read_full(int fd, void *buf, size_t n) {
    size_t got = 0;
    while (got < n) {
        ssize_t r = read(fd, (char *) buf + got, n - got);
        if (r <= 0) {
            return -1;
        }
        got += (size_t) r;
    }
    return 0;
}

static int write_full(int fd, const void *buf, size_t n) {
    size_t put = 0;
    while (put < n) {
        ssize_t w = write(fd, (const char *) buf + put, n - put);
        if (w <= 0) {
            return -1;
        }
        put += (size_t) w;
    }
    return 0;
}

static void *reader(void *arg) {
    int fd = (int) (intptr_t) arg;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **) &env, NULL) != JNI_OK) {
        return NULL;
    }
    for (;;) {
        uint32_t head[3];
        if (read_full(fd, head, sizeof(head)) != 0) {
            break;
        }
        uint32_t len = ntohl(head[0]);
        jint mod = (jint) ntohl(head[1]);
        jint evt = (jint) ntohl(head[2]);
        if (len < 8) {
            break;
        }
        uint32_t size = len - 8;
        jbyte *data = malloc(size ? size : 1);
        if (data == NULL || read_full(fd, data, size) != 0) {
            free(data);
            break;
        }
        jbyteArray bytes = (*env)->NewByteArray(env, (jsize) size);
        (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) size, data);
        free(data);
        (*env)->CallVoidMethod(env, g_sdk, g_on_event, mod, evt, bytes);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, bytes);
    }
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

/* System.getProperty(name), or NULL; the caller frees the copy. */
static char *get_property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
    if (value == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return copy;
}

static int connect_server(const char *address) {
    char host[256];
    const char *colon = strrchr(address, ':');
    if (colon == NULL || (size_t) (colon - address) >= sizeof(host)) {
        return -1;
    }
    memcpy(host, address, (size_t) (colon - address));
    host[colon - address] = '\0';
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof(addr));
    addr.sin_family = AF_INET;
    addr.sin_port = htons((uint16_t) atoi(colon + 1));
    if (inet_pton(AF_INET, host, &addr.sin_addr) != 1) {
        return -1;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return -1;
    }
    if (connect(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0) {
        close(fd);
        return -1;
    }
    return fd;
}

JNIEXPORT void JNICALL Java_com_im_jni_ImSdk_InitSDK(JNIEnv *env, jobject thiz, jbyteArray ctx) {
    if (g_sdk != NULL) {
        (*env)->DeleteGlobalRef(env, g_sdk);
    }
    g_sdk = (*env)->NewGlobalRef(env, thiz);
    g_on_event = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onEvent", "(II[B)V");
    char *address = get_property(env, "standin.im");
    if (address == NULL) {
        return;
    }
    int fd = connect_server(address);
    free(address);
    if (fd < 0) {
        return;
    }
    if (g_sock >= 0) {
        shutdown(g_sock, SHUT_RDWR);
        close(g_sock);
    }
    g_sock = fd;
    pthread_t thread;
    if (pthread_create(&thread, NULL, reader, (void *) (intptr_t) fd) == 0) {
        pthread_detach(thread);
    }
}

JNIEXPORT void JNICALL Java_com_im_jni_ImSdk_Run(JNIEnv *env, jobject thiz, jboolean run) {
    g_running = run;
}

JNIEXPORT void JNICALL Java_com_im_jni_ImSdk_sendRequest(JNIEnv *env, jclass cls, jint mod, jint req, jbyteArray data) {
    if (g_sock < 0) {
        return;
    }
    jsize size = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    uint32_t head[3] = {htonl((uint32_t) size + 8), htonl((uint32_t) mod), htonl((uint32_t) req)};
    jbyte *bytes = size ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    pthread_mutex_lock(&g_write_lock);
    if (write_full(g_sock, head, sizeof(head)) == 0 && size) {
        write_full(g_sock, bytes, (size_t) size);
    }
    pthread_mutex_unlock(&g_write_lock);
    if (bytes != NULL) {
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    }
}
