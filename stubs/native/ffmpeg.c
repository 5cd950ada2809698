/*
 * Stand-in for the native library "ffmpeg_armv7_neon" (libffmpeg_armv7_neon.so), the codec
 * library that galmevel.DPlayer.DPlayer loads before its JNI player. It declares no Java native
 * methods; the stand-in only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
