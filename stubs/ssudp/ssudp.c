/*
 * Stand-in for the vendor's native library "ssudp", which can't be had.
 * Built by pom.xml (build/android.sh) into target/lib/libssudp.so and loaded
 * through java.library.path by System.loadLibrary("ssudp").
 * It implements only the natives that the Java code declares; the other files
 * of this folder hold them, grouped by the Java class that declares them.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    return JNI_VERSION_1_6;
}
