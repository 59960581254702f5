/*
 * Stand-in for the game's native library "cocos2dcpp" (the cocos2d-x game itself is not here).
 * Each JNI function only records its call and arguments through android.util.Log under the tag
 * "cocos2dcppStub".
 */
#include <jni.h>
#include <stdio.h>

static void record(JNIEnv *env, const char *call, jstring first, jstring second) {
	const char *a = first ? (*env)->GetStringUTFChars(env, first, NULL) : NULL;
	const char *b = second ? (*env)->GetStringUTFChars(env, second, NULL) : NULL;
	char message[512];
	snprintf(message, sizeof message, "%s%s%s%s%s", call, a ? " " : "", a ? a : "",
			b ? " " : "", b ? b : "");
	if (a) (*env)->ReleaseStringUTFChars(env, first, a);
	if (b) (*env)->ReleaseStringUTFChars(env, second, b);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i",
			"(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcppStub"),
			(*env)->NewStringUTF(env, message));
}

JNIEXPORT void JNICALL Java_com_xz_tower_uc_Tower_sendSid(JNIEnv *env, jclass c, jstring sid) {
	record(env, "sendSid", sid, NULL);
}

JNIEXPORT void JNICALL Java_com_xz_tower_uc_Tower_sendUID(JNIEnv *env, jclass c, jstring uid,
		jstring userName) {
	record(env, "sendUID", uid, userName);
}

JNIEXPORT void JNICALL Java_com_xz_tower_uc_Tower_eixtGame(JNIEnv *env, jclass c) {
	record(env, "eixtGame", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_xz_tower_uc_NativeToC_requestFeeSucceed(JNIEnv *env, jclass c) {
	record(env, "requestFeeSucceed", NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_xz_tower_uc_NativeToC_setSaveMode(JNIEnv *env, jclass c,
		jint save) {
	char call[32];
	snprintf(call, sizeof call, "setSaveMode %d", (int) save);
	record(env, call, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_xz_tower_uc_NativeToC_sendRequestCaneclBuy(JNIEnv *env, jclass c) {
	record(env, "sendRequestCaneclBuy", NULL, NULL);
}
