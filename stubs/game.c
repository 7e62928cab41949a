/*
 * Stand-in for the game engine's native side (the real one is the game itself, not part of this project).
 * It implements the native methods that KDSDKManager calls:
 *     public native void login(String mid, String token);   when a sign-in completes
 *     public native void payFail();                          when a payment fails
 *     public native void payCancel();                        when the user closes the pay page
 * and prints "login <mid> <token>", "payFail" or "payCancel" through Java's System.out, so a run or a test sees
 * what the game received. The build compiles it into libgame.so, the library ProjectTK loads.
 */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *line)
{
	jclass systemClass = (*env)->FindClass(env, "java/lang/System");
	jfieldID outField = (*env)->GetStaticFieldID(env, systemClass, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, systemClass, outField);
	jclass printStreamClass = (*env)->GetObjectClass(env, out);
	jmethodID println = (*env)->GetMethodID(env, printStreamClass, "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_valvivex_common_KDSDKManager_login(JNIEnv *env, jobject self, jstring mid, jstring token)
{
	const char *m = mid ? (*env)->GetStringUTFChars(env, mid, NULL) : NULL;
	const char *t = token ? (*env)->GetStringUTFChars(env, token, NULL) : NULL;
	char line[512];
	snprintf(line, sizeof line, "login %s %s", m ? m : "null", t ? t : "null");
	if (m)
		(*env)->ReleaseStringUTFChars(env, mid, m);
	if (t)
		(*env)->ReleaseStringUTFChars(env, token, t);
	print(env, line);
}

JNIEXPORT void JNICALL Java_com_valvivex_common_KDSDKManager_payFail(JNIEnv *env, jobject self)
{
	print(env, "payFail");
}

JNIEXPORT void JNICALL Java_com_valvivex_common_KDSDKManager_payCancel(JNIEnv *env, jobject self)
{
	print(env, "payCancel");
}
