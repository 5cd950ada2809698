/*
 * Stand-in for the native library "Player_jni_armv7_neon" (libPlayer_jni_armv7_neon.so), the
 * JNI player behind galmevel.DPlayer.DPlayer. It decodes nothing and draws nothing: it keeps the
 * data source, surface and play state the Java side sets, answers the getters from that state,
 * and reports back through DPlayer's own event path (the static postEventFromNative): starting
 * playback reports the stream fully buffered (event 4, 100 percent), which is what DPlayer's
 * users take as "ready".
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define EVENT_BUFFERING 4

static jclass player_class = NULL;      /* galmevel.DPlayer.DPlayer */
static jmethodID post_event = NULL;     /* DPlayer.postEventFromNative */
static jobject weak_player = NULL;      /* the WeakReference handed to native_setup */
static char *data_source = NULL;
static int has_surface = 0;
static int playing = 0;
static float volume_left = 1.0f, volume_right = 1.0f;

static void post(JNIEnv *env, int what, int arg1, int arg2)
{
    if (player_class != NULL && post_event != NULL && weak_player != NULL)
        (*env)->CallStaticVoidMethod(env, player_class, post_event, weak_player, what, arg1, arg2, NULL);
}

static void set_context(JNIEnv *env, jobject thiz, jint value)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeContext", "I");
    if (fid != NULL)
        (*env)->SetIntField(env, thiz, fid, value);
}

static void drop_source(void)
{
    free(data_source);
    data_source = NULL;
}

JNIEXPORT void JNICALL Java_galmevel_DPlayer_DPlayer_native_1init(JNIEnv *env, jclass cls)
{
    if (player_class == NULL)
        player_class = (*env)->NewGlobalRef(env, cls);
    post_event = (*env)->GetStaticMethodID(env, cls, "postEventFromNative",
            "(Ljava/lang/Object;IIILjava/lang/Object;)V");
}

JNIEXPORT void JNICALL Java_galmevel_DPlayer_DPlayer_native_1setup(JNIEnv *env, jobject thiz, jobject weak_this)
{
    if (player_class == NULL)
        Java_galmevel_DPlayer_DPlayer_native_1init(env, (*env)->GetObjectClass(env, thiz));
    if (weak_player != NULL)
        (*env)->DeleteGlobalRef(env, weak_player);
    weak_player = (*env)->NewGlobalRef(env, weak_this);
    drop_source();
    has_surface = 0;
    playing = 0;
    set_context(env, thiz, 1);
}

JNIEXPORT void JNICALL Java_galmevel_DPlayer_DPlayer_native_1finalize(JNIEnv *env, jobject thiz)
{
    drop_source();
}

JNIEXPORT void JNICALL Java_galmevel_DPlayer_DPlayer_prepare(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1setDataSource(JNIEnv *env, jobject thiz, jstring url)
{
    const char *s;
    drop_source();
    if (url == NULL)
        return -1;
    s = (*env)->GetStringUTFChars(env, url, NULL);
    if (s == NULL)
        return -1;
    if (s[0] != '\0')
        data_source = strdup(s);
    (*env)->ReleaseStringUTFChars(env, url, s);
    return data_source != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1setVideoSurface(JNIEnv *env, jobject thiz)
{
    has_surface = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1start(JNIEnv *env, jobject thiz)
{
    if (data_source == NULL)
        return -1;
    playing = 1;
    post(env, EVENT_BUFFERING, 100, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1restart(JNIEnv *env, jobject thiz)
{
    return Java_galmevel_DPlayer_DPlayer__1start(env, thiz);
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1pause(JNIEnv *env, jobject thiz)
{
    playing = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1stop(JNIEnv *env, jobject thiz)
{
    playing = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1quit(JNIEnv *env, jobject thiz)
{
    playing = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1reset(JNIEnv *env, jobject thiz)
{
    playing = 0;
    drop_source();
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1release(JNIEnv *env, jobject thiz)
{
    playing = 0;
    has_surface = 0;
    drop_source();
    if (weak_player != NULL) {
        (*env)->DeleteGlobalRef(env, weak_player);
        weak_player = NULL;
    }
    set_context(env, thiz, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1seek(JNIEnv *env, jobject thiz, jint msec)
{
    return data_source != NULL ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer__1setVolume(JNIEnv *env, jobject thiz, jfloat left, jfloat right)
{
    volume_left = left;
    volume_right = right;
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer_getVideoWidth(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer_getVideoHeight(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jboolean JNICALL Java_galmevel_DPlayer_DPlayer_isPlaying(JNIEnv *env, jobject thiz)
{
    return playing ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL Java_galmevel_DPlayer_DPlayer_deleteSurface(JNIEnv *env, jobject thiz)
{
    has_surface = 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer_getDuration(JNIEnv *env, jobject thiz)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_galmevel_DPlayer_DPlayer_getCurrentPosition(JNIEnv *env, jobject thiz)
{
    return 0;
}
