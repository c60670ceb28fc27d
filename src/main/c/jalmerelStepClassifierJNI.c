/*
 * jalmerelStepClassifierJNI - motion classifier of the real-time shoe mode
 * (com.jalmerel.healthpedometer.activity.StepRecordAct).
 *
 * StepRecordAct feeds every shoe sample (4-sample rounded means of the int16 axes A, B, C)
 * to getStepMode() and expects 0 = walking, 1 = running, 2 = stairs.
 *
 * The "model" is the Java array StepRecordAct.classifierBuffer (byte[8000]); it holds the
 * classifier parameters written by stepClassifierInit() and the running state (a window of
 * recent samples and the last decisions), see struct Classifier. No C static state.
 *
 * Method: over a sliding window of WINDOW samples the mean of each axis estimates gravity
 * (over whole gait cycles the foot's own acceleration averages out), which also gives the
 * sensor scale (counts per g) without knowing the sensor's range. Each sample minus gravity is
 * split into a vertical part (along gravity) and a horizontal part. Then
 *   intensity      = RMS of the dynamic acceleration, in g;
 *   vertical share = vertical variance / total dynamic variance.
 * Running gives a large intensity; climbing stairs moves the foot up about as much as forward,
 * so at walking intensity a high vertical share means stairs; anything else is walking.
 * The last VOTES decisions are majority-voted to avoid flicker.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <string.h>

#define CLS_MAGIC 0x434C5331      /* "1SLC" */
#define WINDOW 64                 /* samples per analysis window */
#define HOP 16                    /* a new decision every HOP samples */
#define VOTES 3

enum { MODE_WALK = 0, MODE_RUN = 1, MODE_STAIRS = 2 };

typedef struct {
    int32_t magic, size;
    /* parameters (x1000) */
    int32_t run_intensity_milli_g;      /* RMS dynamic acceleration above which it is running */
    int32_t stairs_min_intensity_milli_g; /* below this, the motion is too weak to judge stairs */
    int32_t stairs_vertical_share_milli; /* vertical share above which it is stairs */
    /* state */
    int32_t count;                      /* samples seen (saturates) */
    int32_t pos;                        /* next write position in the window */
    int32_t since_decision;
    int32_t mode;                       /* current (voted) mode */
    int32_t votes[VOTES];
    int32_t vote_pos;
    int32_t decisions;                  /* decisions made so far (saturates) */
    int16_t a[WINDOW], b[WINDOW], c[WINDOW];
} Classifier;

typedef char classifier_fits[(sizeof(Classifier) <= 8000) ? 1 : -1];

static void classifier_reset(Classifier *m)
{
    memset(m, 0, sizeof(*m));
    m->magic = CLS_MAGIC;
    m->size = (int32_t)sizeof(Classifier);
    m->run_intensity_milli_g = 1400;
    m->stairs_min_intensity_milli_g = 250;
    m->stairs_vertical_share_milli = 600;
    m->mode = MODE_WALK;
}

static int16_t clamp16(int v) { return (int16_t)(v < -32768 ? -32768 : (v > 32767 ? 32767 : v)); }

/* Classifies the current window (see the file comment). */
static int classify_window(const Classifier *m)
{
    int n = m->count < WINDOW ? m->count : WINDOW;
    double ga = 0, gb = 0, gc = 0;
    for (int i = 0; i < n; i++) { ga += m->a[i]; gb += m->b[i]; gc += m->c[i]; }
    ga /= n; gb /= n; gc /= n;
    double g = sqrt(ga * ga + gb * gb + gc * gc);
    if (g < 1.0) return m->mode;                 /* no usable gravity reference */
    double ua = ga / g, ub = gb / g, uc = gc / g;  /* unit vector along gravity */

    double var_v = 0, var_all = 0;
    for (int i = 0; i < n; i++) {
        double da = m->a[i] - ga, db = m->b[i] - gb, dc = m->c[i] - gc;
        double vert = da * ua + db * ub + dc * uc;
        var_v += vert * vert;
        var_all += da * da + db * db + dc * dc;
    }
    var_v /= n; var_all /= n;
    double intensity = sqrt(var_all) / g;        /* in g */
    double share = var_all > 0 ? var_v / var_all : 0;

    if (intensity * 1000.0 > m->run_intensity_milli_g) return MODE_RUN;
    if (intensity * 1000.0 > m->stairs_min_intensity_milli_g
        && share * 1000.0 > m->stairs_vertical_share_milli) return MODE_STAIRS;
    return MODE_WALK;
}

/* Mode chosen by most of the last VOTES decisions (the newest breaks ties). */
static int vote(const Classifier *m, int newest)
{
    int cnt[3] = { 0, 0, 0 };
    for (int i = 0; i < VOTES; i++) if (m->votes[i] >= 0 && m->votes[i] <= 2) cnt[m->votes[i]]++;
    int best = newest;
    for (int k = 0; k < 3; k++) if (cnt[k] > cnt[best]) best = k;
    return best;
}

/* stepClassifierInit: writes the default parameters and an empty window into the model
 * buffer. Returns 0, or -1 when the buffer is missing or too small. */
JNIEXPORT jint JNICALL Java_com_jalmerel_healthpedometer_activity_StepRecordAct_stepClassifierInit(
        JNIEnv *env, jobject obj, jbyteArray model)
{
    (void)obj;
    if (model == NULL || (int)(*env)->GetArrayLength(env, model) < (int)sizeof(Classifier)) return -1;
    Classifier m;
    classifier_reset(&m);
    (*env)->SetByteArrayRegion(env, model, 0, (jsize)sizeof(m), (const jbyte *)&m);
    return 0;
}

/* getStepMode: adds one sample (axes A, B, C) and returns the current mode: 0 walking,
 * 1 running, 2 stairs. Walking until a first half window has been seen. */
JNIEXPORT jint JNICALL Java_com_jalmerel_healthpedometer_activity_StepRecordAct_getStepMode(
        JNIEnv *env, jobject obj, jbyteArray classifier, jint ax, jint ay, jint az)
{
    (void)obj;
    if (classifier == NULL || (int)(*env)->GetArrayLength(env, classifier) < (int)sizeof(Classifier))
        return MODE_WALK;
    Classifier m;
    (*env)->GetByteArrayRegion(env, classifier, 0, (jsize)sizeof(m), (jbyte *)&m);
    if (m.magic != CLS_MAGIC || m.size != (int32_t)sizeof(Classifier)) classifier_reset(&m);

    int p = m.pos >= 0 && m.pos < WINDOW ? m.pos : 0;
    m.a[p] = clamp16(ax);
    m.b[p] = clamp16(ay);
    m.c[p] = clamp16(az);
    m.pos = (p + 1) % WINDOW;
    if (m.count < 1000000) m.count++;

    if (m.count >= WINDOW / 2 && ++m.since_decision >= HOP) {
        m.since_decision = 0;
        int d = classify_window(&m);
        int vp = m.vote_pos >= 0 && m.vote_pos < VOTES ? m.vote_pos : 0;
        if (m.decisions == 0) {                  /* the first decision fills all votes */
            for (int i = 0; i < VOTES; i++) m.votes[i] = d;
        }
        if (m.decisions < 1000000) m.decisions++;
        m.votes[vp] = d;
        m.vote_pos = (vp + 1) % VOTES;
        m.mode = vote(&m, d);
    }
    (*env)->SetByteArrayRegion(env, classifier, 0, (jsize)sizeof(m), (const jbyte *)&m);
    return m.mode;
}
