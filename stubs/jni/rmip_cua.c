/*
 * Stand-in for the native library rmip_cua of the app's maker, which can't be had.
 * Only getCheckcode is called: it answers a hex digest (FNV-1a, 2 x 64 bit) of its four arguments.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

static uint64_t fnv(uint64_t h, JNIEnv *env, jstring s)
{
	const char *text, *c;
	if (s == NULL)
		return h;
	text = (*env)->GetStringUTFChars(env, s, NULL);
	for (c = text; *c; c++) {
		h ^= (unsigned char) *c;
		h *= 1099511628211ULL;
	}
	(*env)->ReleaseStringUTFChars(env, s, text);
	h ^= 0xff;
	return h * 1099511628211ULL;
}

JNIEXPORT jstring JNICALL Java_com_just_rmip_cua_jni_UserAuthric_getCheckcode(JNIEnv *env,
		jobject self, jstring a, jstring b, jstring c, jstring d)
{
	char out[33];
	uint64_t h1 = 14695981039346656037ULL, h2;
	h1 = fnv(fnv(fnv(fnv(h1, env, a), env, b), env, c), env, d);
	h2 = fnv(fnv(fnv(fnv(h1 ^ 0x5bd1e995ULL, env, d), env, c), env, b), env, a);
	snprintf(out, sizeof(out), "%016llx%016llx", (unsigned long long) h1, (unsigned long long) h2);
	return (*env)->NewStringUTF(env, out);
}
