/*
 * MarianaFunctions: the native side of MarianaInterface. It trains and applies linear C-SVC
 * models with libsvm on the LIBSVM text rows that Problem and Predict write.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <libsvm/svm.h>

/* The rows of one LIBSVM text; every row's nodes end with index -1. */
struct rows {
	struct svm_problem prob;
	struct svm_node *nodes;
};

static void quiet(const char *s) {}

/* Each line is a label, then ascending id:value pairs; blank lines are skipped. */
static void readRows(JNIEnv *env, jstring text, struct rows *r)
{
	const char *start = (*env)->GetStringUTFChars(env, text, NULL), *c;
	char *end;
	int lines = 1, pairs = 0;
	long idx;
	struct svm_node *n;

	for (c = start; *c; c++) {
		if (*c == '\n') lines++;
		if (*c == ':') pairs++;
	}
	r->prob.l = 0;
	r->prob.y = malloc(lines * sizeof(double));
	r->prob.x = malloc(lines * sizeof(struct svm_node *));
	r->nodes = n = malloc((pairs + lines) * sizeof(struct svm_node));
	for (c = start; *c; c++) {
		while (*c == ' ' || *c == '\t') c++;
		if (*c == '\n' || !*c) {
			if (!*c) break;
			continue;
		}
		r->prob.y[r->prob.l] = strtod(c, &end);
		r->prob.x[r->prob.l++] = n;
		for (c = end; *c && *c != '\n'; c = end) {
			while (*c == ' ' || *c == '\t') c++;
			idx = strtol(c, &end, 10);
			if (*c == '\n' || end == c || *end != ':') break;
			n->index = (int) idx;
			n->value = strtod(end + 1, &end);
			n++;
		}
		(n++)->index = -1;
		while (*c && *c != '\n') c++;
		if (!*c) break;
	}
	(*env)->ReleaseStringUTFChars(env, text, start);
}

static void freeRows(struct rows *r)
{
	free(r->prob.y);
	free(r->prob.x);
	free(r->nodes);
}

/* Percentage of rows whose predicted label is their own; 0 when there are none. */
static double accuracy(const struct svm_model *model, const struct rows *r)
{
	int i, right = 0;

	for (i = 0; i < r->prob.l; i++)
		if (svm_predict(model, r->prob.x[i]) == r->prob.y[i]) right++;
	return r->prob.l ? 100.0 * right / r->prob.l : 0;
}

/* Trains on the first rows for each C, keeps the best on the validation rows, returns its text. */
JNIEXPORT jstring JNICALL Java_MarianaInterface_build(JNIEnv *env, jobject self, jstring train,
		jstring valid, jstring test)
{
	static const double costs[] = { 0.01, 0.1, 1, 10, 100 };
	struct rows tr, va, ts;
	struct svm_parameter param;
	struct svm_model *model, *best = NULL;
	double acc, bestAcc = -1, bestC = 0;
	char path[] = "/tmp/MarianaXXXXXX", *text;
	long size;
	unsigned i;
	FILE *f;
	jstring result;

	readRows(env, train, &tr);
	readRows(env, valid, &va);
	readRows(env, test, &ts);
	memset(&param, 0, sizeof(param));
	param.svm_type = C_SVC;
	param.kernel_type = LINEAR;
	param.cache_size = 100;
	param.eps = 0.001;
	param.shrinking = 1;
	svm_set_print_string_function(quiet);
	for (i = 0; i < sizeof(costs) / sizeof(costs[0]); i++) {
		param.C = costs[i];
		model = svm_train(&tr.prob, &param);
		acc = accuracy(model, &va);
		if (acc > bestAcc) {
			svm_free_and_destroy_model(&best);
			best = model;
			bestAcc = acc;
			bestC = costs[i];
		} else {
			svm_free_and_destroy_model(&model);
		}
	}
	printf("C = %g: validation accuracy %g%%, test accuracy %g%%\n", bestC, bestAcc,
			accuracy(best, &ts));
	fflush(stdout);

	/* the model text goes through a temporary file, which is removed afterwards */
	close(mkstemp(path));
	svm_save_model(path, best);
	f = fopen(path, "rb");
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	rewind(f);
	text = calloc(size + 1, 1);
	size = fread(text, 1, size, f);
	fclose(f);
	unlink(path);
	result = (*env)->NewStringUTF(env, text);

	free(text);
	svm_free_and_destroy_model(&best);
	freeRows(&tr);
	freeRows(&va);
	freeRows(&ts);
	return result;
}

/* One line a row: the predicted label and the decision value, positive for the label 1. */
JNIEXPORT jstring JNICALL Java_MarianaInterface_predict(JNIEnv *env, jobject self, jstring model,
		jstring input)
{
	struct rows in;
	struct svm_model *m;
	char path[] = "/tmp/MarianaXXXXXX", *out;
	const char *text = (*env)->GetStringUTFChars(env, model, NULL);
	int fd = mkstemp(path), i, len = 0;
	double label, *dec;
	jstring result;

	if (write(fd, text, strlen(text)) < 0) perror(path);
	close(fd);
	(*env)->ReleaseStringUTFChars(env, model, text);
	m = svm_load_model(path);
	unlink(path);
	if (m == NULL) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"),
				"not a LIBSVM model");
		return NULL;
	}

	readRows(env, input, &in);
	dec = calloc(m->nr_class * m->nr_class + 1, sizeof(double));
	out = malloc(in.prob.l * 64 + 1);
	out[0] = '\0';
	for (i = 0; i < in.prob.l; i++) {
		label = svm_predict_values(m, in.prob.x[i], dec);
		len += sprintf(out + len, "%g %g\n", label, m->label[0] == 1 ? dec[0] : -dec[0]);
	}
	result = (*env)->NewStringUTF(env, out);

	free(out);
	free(dec);
	freeRows(&in);
	svm_free_and_destroy_model(&m);
	return result;
}
