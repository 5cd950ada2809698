/*
 * Stand-in for the native library "Dmplayer" (libDmplayer.so), the live-stream relay behind
 * galmevel.mobile.Dmplayer. It does no networking and no decoding: native_setup takes the channel
 * URL and stream type the Java side hands it and keeps them, marks the Java object as set up
 * (mNativeContext), and _cancel/_release/native_finalize drop what was kept. The relay's local
 * address (rtsp://127.0.0.1:8554/test.sdp) is what the Java side then gives android.media.MediaPlayer.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static char *relay_url = NULL;   /* the URL of the channel being relayed */
static int relay_type = 0;       /* Dmplayer.LIVE_* type */
static int relay_cancelled = 0;

static void set_context(JNIEnv *env, jobject thiz, jint value)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID fid = (*env)->GetFieldID(env, cls, "mNativeContext", "I");
    if (fid != NULL)
        (*env)->SetIntField(env, thiz, fid, value);
}

static void drop_url(void)
{
    free(relay_url);
    relay_url = NULL;
}

JNIEXPORT void JNICALL Java_galmevel_mobile_Dmplayer_native_1setup(JNIEnv *env, jobject thiz,
        jobject weak_this, jstring url, jint type, jobject context)
{
    drop_url();
    if (url != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, url, NULL);
        if (s != NULL) {
            relay_url = strdup(s);
            (*env)->ReleaseStringUTFChars(env, url, s);
        }
    }
    relay_type = type;
    relay_cancelled = 0;
    set_context(env, thiz, relay_url != NULL ? 1 : 0);
}

JNIEXPORT void JNICALL Java_galmevel_mobile_Dmplayer__1cancel(JNIEnv *env, jobject thiz)
{
    relay_cancelled = 1;
}

JNIEXPORT void JNICALL Java_galmevel_mobile_Dmplayer__1release(JNIEnv *env, jobject thiz)
{
    drop_url();
    relay_type = 0;
    set_context(env, thiz, 0);
}

JNIEXPORT void JNICALL Java_galmevel_mobile_Dmplayer_native_1finalize(JNIEnv *env, jobject thiz)
{
    drop_url();
}
