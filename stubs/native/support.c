/*
 * Stand-in for the native start-up library libsupport that MyActivity loads
 * (not in the tree). Its init does nothing but say, through System.out, that it ran.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_ru_rendano_splash_MyActivity_init(JNIEnv *env, jobject activity) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, "libsupport stand-in: init ran"));
}
