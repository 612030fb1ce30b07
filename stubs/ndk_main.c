/*
 * Stand-in for the game's native engine libndk_main (not the engine itself).
 * It implements MainActivity's five native methods; each one only logs its call and
 * arguments through android.util.Log with the tag "ndk_main", and does nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void ndk_log(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "ndk_main");
	jstring text = (*env)->NewStringUTF(env, msg);
	(*env)->CallStaticIntMethod(env, log, d, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

JNIEXPORT void JNICALL Java_mitevel_app_MainActivity_ndkActivity(JNIEnv *env, jobject thiz, jint callType, jint step)
{
	char msg[64];
	snprintf(msg, sizeof(msg), "ndkActivity(%d,%d)", (int)callType, (int)step);
	ndk_log(env, msg);
}

JNIEXPORT void JNICALL Java_mitevel_app_MainActivity_ndkTouchEvent(JNIEnv *env, jobject thiz, jint action, jint id, jfloat x, jfloat y)
{
	char msg[96];
	snprintf(msg, sizeof(msg), "ndkTouchEvent(%d,%d,%.1f,%.1f)", (int)action, (int)id, (double)x, (double)y);
	ndk_log(env, msg);
}

JNIEXPORT void JNICALL Java_mitevel_app_MainActivity_ndkKeyEvent(JNIEnv *env, jobject thiz, jint flag, jint action, jint code)
{
	char msg[64];
	snprintf(msg, sizeof(msg), "ndkKeyEvent(%d,%d,%d)", (int)flag, (int)action, (int)code);
	ndk_log(env, msg);
}

JNIEXPORT void JNICALL Java_mitevel_app_MainActivity_ndkAcceleEvent(JNIEnv *env, jobject thiz, jlong timestamp, jfloat x, jfloat y, jfloat z)
{
	char msg[128];
	snprintf(msg, sizeof(msg), "ndkAcceleEvent(%lld,%.2f,%.2f,%.2f)", (long long)timestamp, (double)x, (double)y, (double)z);
	ndk_log(env, msg);
}

JNIEXPORT void JNICALL Java_mitevel_app_MainActivity_ndkGLRenderer(JNIEnv *env, jobject thiz, jint callType, jint step)
{
	char msg[64];
	snprintf(msg, sizeof(msg), "ndkGLRenderer(%d,%d)", (int)callType, (int)step);
	ndk_log(env, msg);
}
