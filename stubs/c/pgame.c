/* Stands in for the game engine library (libpgame): every hook the Java side calls is logged in order; getLogBuffer() returns the log.
 * Asked for its debug preferences, it adds a few rows of its own, as a game's engine would. */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char *log_text;
static size_t log_len;
static jlong next_app = 1;

typedef struct { char *s; size_t len; } buf;

static void put(buf *b, const char *s)
{
	size_t n = strlen(s);
	b->s = realloc(b->s, b->len + n + 1);
	memcpy(b->s + b->len, s, n + 1);
	b->len += n;
}

static void put_string(JNIEnv *env, buf *b, jstring str)
{
	const char *chars;
	if (str == NULL) {
		put(b, "null");
		return;
	}
	chars = (*env)->GetStringUTFChars(env, str, NULL);
	put(b, chars);
	(*env)->ReleaseStringUTFChars(env, str, chars);
}

static void put_object(JNIEnv *env, buf *b, jobject obj)
{
	jclass cls;
	jstring str;
	if (obj == NULL) {
		put(b, "null");
		return;
	}
	cls = (*env)->FindClass(env, "java/lang/Object");
	str = (*env)->CallObjectMethod(env, obj, (*env)->GetMethodID(env, cls, "toString", "()Ljava/lang/String;"));
	put_string(env, b, str);
	(*env)->DeleteLocalRef(env, str);
	(*env)->DeleteLocalRef(env, cls);
}

/* Appends "name(arg, ...)\n" to the log. Each letter of types takes one argument:
 * i int, j long, z boolean, f float, d double, s String, a String[], b byte[], o any other object. */
static void note(JNIEnv *env, const char *name, const char *types, ...)
{
	buf b = { NULL, 0 };
	char num[64];
	const char *t;
	va_list ap;

	put(&b, name);
	put(&b, "(");
	va_start(ap, types);
	for (t = types; *t; t++) {
		if (t != types)
			put(&b, ", ");
		switch (*t) {
		case 'i': snprintf(num, sizeof num, "%d", (int)va_arg(ap, jint)); put(&b, num); break;
		case 'j': snprintf(num, sizeof num, "%lld", (long long)va_arg(ap, jlong)); put(&b, num); break;
		case 'z': put(&b, va_arg(ap, int) ? "true" : "false"); break;
		case 'f':
		case 'd': snprintf(num, sizeof num, "%g", va_arg(ap, double)); put(&b, num); break;
		case 's': put_string(env, &b, va_arg(ap, jstring)); break;
		case 'o': put_object(env, &b, va_arg(ap, jobject)); break;
		case 'b': {
			jbyteArray bytes = va_arg(ap, jbyteArray);
			if (bytes == NULL) {
				put(&b, "null");
			} else {
				snprintf(num, sizeof num, "byte[%d]", (int)(*env)->GetArrayLength(env, bytes));
				put(&b, num);
			}
			break;
		}
		case 'a': {
			jobjectArray strings = va_arg(ap, jobjectArray);
			jsize i, n;
			if (strings == NULL) {
				put(&b, "null");
				break;
			}
			n = (*env)->GetArrayLength(env, strings);
			put(&b, "[");
			for (i = 0; i < n; i++) {
				jstring str = (*env)->GetObjectArrayElement(env, strings, i);
				if (i > 0)
					put(&b, ", ");
				put_string(env, &b, str);
				(*env)->DeleteLocalRef(env, str);
			}
			put(&b, "]");
			break;
		}
		}
	}
	va_end(ap);
	put(&b, ")\n");

	pthread_mutex_lock(&lock);
	log_text = realloc(log_text, log_len + b.len + 1);
	memcpy(log_text + log_len, b.s, b.len + 1);
	log_len += b.len;
	pthread_mutex_unlock(&lock);
	free(b.s);
}

/* com.mirevo.engine.PhobicNativeInterface */

JNIEXPORT jlong JNICALL Java_com_mirevo_engine_PhobicNativeInterface_getNewApp(JNIEnv *env, jobject self, jstring appId, jstring appSecret, jstring versionName, jint versionCode, jobject nativeActivity)
{
	jlong app;
	note(env, "getNewApp", "sssio", appId, appSecret, versionName, versionCode, nativeActivity);
	pthread_mutex_lock(&lock);
	app = next_app++;
	pthread_mutex_unlock(&lock);
	return app;
}

JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_nativeSaveInstanceState(JNIEnv *env, jobject self, jobject outState) { note(env, "nativeSaveInstanceState", "o", outState); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_nativeRestoreInstanceState(JNIEnv *env, jobject self, jobject savedInstanceState) { note(env, "nativeRestoreInstanceState", "o", savedInstanceState); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_destroy(JNIEnv *env, jobject self) { note(env, "destroy", ""); }
JNIEXPORT jboolean JNICALL Java_com_mirevo_engine_PhobicNativeInterface_drawFrame(JNIEnv *env, jobject self) { note(env, "drawFrame", ""); return JNI_TRUE; }
JNIEXPORT jboolean JNICALL Java_com_mirevo_engine_PhobicNativeInterface_update(JNIEnv *env, jobject self) { note(env, "update", ""); return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_keyPress(JNIEnv *env, jobject self, jint keyCode, jdouble time) { note(env, "keyPress", "id", keyCode, time); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_keyLift(JNIEnv *env, jobject self, jint keyCode, jdouble time) { note(env, "keyLift", "id", keyCode, time); }
JNIEXPORT jboolean JNICALL Java_com_mirevo_engine_PhobicNativeInterface_backPressed(JNIEnv *env, jobject self) { note(env, "backPressed", ""); return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_didAccel(JNIEnv *env, jobject self, jfloat x, jfloat y, jfloat z) { note(env, "didAccel", "fff", x, y, z); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_start(JNIEnv *env, jobject self) { note(env, "start", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_stop(JNIEnv *env, jobject self) { note(env, "stop", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_surfaceCreated(JNIEnv *env, jobject self) { note(env, "surfaceCreated", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_surfaceChanged(JNIEnv *env, jobject self, jint width, jint height, jfloat refreshRate) { note(env, "surfaceChanged", "iif", width, height, refreshRate); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_surfaceDestroyed(JNIEnv *env, jobject self) { note(env, "surfaceDestroyed", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_appDidWake(JNIEnv *env, jobject self) { note(env, "appDidWake", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_appDidSleep(JNIEnv *env, jobject self) { note(env, "appDidSleep", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_externalStorageStateChanged(JNIEnv *env, jobject self, jboolean readable, jboolean writable) { note(env, "externalStorageStateChanged", "zz", readable, writable); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_touchDown(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jdouble time) { note(env, "touchDown", "iffd", id, x, y, time); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_touchMove(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jdouble time) { note(env, "touchMove", "iffd", id, x, y, time); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_touchLift(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jdouble time) { note(env, "touchLift", "iffd", id, x, y, time); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_touchCancel(JNIEnv *env, jobject self, jint id, jfloat x, jfloat y, jdouble time) { note(env, "touchCancel", "iffd", id, x, y, time); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_appLostFocus(JNIEnv *env, jobject self) { note(env, "appLostFocus", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_appBecameFocus(JNIEnv *env, jobject self) { note(env, "appBecameFocus", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_orientationChanged(JNIEnv *env, jobject self, jint newOrientation) { note(env, "orientationChanged", "i", newOrientation); }

JNIEXPORT jstring JNICALL Java_com_mirevo_engine_PhobicNativeInterface_getLogBuffer(JNIEnv *env, jobject self)
{
	jstring text;
	pthread_mutex_lock(&lock);
	text = (*env)->NewStringUTF(env, log_text != NULL ? log_text : "");
	pthread_mutex_unlock(&lock);
	return text;
}

JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_cancelClicked(JNIEnv *env, jclass cls, jint id) { note(env, "cancelClicked", "i", id); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_okClicked(JNIEnv *env, jclass cls, jint id) { note(env, "okClicked", "i", id); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_editorOpened(JNIEnv *env, jclass cls, jlong id, jobject dialog) { note(env, "editorOpened", "jo", id, dialog); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_editorClosed(JNIEnv *env, jclass cls, jlong id, jboolean ok) { note(env, "editorClosed", "jz", id, ok); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_editorChanged(JNIEnv *env, jclass cls, jlong id, jstring value) { note(env, "editorChanged", "js", id, value); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_setRefreshRate(JNIEnv *env, jobject self, jfloat refreshRate) { note(env, "setRefreshRate", "f", refreshRate); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_receivedNotification(JNIEnv *env, jclass cls, jobjectArray bundleData, jstring message, jlong id) { note(env, "receivedNotification", "asj", bundleData, message, id); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_reportException(JNIEnv *env, jobject self, jthrowable ex) { note(env, "reportException", "o", ex); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_interstitialClosed(JNIEnv *env, jclass cls) { note(env, "interstitialClosed", ""); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_interstitialFailed(JNIEnv *env, jclass cls, jstring message) { note(env, "interstitialFailed", "s", message); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_interstitialLoaded(JNIEnv *env, jclass cls, jstring data) { note(env, "interstitialLoaded", "s", data); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_interstitialUnloaded(JNIEnv *env, jclass cls, jstring data) { note(env, "interstitialUnloaded", "s", data); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_interstitialNotAvailable(JNIEnv *env, jclass cls, jstring data) { note(env, "interstitialNotAvailable", "s", data); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicNativeInterface_setOBBDownloadProgress(JNIEnv *env, jclass cls, jlong progress, jlong total) { note(env, "setOBBDownloadProgress", "jj", progress, total); }

/* com.mirevo.engine.Song */

JNIEXPORT void JNICALL Java_com_mirevo_engine_Song_songError(JNIEnv *env, jobject self, jlong songId, jstring path) { note(env, "songError", "js", songId, path); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_Song_songComplete(JNIEnv *env, jobject self, jlong songId, jstring path) { note(env, "songComplete", "js", songId, path); }
JNIEXPORT jbyteArray JNICALL Java_com_mirevo_engine_Song_nativeSaveState(JNIEnv *env, jclass cls, jlong songId) { note(env, "nativeSaveState", "j", songId); return (*env)->NewByteArray(env, 0); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_Song_nativeRestoreState(JNIEnv *env, jclass cls, jbyteArray state) { note(env, "nativeRestoreState", "b", state); }

/* com.mirevo.engine.PhobicGoogleIAPManager */

JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicGoogleIAPManager_connected(JNIEnv *env, jobject self, jobject service) { note(env, "connected", "o", service); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicGoogleIAPManager_disconnected(JNIEnv *env, jobject self) { note(env, "disconnected", ""); }
JNIEXPORT jboolean JNICALL Java_com_mirevo_engine_PhobicGoogleIAPManager_nonActivityResult(JNIEnv *env, jobject self, jint requestCode, jint resultCode, jobject data) { note(env, "nonActivityResult", "iio", requestCode, resultCode, data); return JNI_FALSE; }

/* com.mirevo.engine.PhobicPreferences */

JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicPreferences_setBoolPreference(JNIEnv *env, jclass cls, jobject view, jboolean value) { note(env, "setBoolPreference", "oz", view, value); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicPreferences_setFloatPreference(JNIEnv *env, jclass cls, jobject view, jfloat value) { note(env, "setFloatPreference", "of", view, value); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicPreferences_setStringPreference(JNIEnv *env, jclass cls, jobject view, jstring value) { note(env, "setStringPreference", "os", view, value); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicPreferences_setChoicePreference(JNIEnv *env, jclass cls, jobject view, jint index) { note(env, "setChoicePreference", "oi", view, index); }
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicPreferences_triggerPreference(JNIEnv *env, jclass cls, jobject view) { note(env, "triggerPreference", "o", view); }

/* Calls one add* method of the panel, unless an earlier one threw. */
static void add_row(JNIEnv *env, jobject prefs, const char *name, const char *sig, ...)
{
	va_list ap;
	jmethodID method;
	if ((*env)->ExceptionCheck(env))
		return;
	method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, prefs), name, sig);
	va_start(ap, sig);
	if (sig[strlen(sig) - 1] == 'V')
		(*env)->CallVoidMethodV(env, prefs, method, ap);
	else
		(*env)->DeleteLocalRef(env, (*env)->CallObjectMethodV(env, prefs, method, ap));
	va_end(ap);
}

static jobjectArray strings(JNIEnv *env, const char **items, jsize n)
{
	jobjectArray array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	jsize i;
	for (i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, array, i, (*env)->NewStringUTF(env, items[i]));
	return array;
}

#define S(text) (*env)->NewStringUTF(env, text)
#define CHOICE "(Ljava/lang/String;[Ljava/lang/String;I)Landroid/widget/Button;"

/* Two categories: Audio (checkbox, slider, choice) and Video (text, choice of the same title, trigger). */
JNIEXPORT void JNICALL Java_com_mirevo_engine_PhobicPreferences_configurePreferences(JNIEnv *env, jclass cls, jobject prefs)
{
	static const char *audio[] = { "Mono", "Stereo", "Surround" }, *video[] = { "Windowed", "Full" };
	note(env, "configurePreferences", "o", prefs);
	add_row(env, prefs, "addCategory", "(Ljava/lang/String;)V", S("Audio"));
	add_row(env, prefs, "addBoolPreference", "(Ljava/lang/String;Z)Landroid/widget/CheckBox;", S("Sound"), JNI_TRUE);
	add_row(env, prefs, "addFloatPreference", "(Ljava/lang/String;FFF)Landroid/widget/SeekBar;", S("Volume"), 2.5, 10.0, 2.0);
	add_row(env, prefs, "addChoicePreference", CHOICE, S("Mode"), strings(env, audio, 3), 0);
	add_row(env, prefs, "addCategory", "(Ljava/lang/String;)V", S("Video"));
	add_row(env, prefs, "addStringPreference", "(Ljava/lang/String;Ljava/lang/String;)Lcom/mirevo/engine/PhobicPreferences$PreferenceEditText;", S("Name"), S("x"));
	add_row(env, prefs, "addChoicePreference", CHOICE, S("Mode"), strings(env, video, 2), 1);
	add_row(env, prefs, "addTriggerPreference", "(Ljava/lang/String;Ljava/lang/String;)Landroid/widget/Button;", S("Reset"), S("Go"));
}
