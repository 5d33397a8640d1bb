/*
 * Stand-in for the native library "EncryptXS" (libEncryptXS.so), which is not available: the JNI
 * functions that com.ixtaro.encryptlib.EncryptXS declares, written from that class alone.
 *
 * The key it hands out is this stub's own fixed test key (STANDIN_KEY below), not the real one, so
 * values encrypted with it do not match anything the real library produced. The ciphers are the
 * app's own Java ones, called back through JNI: the DES functions use com.ixtaro.encryptlib.PxDes
 * and the "Self" functions use com.ixtaro.encryptlib.PxSelf, on a copy of the input.
 *
 * Build: stubs/native/build.sh OUTDIR  (gives OUTDIR/libEncryptXS.so)
 */
#include <jni.h>
#include <string.h>

/* Stand-in key, 8 bytes for DES. Made up for this stub. */
static const jbyte STANDIN_KEY[8] = {'S', 'T', 'A', 'N', 'D', '-', 'I', 'N'};

/* A new Java byte[] holding the first len bytes of src (0 <= len <= src.length enforced). */
static jbyteArray copy_prefix(JNIEnv *env, jbyteArray src, jint len) {
    if (src == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, src);
    if (len < 0) len = 0;
    if (len > n) len = n;
    jbyteArray out = (*env)->NewByteArray(env, len);
    if (out == NULL) {
        return NULL;
    }
    jbyte *buf = (*env)->GetByteArrayElements(env, src, NULL);
    if (buf == NULL) {
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, out, 0, len, buf);
    (*env)->ReleaseByteArrayElements(env, src, buf, JNI_ABORT);
    return out;
}

/* The string's (modified) UTF-8 bytes as a Java byte[]; PxDes keys with the first 8 of them. */
static jbyteArray string_key(JNIEnv *env, jstring skey) {
    if (skey == NULL) {
        return NULL;
    }
    const char *utf = (*env)->GetStringUTFChars(env, skey, NULL);
    if (utf == NULL) {
        return NULL;
    }
    jsize n = (jsize) strlen(utf);
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) utf);
    }
    (*env)->ReleaseStringUTFChars(env, skey, utf);
    return out;
}

static jbyteArray standin_key(JNIEnv *env) {
    jbyteArray out = (*env)->NewByteArray(env, (jsize) sizeof(STANDIN_KEY));
    if (out != NULL) {
        (*env)->SetByteArrayRegion(env, out, 0, (jsize) sizeof(STANDIN_KEY), STANDIN_KEY);
    }
    return out;
}

/* PxDes.PxDes(key); then PxDes.Encrypt or Decrypt(src, len). */
static jbyteArray des(JNIEnv *env, jobject self, jbyteArray key, jbyteArray src, jint len, int encrypt) {
    if (key == NULL || src == NULL || (*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass cls = (*env)->FindClass(env, "com/ixtaro/encryptlib/PxDes");
    if (cls == NULL) return NULL;
    jmethodID setKey = (*env)->GetStaticMethodID(env, cls, "PxDes", "([B)V");
    if (setKey == NULL) return NULL;
    jmethodID op = (*env)->GetStaticMethodID(env, cls, encrypt ? "Encrypt" : "Decrypt", "([BI)[B");
    if (op == NULL) return NULL;
    (*env)->CallStaticVoidMethod(env, cls, setKey, key);
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, op, src, len);
}

/* PxSelf.PxSelf(skey, skey.length()); then PxSelf.EncryptSelf or DecryptSelf on a copy of src. */
static jbyteArray self_cipher(JNIEnv *env, jstring skey, jbyteArray src, jint len, int encrypt) {
    if (skey == NULL || src == NULL) {
        return NULL;
    }
    jbyteArray copy = copy_prefix(env, src, len);
    if (copy == NULL) return NULL;
    jclass cls = (*env)->FindClass(env, "com/ixtaro/encryptlib/PxSelf");
    if (cls == NULL) return NULL;
    jmethodID setKey = (*env)->GetStaticMethodID(env, cls, "PxSelf", "(Ljava/lang/String;I)V");
    if (setKey == NULL) return NULL;
    jmethodID op = (*env)->GetStaticMethodID(env, cls, encrypt ? "EncryptSelf" : "DecryptSelf", "([BI)[B");
    if (op == NULL) return NULL;
    (*env)->CallStaticVoidMethod(env, cls, setKey, skey, (*env)->GetStringLength(env, skey));
    if ((*env)->ExceptionCheck(env)) return NULL;
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, cls, op, copy, (*env)->GetArrayLength(env, copy));
}

/* public native byte[] encryptKey(); */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_encryptKey(JNIEnv *env, jobject self) {
    return standin_key(env);
}

/* public native byte[] encryptSelf(String skey, byte[] src, int len); */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_encryptSelf(JNIEnv *env, jobject self, jstring skey, jbyteArray src, jint len) {
    return self_cipher(env, skey, src, len, 1);
}

/* public native byte[] decryptSelf(String skey, byte[] dest, int len); */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_decryptSelf(JNIEnv *env, jobject self, jstring skey, jbyteArray dest, jint len) {
    return self_cipher(env, skey, dest, len, 0);
}

/* encryptDes and decryptDes are overloaded, so they use the long JNI names (with the signature). */

/* public native byte[] encryptDes(String skey, byte[] src, int len); */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_encryptDes__Ljava_lang_String_2_3BI(JNIEnv *env, jobject self, jstring skey, jbyteArray src, jint len) {
    return des(env, self, string_key(env, skey), src, len, 1);
}

/* public native byte[] decryptDes(String skey, byte[] dest, int len); */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_decryptDes__Ljava_lang_String_2_3BI(JNIEnv *env, jobject self, jstring skey, jbyteArray dest, jint len) {
    return des(env, self, string_key(env, skey), dest, len, 0);
}

/* public native byte[] encryptDes(byte[] src, int len); keyed with the stand-in key. */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_encryptDes___3BI(JNIEnv *env, jobject self, jbyteArray src, jint len) {
    return des(env, self, standin_key(env), src, len, 1);
}

/* public native byte[] decryptDes(byte[] dest, int len); keyed with the stand-in key. */
JNIEXPORT jbyteArray JNICALL
Java_com_ixtaro_encryptlib_EncryptXS_decryptDes___3BI(JNIEnv *env, jobject self, jbyteArray dest, jint len) {
    return des(env, self, standin_key(env), dest, len, 0);
}
