/*
 * jalmerelStepAndroidJNI - native side of com.jalmerel.StepDetector.
 *
 * Conventions used by the Java callers (see StepDetector.java):
 *   - height in cm, weight in kg, age in years, sex 0 = male / 1 = female;
 *   - distance in cm, calories in "cal" (kcal x 1000; the UI divides by 1000);
 *   - "sec"/"curSecond" = seconds since local midnight (0..86399);
 *   - all multi-byte values inside Java byte[] buffers are little-endian.
 *
 * State:
 *   - the step counter keeps its whole state in the Java array StepDetector.stepData
 *     (byte[15000]); see struct StepState below;
 *   - the weekly report keeps its inputs in StepDetector.dataBuffer (byte[20480]);
 *     see struct ReportState;
 *   - the only C static data are a mutex (the Java side calls in from the sensor thread,
 *     the UI and worker threads) and the last user profile seen (g_profile): the Java
 *     side expects stepGetDayCalorie(stepData, 1) and the distance helpers to know the
 *     user's body data although it passes none, and every code path that uses them first
 *     calls a function that does pass the profile (calcGoalSteps, calcHealthIndexJNI, ...).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdint.h>
#include <string.h>

/* ------------------------------------------------------------------------- */
/* Small helpers                                                              */
/* ------------------------------------------------------------------------- */

#define HOURS 24
#define MODULE_BYTES 96          /* one shoe module: 24 hours x (LE u16 running, LE u16 total) */
#define MAX_MODULES 10           /* StepDetector.prepareBuffers clamps to 10 modules */
#define DAY_SECONDS 86400

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static int clampi(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

static uint32_t rd_u32(const uint8_t *p)
{
    return (uint32_t)p[0] | ((uint32_t)p[1] << 8) | ((uint32_t)p[2] << 16) | ((uint32_t)p[3] << 24);
}
static int32_t rd_i32(const uint8_t *p) { return (int32_t)rd_u32(p); }
static unsigned rd_u16(const uint8_t *p) { return (unsigned)p[0] | ((unsigned)p[1] << 8); }

static void wr_i32(uint8_t *p, int32_t v)
{
    uint32_t u = (uint32_t)v;
    p[0] = (uint8_t)u; p[1] = (uint8_t)(u >> 8); p[2] = (uint8_t)(u >> 16); p[3] = (uint8_t)(u >> 24);
}
static void wr_u16(uint8_t *p, unsigned v) { p[0] = (uint8_t)v; p[1] = (uint8_t)(v >> 8); }

/* Copies up to max bytes of a Java byte[] into dst; returns the number copied (0 for null). */
static int get_bytes(JNIEnv *env, jbyteArray a, void *dst, int max)
{
    if (a == NULL || max <= 0) return 0;
    int n = (int)(*env)->GetArrayLength(env, a);
    if (n > max) n = max;
    if (n > 0) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)dst);
    return n;
}

/* Copies up to n bytes into a Java byte[] (truncated to the array length). */
static void put_bytes(JNIEnv *env, jbyteArray a, const void *src, int n)
{
    if (a == NULL || n <= 0) return;
    int len = (int)(*env)->GetArrayLength(env, a);
    if (n > len) n = len;
    if (n > 0) (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)src);
}

/* Reads `count` shoe modules (96 B each) from a Java array; returns the number really present. */
static int get_modules(JNIEnv *env, jbyteArray a, int count, uint8_t *dst)
{
    count = clampi(count, 0, MAX_MODULES);
    if (count == 0) return 0;
    int got = get_bytes(env, a, dst, count * MODULE_BYTES);
    return got / MODULE_BYTES;
}

/* ------------------------------------------------------------------------- */
/* User profile and body formulas                                             */
/* ------------------------------------------------------------------------- */

typedef struct { int height, weight, age, sex; } Profile;

/* Last profile passed by Java; defaults are an average adult. */
static Profile g_profile = { 170, 60, 30, 0 };

/* Replaces implausible values (e.g. a never-filled profile) by defaults. */
static Profile make_profile(int age, int height, int weight, int sex)
{
    Profile p;
    p.height = (height >= 80 && height <= 250) ? height : 170;
    p.weight = (weight >= 15 && weight <= 300) ? weight : 60;
    p.age = (age >= 3 && age <= 110) ? age : 30;   /* UserInfo.getAge() is "year - 0" when unset */
    p.sex = (sex == 1) ? 1 : 0;
    return p;
}

static void remember_profile(int age, int height, int weight, int sex)
{
    g_profile = make_profile(age, height, weight, sex);
}

/* Walking stride: 0.415 x height for men, 0.413 x height for women (cm). */
static double stride_cm(int height, int sex)
{
    if (height < 80 || height > 250) height = 170;
    return height * (sex == 1 ? 0.413 : 0.415);
}

/* Running strides are taken as 1.5 walking strides. */
#define RUN_STRIDE_FACTOR 1.5

/* Calories in cal (kcal x 1000) from distance:
 * walking 0.57 kcal per lb per mile (= 0.78 kcal/kg/km), running 1.036 kcal/kg/km. */
static double walk_cal(double weight, double distance_cm) { return 0.78 * weight * (distance_cm / 100000.0) * 1000.0; }
static double run_cal(double weight, double distance_cm) { return 1.036 * weight * (distance_cm / 100000.0) * 1000.0; }

/* Calories (cal) of a day with `steps` steps of which `running` were running steps. */
static int day_calories(const Profile *p, int steps, int running)
{
    if (steps < 0) steps = 0;
    running = clampi(running, 0, steps);
    double s = stride_cm(p->height, p->sex);
    double cal = walk_cal(p->weight, (steps - running) * s) + run_cal(p->weight, running * s * RUN_STRIDE_FACTOR);
    return (int)(cal + 0.5);
}

static double bmi_of(const Profile *p)
{
    double m = p->height / 100.0;
    return p->weight / (m * m);
}

/* Daily step goal: 10000 steps for adults (12000 under 18, 9000 at 50-64, 7500 from 65),
 * +1000 when overweight (BMI >= 24), +2000 when obese (BMI >= 28), -1000 when underweight
 * (BMI < 18.5); rounded to 500 and kept within 5000..15000. */
static int goal_steps(const Profile *p)
{
    int goal;
    if (p->age < 18) goal = 12000;
    else if (p->age < 50) goal = 10000;
    else if (p->age < 65) goal = 9000;
    else goal = 7500;
    double bmi = bmi_of(p);
    if (bmi >= 28.0) goal += 2000;
    else if (bmi >= 24.0) goal += 1000;
    else if (bmi < 18.5) goal -= 1000;
    goal = (goal + 250) / 500 * 500;
    return clampi(goal, 5000, 15000);
}

/* Health index 0..100 from today's steps and the six days before (index 0 = yesterday):
 *   60% activity    = 7-day average steps / goal (capped at 1),
 *   25% regularity  = share of the 7 days reaching 60% of the goal,
 *   15% body        = 100 for BMI 18.5..24, minus 10 per BMI unit outside (at least 40). */
static int health_index(const Profile *p, int today, const int prev[6])
{
    int goal = goal_steps(p);
    double sum = today > 0 ? today : 0;
    int active = today >= goal * 6 / 10 ? 1 : 0;
    for (int i = 0; i < 6; i++) {
        int s = prev[i] > 0 ? prev[i] : 0;
        sum += s;
        if (s >= goal * 6 / 10) active++;
    }
    double ratio = (sum / 7.0) / goal;
    if (ratio > 1.0) ratio = 1.0;
    double bmi = bmi_of(p), body = 100.0;
    if (bmi < 18.5) body -= (18.5 - bmi) * 10.0;
    else if (bmi >= 24.0) body -= (bmi - 24.0) * 10.0;
    if (body < 40.0) body = 40.0;
    double idx = 0.60 * ratio * 100.0 + 0.25 * (active * 100.0 / 7.0) + 0.15 * body;
    return clampi((int)(idx + 0.5), 0, 100);
}

/* ------------------------------------------------------------------------- */
/* Merging phone hours with shoe modules                                      */
/* ------------------------------------------------------------------------- */

typedef struct {
    int total[HOURS];    /* combined steps of the hour */
    int running[HOURS];  /* running steps of the hour (shoe hours only) */
    int shoe[HOURS];     /* 1 = the hour was taken from a shoe module, 0 = from the phone */
    int sum;             /* combined day total */
    int run_sum;
} Merged;

/* Best shoe reading of one hour over all modules: the module with the most steps wins
 * (one person wears one pair at a time, and the same shoe can appear both as offline and as
 * real-time module, so modules are never added up). 0xFFFF/0xFFFF means "no data". */
static void shoe_hour(const uint8_t *mods, int n, int h, int *total, int *running)
{
    for (int m = 0; m < n; m++) {
        const uint8_t *p = mods + m * MODULE_BYTES + h * 4;
        unsigned lo = rd_u16(p), hi = rd_u16(p + 2);
        if (lo == 0xFFFF && hi == 0xFFFF) continue;
        if ((int)hi > *total) {
            *total = (int)hi;
            *running = (int)(lo > hi ? hi : lo);
        }
    }
}

/* Per hour, the larger of the phone count and the best shoe count is kept. */
static void merge_day(const int phone[HOURS], const uint8_t *off, int n_off,
                      const uint8_t *rt, int n_rt, Merged *out)
{
    memset(out, 0, sizeof(*out));
    for (int h = 0; h < HOURS; h++) {
        int st = 0, sr = 0;
        shoe_hour(off, n_off, h, &st, &sr);
        shoe_hour(rt, n_rt, h, &st, &sr);
        int ph = phone ? (phone[h] > 0 ? phone[h] : 0) : 0;
        if (st > ph) {
            out->total[h] = st; out->running[h] = sr; out->shoe[h] = 1;
        } else {
            out->total[h] = ph;
        }
        out->sum += out->total[h];
        out->run_sum += out->running[h];
    }
}

/* Packs a merge into the 96-byte stepAfterSyn layout read by StepDetector.synModuleStepData:
 *   phone hour: low16 = steps << 1 (bit 0 = 0), high16 = steps;
 *   shoe hour:  low16 = (running << 1) | 1,      high16 = combined steps.
 * Java reads the halves as signed shorts, hence the 16383 / 32767 caps. */
static void pack_merged(const Merged *m, uint8_t out[MODULE_BYTES])
{
    for (int h = 0; h < HOURS; h++) {
        int t = clampi(m->total[h], 0, 32767);
        if (m->shoe[h]) {
            wr_u16(out + h * 4, ((unsigned)clampi(m->running[h], 0, 16383) << 1) | 1u);
        } else {
            wr_u16(out + h * 4, (unsigned)clampi(t, 0, 16383) << 1);
        }
        wr_u16(out + h * 4 + 2, (unsigned)t);
    }
}

/* Selection of sources by StepDetector.defaultMode: 3 all, 2 phone, 0 offline shoes, 1 real-time shoes. */
static int mode_phone(int mode) { return mode == 2 || mode == 3 || mode < 0 || mode > 3; }
static int mode_offline(int mode) { return mode == 0 || mode == 3 || mode < 0 || mode > 3; }
static int mode_realtime(int mode) { return mode == 1 || mode == 3 || mode < 0 || mode > 3; }

/* ------------------------------------------------------------------------- */
/* Counter state kept in StepDetector.stepData                                */
/* ------------------------------------------------------------------------- */

#define STATE_MAGIC 0x53544550   /* "PETS" */

/* Peak/threshold step detector on the acceleration magnitude. */
typedef struct {
    int32_t init;
    float lp;             /* low-passed magnitude (m/s^2), time constant DET_TAU_LP */
    float base;           /* slow baseline (gravity + sensor offset), time constant DET_TAU_BASE */
    float amp;            /* average peak height above the baseline of recent steps */
    float peak;           /* highest value of the current swing */
    float dt_avg;         /* average sample interval (s) */
    int32_t phase;        /* 0 below +thr, 1 went above +thr and waits for -thr, 2 below -thr */
    uint32_t clock_ms;    /* detector clock: sum of sample intervals */
    uint32_t last_step_ms;
    uint32_t last_interval_ms; /* interval before the last step (0 = none yet) */
    int32_t have_step;
    int32_t pending;      /* candidate steps not yet confirmed */
    int32_t walking;      /* 1 once DET_CONFIRM rhythmic steps were seen */
} Detector;

typedef struct {
    int32_t magic;
    int32_t size;
    int32_t mode;                 /* StepDetector.defaultMode at init */
    int32_t sample_rate;          /* Hz, 0 = unknown */
    int32_t import_option;
    int32_t last_sec;             /* seconds since midnight at the last update */
    uint32_t last_ts;             /* last sample timestamp (ms, StepDetector.sumBuffer) */
    int32_t have_ts;
    int32_t ts_sec;               /* seconds since midnight when last_ts was taken */
    int32_t days_rolled;          /* midnights seen since init */
    int32_t phone_hour[HOURS];    /* today's phone steps per hour */
    int32_t n_off, n_rt;          /* today's shoe modules */
    uint8_t off_shoe[MAX_MODULES * MODULE_BYTES];
    uint8_t rt_shoe[MAX_MODULES * MODULE_BYTES];
    Detector det;
    /* GPS activity (StepCounterActivity) */
    int32_t gps_open, gps_start_sec, gps_phone_steps, gps_steps, gps_distance_cm;
    /* single activity: 0 idle, 1 running, 2 finished */
    int32_t sa_state, sa_start_sec, sa_elapsed, sa_steps;
} StepState;

/* The state must fit in StepDetector.stepData (byte[15000]). */
typedef char step_state_fits[(sizeof(StepState) <= 15000) ? 1 : -1];

/* Loads the state; returns 1 when stepData holds an initialized state. */
static int load_state(JNIEnv *env, jbyteArray a, StepState *s)
{
    memset(s, 0, sizeof(*s));
    if (a == NULL || (int)(*env)->GetArrayLength(env, a) < (int)sizeof(StepState)) return 0;
    (*env)->GetByteArrayRegion(env, a, 0, (jsize)sizeof(StepState), (jbyte *)s);
    if (s->magic != STATE_MAGIC || s->size != (int32_t)sizeof(StepState)) {
        memset(s, 0, sizeof(*s));
        return 0;
    }
    return 1;
}

static void save_state(JNIEnv *env, jbyteArray a, const StepState *s)
{
    if (a == NULL || (int)(*env)->GetArrayLength(env, a) < (int)sizeof(StepState)) return;
    (*env)->SetByteArrayRegion(env, a, 0, (jsize)sizeof(StepState), (const jbyte *)s);
}

/* Fresh state for a day that starts at `sec`. */
static void state_reset(StepState *s, int sec, int mode)
{
    memset(s, 0, sizeof(*s));
    s->magic = STATE_MAGIC;
    s->size = (int32_t)sizeof(StepState);
    s->mode = mode;
    s->last_sec = clampi(sec, 0, DAY_SECONDS - 1);
}

/* Starts a new day when midnight has passed since the last update: the clock went back by more
 * than an hour (a DST change is exactly one hour), or the time elapsed since the last sample
 * (ms_since_sample, -1 = unknown) carries that sample's time (ts_sec) past 24:00; the second test
 * catches gaps of more than a day. Today's hour bins and shoe modules are cleared; the
 * detector, the GPS module and a single activity keep running. */
static void check_new_day(StepState *s, int sec, long ms_since_sample)
{
    if (sec < 0 || sec >= DAY_SECONDS) return;
    int rolled = 0;
    if (s->last_sec - sec > 3600 + 60) rolled = 1;
    else if (ms_since_sample >= 0 && s->have_ts && s->ts_sec + ms_since_sample / 1000 >= DAY_SECONDS) rolled = 1;
    if (rolled) {
        memset(s->phone_hour, 0, sizeof(s->phone_hour));
        s->n_off = s->n_rt = 0;
        memset(s->off_shoe, 0, sizeof(s->off_shoe));
        memset(s->rt_shoe, 0, sizeof(s->rt_shoe));
        s->days_rolled++;
    }
    s->last_sec = sec;
}

/* Today's merge from the state, honouring the source mode. */
static void state_merge(const StepState *s, int mode, Merged *m)
{
    merge_day(mode_phone(mode) ? s->phone_hour : NULL,
              s->off_shoe, mode_offline(mode) ? s->n_off : 0,
              s->rt_shoe, mode_realtime(mode) ? s->n_rt : 0, m);
}

static int state_total(const StepState *s, int mode)
{
    Merged m;
    state_merge(s, mode, &m);
    return m.sum;
}

/* ------------------------------------------------------------------------- */
/* Step detector                                                              */
/* ------------------------------------------------------------------------- */

#ifndef DET_TAU_LP
#define DET_TAU_LP 0.04f        /* s: removes jitter above ~4 Hz */
#endif
#ifndef DET_TAU_BASE
#define DET_TAU_BASE 1.5f       /* s: baseline follows gravity, not the steps */
#endif
#ifndef DET_MIN_THR
#define DET_MIN_THR 0.5f        /* m/s^2: a swing must exceed +-0.5 m/s^2 around the baseline */
#endif
#ifndef DET_THR_RATIO
#define DET_THR_RATIO 0.3f      /* threshold = 30% of the recent peak height */
#endif
#ifndef DET_MIN_INTERVAL
#define DET_MIN_INTERVAL 250u   /* ms: at most 4 steps/s */
#endif
#ifndef DET_MAX_INTERVAL
#define DET_MAX_INTERVAL 2000u  /* ms: a longer pause ends the walk */
#endif
#ifndef DET_CONFIRM
#define DET_CONFIRM 5           /* rhythmic steps needed before counting starts */
#endif
#ifndef DET_REGULARITY
#define DET_REGULARITY 0.7f     /* while confirming, each interval must be within 0.7..1/0.7 of the previous */
#endif
#ifndef DET_GAP
#define DET_GAP 1.0f            /* s: a longer gap between samples restarts the filters */
#endif

static void det_restart(Detector *d, float m)
{
    d->lp = m;
    d->base = m;
    d->phase = 0;
    d->peak = 0.0f;
    d->pending = 0;
    d->walking = 0;
    d->have_step = 0;
    d->last_interval_ms = 0;
    d->amp = 0.0f;
    d->init = 1;
}

static float det_threshold(const Detector *d)
{
    float thr = DET_THR_RATIO * d->amp;
    return thr < DET_MIN_THR ? DET_MIN_THR : thr;
}

/* Feeds one magnitude sample (m/s^2) taken dt seconds after the previous one (dt <= 0: unknown).
 * A step is one full swing of the filtered magnitude: above +thr, then below -thr. Steps count
 * only inside a rhythm (250..2000 ms apart); the first DET_CONFIRM steps of a walk must also
 * come at regular intervals, are held back, and are released together once the rhythm is
 * confirmed. Returns the steps to add now. */
static int det_feed(Detector *d, float m, float dt)
{
    if (!d->init) {
        d->dt_avg = 0.06f;   /* SENSOR_DELAY_UI: about 60 ms */
        det_restart(d, m);
        return 0;
    }
    if (dt > DET_GAP) {                /* samples stopped (paused, sensor off) */
        d->clock_ms += (uint32_t)(dt * 1000.0f);
        det_restart(d, m);
        return 0;
    }
    if (dt <= 0.0f) dt = d->dt_avg;
    else d->dt_avg += 0.05f * (dt - d->dt_avg);
    d->clock_ms += (uint32_t)(dt * 1000.0f + 0.5f);

    d->lp += dt / (DET_TAU_LP + dt) * (m - d->lp);
    d->base += dt / (DET_TAU_BASE + dt) * (m - d->base);
    float x = d->lp - d->base;
    float thr = det_threshold(d);
    int add = 0;

    /* a walk ends after DET_MAX_INTERVAL without a step */
    if (d->have_step && d->clock_ms - d->last_step_ms > DET_MAX_INTERVAL) {
        d->walking = 0;
        d->pending = 0;
        d->have_step = 0;
        d->last_interval_ms = 0;
        d->amp = 0.0f;
    }

    switch (d->phase) {
    case 0:
    case 2:
        if (x > thr) { d->phase = 1; d->peak = x; }
        break;
    case 1:
        if (x > d->peak) d->peak = x;
        if (x < -thr) {
            d->phase = 2;
            uint32_t interval = d->clock_ms - d->last_step_ms;
            if (d->have_step && interval < DET_MIN_INTERVAL) break;   /* bounce */
            d->amp = d->amp <= 0.0f ? d->peak : 0.7f * d->amp + 0.3f * d->peak;
            if (!d->have_step) {
                d->pending = 1;
                interval = 0;
            } else if (d->walking) {
                add = 1;
            } else if (d->last_interval_ms > 0
                       && (interval < DET_REGULARITY * d->last_interval_ms
                           || interval * DET_REGULARITY > d->last_interval_ms)) {
                d->pending = 1;             /* irregular: this step starts a new candidate run */
            } else if (++d->pending >= DET_CONFIRM) {
                d->walking = 1;
                add = d->pending;
                d->pending = 0;
            }
            d->have_step = 1;
            d->last_step_ms = d->clock_ms;
            d->last_interval_ms = interval;
        }
        break;
    }
    return add;
}

/* ------------------------------------------------------------------------- */
/* JNI: counting and state                                                    */
/* ------------------------------------------------------------------------- */

/* stepInitJNI: resets the counter and seeds today's hours from the stored record
 * (phoneBuff = 24 LE int32 phone steps, remoteShoeBuff / realTimeShoeBuff = shoe modules of
 * 96 B). The detector keeps running if it already was. Returns 0 on success, -1 when stepData
 * is missing or too small (Java then retries on the next sample). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_stepInitJNI(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint sampleRate, jint curSecond, jint importverOption,
        jbyteArray phoneBuff, jbyteArray remoteShoeBuff, jint remoteShoeSegments,
        jbyteArray realTimeShoeBuff, jint realTimeShoeConutInBlock, jint mode)
{
    (void)obj;
    if (stepData == NULL || (int)(*env)->GetArrayLength(env, stepData) < (int)sizeof(StepState)) return -1;
    pthread_mutex_lock(&g_lock);
    StepState old, s;
    int had = load_state(env, stepData, &old);
    state_reset(&s, curSecond, mode);
    if (had) {                      /* keep the walk in progress and running activities */
        s.det = old.det;
        s.last_ts = old.last_ts;
        s.have_ts = old.have_ts;
        s.ts_sec = old.ts_sec;
        s.gps_open = old.gps_open; s.gps_start_sec = old.gps_start_sec;
        s.gps_phone_steps = old.gps_phone_steps; s.gps_steps = old.gps_steps;
        s.gps_distance_cm = old.gps_distance_cm;
        s.sa_state = old.sa_state; s.sa_start_sec = old.sa_start_sec;
        s.sa_elapsed = old.sa_elapsed; s.sa_steps = old.sa_steps;
    }
    s.sample_rate = sampleRate > 0 ? sampleRate : 0;
    s.import_option = importverOption;
    if (s.sample_rate > 0 && !s.det.init) s.det.dt_avg = 1.0f / (float)s.sample_rate;

    uint8_t buf[HOURS * 4];
    memset(buf, 0, sizeof(buf));
    get_bytes(env, phoneBuff, buf, sizeof(buf));
    for (int h = 0; h < HOURS; h++) {
        int v = rd_i32(buf + h * 4);
        s.phone_hour[h] = v > 0 ? v : 0;
    }
    s.n_off = get_modules(env, remoteShoeBuff, remoteShoeSegments, s.off_shoe);
    s.n_rt = get_modules(env, realTimeShoeBuff, realTimeShoeConutInBlock, s.rt_shoe);
    save_state(env, stepData, &s);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* stepCnt: runs the detector over a batch of `cnt` samples (x/y/z = LE int32, m/s^2 x 2048;
 * movct = LE uint32 ms timestamps) and adds the steps to the hour of `sec`. Returns today's
 * merged step total. ostbuf (40 B) receives 10 LE int32: merged total, phone total, steps of
 * this batch, hour, phone steps of that hour, walking flag, pending steps, threshold and
 * baseline (x1000, m/s^2), average sample interval (ms). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_stepCnt(JNIEnv *env, jobject obj,
        jbyteArray stptalk, jbyteArray xbuf, jbyteArray ybuf, jbyteArray zbuf, jint cnt,
        jbyteArray ostbuf, jint sec, jbyteArray movct)
{
    (void)obj;
    enum { MAXS = 100 };
    uint8_t bx[MAXS * 4], by[MAXS * 4], bz[MAXS * 4], bt[MAXS * 4];
    int n = clampi(cnt, 0, MAXS);
    int nx = get_bytes(env, xbuf, bx, n * 4) / 4;
    int ny = get_bytes(env, ybuf, by, n * 4) / 4;
    int nz = get_bytes(env, zbuf, bz, n * 4) / 4;
    int nt = get_bytes(env, movct, bt, n * 4) / 4;
    if (nx < n) n = nx;
    if (ny < n) n = ny;
    if (nz < n) n = nz;
    sec = clampi(sec, 0, DAY_SECONDS - 1);

    pthread_mutex_lock(&g_lock);
    StepState s;
    if (!load_state(env, stptalk, &s)) state_reset(&s, sec, 3);

    /* time from the previous sample to the last one of this batch (sec is that sample's time) */
    long elapsed = -1;
    if (nt > 0 && s.have_ts) {
        int32_t d = (int32_t)(rd_u32(bt + (nt - 1) * 4) - s.last_ts);
        if (d >= 0) elapsed = d;
    }
    check_new_day(&s, sec, elapsed);

    int added = 0;
    for (int i = 0; i < n; i++) {
        double x = rd_i32(bx + i * 4) / 2048.0, y = rd_i32(by + i * 4) / 2048.0, z = rd_i32(bz + i * 4) / 2048.0;
        float mag = (float)sqrt(x * x + y * y + z * z);
        float dt = 0.0f;
        if (i < nt) {
            uint32_t ts = rd_u32(bt + i * 4);
            if (s.have_ts) {
                int32_t d = (int32_t)(ts - s.last_ts);   /* negative after Java's 10-day rebase */
                dt = d > 0 ? d / 1000.0f : 0.0f;
            }
            s.last_ts = ts;
            s.have_ts = 1;
        }
        added += det_feed(&s.det, mag, dt);
    }

    if (nt > 0) s.ts_sec = sec;
    int hour = sec / 3600;
    s.phone_hour[hour] += added;
    if (s.gps_open) s.gps_phone_steps += added;
    if (s.sa_state == 1) s.sa_steps += added;

    int total = state_total(&s, s.mode);
    save_state(env, stptalk, &s);

    int phone_total = 0;
    for (int h = 0; h < HOURS; h++) phone_total += s.phone_hour[h];
    int32_t out[10] = { total, phone_total, added, hour, s.phone_hour[hour], s.det.walking,
                        s.det.pending, (int32_t)(det_threshold(&s.det) * 1000.0f),
                        (int32_t)(s.det.base * 1000.0f), (int32_t)(s.det.dt_avg * 1000.0f) };
    pthread_mutex_unlock(&g_lock);

    uint8_t ob[40];
    for (int i = 0; i < 10; i++) wr_i32(ob + i * 4, out[i]);
    put_bytes(env, ostbuf, ob, sizeof(ob));
    return total;
}

/* getCurrentStepJNI: today's step total, phone hours merged with the shoe modules, for the
 * sources selected by `padding` (= StepDetector.defaultMode). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getCurrentStepJNI(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint padding)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int total = load_state(env, stepData, &s) ? state_total(&s, padding) : 0;
    pthread_mutex_unlock(&g_lock);
    return total;
}

/* getMobileSegmentStepData: (hour << 16) | phone steps of that hour, for the hour of
 * currentTs (seconds since midnight). Starts a new day first if midnight has passed. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getMobileSegmentStepData(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint currentTs)
{
    (void)obj;
    int sec = clampi(currentTs, 0, DAY_SECONDS - 1);
    int hour = sec / 3600, steps = 0;
    pthread_mutex_lock(&g_lock);
    StepState s;
    if (load_state(env, stepData, &s)) {
        check_new_day(&s, sec, -1);
        save_state(env, stepData, &s);
        steps = s.phone_hour[hour];
    }
    pthread_mutex_unlock(&g_lock);
    return (jint)(((uint32_t)hour << 16) | ((uint32_t)steps & 0xFFFFu));
}

/* stepGetDayCalorie: today's calories (cal) from the merged day: walking steps at the walking
 * stride, the shoes' running steps at the running stride, with the last known profile. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_stepGetDayCalorie(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint type)
{
    (void)obj; (void)type;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int cal = 0;
    if (load_state(env, stepData, &s)) {
        Merged m;
        state_merge(&s, s.mode, &m);
        cal = day_calories(&g_profile, m.sum, m.run_sum);
    }
    pthread_mutex_unlock(&g_lock);
    return cal;
}

/* stepClose: stops the detector (drops a walk not yet confirmed) but keeps today's counts.
 * Returns today's total. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_stepClose(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint padding)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int total = 0;
    if (load_state(env, stepData, &s)) {
        memset(&s.det, 0, sizeof(s.det));
        s.have_ts = 0;
        total = state_total(&s, padding);
        save_state(env, stepData, &s);
    }
    pthread_mutex_unlock(&g_lock);
    return total;
}

/* synModuleStepDataJNI: merges one day per hour (phone vs the best shoe module), writes the
 * 96-byte stepAfterSyn and returns the merged day total. shoeInvisibleParam = 1 means "this
 * is today": the shoe modules are then stored in the counter state (so getCurrentStep and
 * stepGetDayCalorie include them) and the phone hours use the larger of the given hours and
 * the live counter's. `param` is the source mode (the buffers were already filtered by Java). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_synModuleStepDataJNI(JNIEnv *env, jobject obj,
        jbyteArray stepData, jbyteArray stepAfterSyn, jbyteArray phoneStepSegment,
        jbyteArray remoteShoeSteps, jint remoteShoeSegments, jint curSecond, jint shoeInvisibleParam,
        jbyteArray realTimeShoeSteps, jint realTimeShoeOfRemote, jint param)
{
    (void)obj;
    uint8_t off[MAX_MODULES * MODULE_BYTES], rt[MAX_MODULES * MODULE_BYTES];
    uint8_t buf[HOURS * 4];
    int phone[HOURS];

    pthread_mutex_lock(&g_lock);
    memset(buf, 0, sizeof(buf));
    get_bytes(env, phoneStepSegment, buf, sizeof(buf));
    for (int h = 0; h < HOURS; h++) {
        int v = mode_phone(param) ? rd_i32(buf + h * 4) : 0;
        phone[h] = v > 0 ? v : 0;
    }
    int n_off = mode_offline(param) ? get_modules(env, remoteShoeSteps, remoteShoeSegments, off) : 0;
    int n_rt = mode_realtime(param) ? get_modules(env, realTimeShoeSteps, realTimeShoeOfRemote, rt) : 0;

    StepState s;
    if (shoeInvisibleParam == 1 && load_state(env, stepData, &s)) {
        check_new_day(&s, clampi(curSecond, 0, DAY_SECONDS - 1), -1);
        for (int h = 0; h < HOURS; h++) {
            if (mode_phone(param) && s.phone_hour[h] > phone[h]) phone[h] = s.phone_hour[h];
        }
        s.n_off = n_off;
        s.n_rt = n_rt;
        memset(s.off_shoe, 0, sizeof(s.off_shoe));
        memset(s.rt_shoe, 0, sizeof(s.rt_shoe));
        memcpy(s.off_shoe, off, (size_t)n_off * MODULE_BYTES);
        memcpy(s.rt_shoe, rt, (size_t)n_rt * MODULE_BYTES);
        save_state(env, stepData, &s);
    }

    Merged m;
    merge_day(phone, off, n_off, rt, n_rt, &m);
    pthread_mutex_unlock(&g_lock);

    uint8_t out[MODULE_BYTES];
    pack_merged(&m, out);
    put_bytes(env, stepAfterSyn, out, sizeof(out));
    return m.sum;
}

/* getShoeSegmentNum: how long a shoe was used that day, as the number of hours (0..24) in
 * which the module (96 B) recorded steps; expertData, when a different module, is counted
 * together with it (StepPackets passes the same module twice). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getShoeSegmentNum(JNIEnv *env, jobject obj,
        jbyteArray stepData, jbyteArray expertData)
{
    (void)obj;
    uint8_t a[MODULE_BYTES], b[MODULE_BYTES];
    memset(a, 0, sizeof(a));
    memset(b, 0, sizeof(b));
    int na = get_bytes(env, stepData, a, sizeof(a)) / 4;
    int nb = get_bytes(env, expertData, b, sizeof(b)) / 4;
    int hours = 0;
    for (int h = 0; h < HOURS; h++) {
        int used = 0;
        if (h < na) { unsigned lo = rd_u16(a + h * 4), hi = rd_u16(a + h * 4 + 2);
                      if (hi > 0 && !(lo == 0xFFFF && hi == 0xFFFF)) used = 1; }
        if (h < nb) { unsigned lo = rd_u16(b + h * 4), hi = rd_u16(b + h * 4 + 2);
                      if (hi > 0 && !(lo == 0xFFFF && hi == 0xFFFF)) used = 1; }
        hours += used;
    }
    return hours;
}

/* ------------------------------------------------------------------------- */
/* JNI: pure calculators                                                      */
/* ------------------------------------------------------------------------- */

/* stepCalcDistance: distance in cm = steps x walking stride (height, last known sex). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_stepCalcDistance(JNIEnv *env, jobject obj,
        jint stepCount, jint height)
{
    (void)env; (void)obj;
    if (stepCount <= 0) return 0;
    pthread_mutex_lock(&g_lock);
    int sex = g_profile.sex;
    pthread_mutex_unlock(&g_lock);
    return (jint)(stepCount * stride_cm(height, sex) + 0.5);
}

/* calcGoalSteps: daily step goal from age, height, weight and sex (see goal_steps). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_calcGoalSteps(JNIEnv *env, jobject obj,
        jint age, jint height, jint weight, jint sex)
{
    (void)env; (void)obj;
    pthread_mutex_lock(&g_lock);
    remember_profile(age, height, weight, sex);
    Profile p = g_profile;
    pthread_mutex_unlock(&g_lock);
    return goal_steps(&p);
}

/* calcCalorieRunWalk: calories (cal) of `steps` walking steps: distance from the stride of
 * (height, gender) and 0.78 kcal/kg/km. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_calcCalorieRunWalk(JNIEnv *env, jobject obj,
        jint height, jint weight, jint gender, jint steps)
{
    (void)env; (void)obj;
    Profile p = make_profile(30, height, weight, gender);
    return day_calories(&p, steps, 0);
}

/* calcHealthIndexJNI: health index 0..100 from today's steps ("activityLevel") and the six
 * previous days (yesterday first). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_calcHealthIndexJNI(JNIEnv *env, jobject obj,
        jint age, jint height, jint weight, jint sex, jint activityLevel, jint d1, jint d2, jint d3,
        jint d4, jint d5, jint d6)
{
    (void)env; (void)obj;
    int prev[6] = { d1, d2, d3, d4, d5, d6 };
    pthread_mutex_lock(&g_lock);
    remember_profile(age, height, weight, sex);
    Profile p = g_profile;
    pthread_mutex_unlock(&g_lock);
    return health_index(&p, activityLevel, prev);
}

/* getDayHealthIndexJNI: health index of one day whose steps are the merge of its phone hours
 * (24 LE int32) and shoe modules, with the six previous days (yesterday first). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getDayHealthIndexJNI(JNIEnv *env, jobject obj,
        jbyteArray phoneSegments, jbyteArray remoteShoeSegments, jint remoteShoeSegmentsnum,
        jint age, jint height, jint weight, jint sex, jbyteArray realTimeSegments, jint realTimeShoeSegNum,
        jint d1, jint d2, jint d3, jint d4, jint d5, jint d6)
{
    (void)obj;
    uint8_t off[MAX_MODULES * MODULE_BYTES], rt[MAX_MODULES * MODULE_BYTES], buf[HOURS * 4];
    int phone[HOURS];
    memset(buf, 0, sizeof(buf));
    get_bytes(env, phoneSegments, buf, sizeof(buf));
    for (int h = 0; h < HOURS; h++) { int v = rd_i32(buf + h * 4); phone[h] = v > 0 ? v : 0; }
    int n_off = get_modules(env, remoteShoeSegments, remoteShoeSegmentsnum, off);
    int n_rt = get_modules(env, realTimeSegments, realTimeShoeSegNum, rt);
    Merged m;
    merge_day(phone, off, n_off, rt, n_rt, &m);
    int prev[6] = { d1, d2, d3, d4, d5, d6 };
    pthread_mutex_lock(&g_lock);
    remember_profile(age, height, weight, sex);
    Profile p = g_profile;
    pthread_mutex_unlock(&g_lock);
    return health_index(&p, m.sum, prev);
}

/* getActivityIndexJNI: activity (engagement) index 0..100 of a day:
 *   60% the health index, 20% app use (opens, 5 or more = full),
 *   20% shoe use (hours with shoe steps over all modules, 8 or more = full).
 * "stepCount" receives the day's app-open count (see StepDetector.getActivityIndexs). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getActivityIndexJNI(JNIEnv *env, jobject obj,
        jint stepCount, jbyteArray remoteShoeSteps, jint remoteShoeSegments, jint healthIndex,
        jbyteArray realTimeShoeSteps, jint realTimeShoeSegments)
{
    (void)obj;
    uint8_t off[MAX_MODULES * MODULE_BYTES], rt[MAX_MODULES * MODULE_BYTES];
    int n_off = get_modules(env, remoteShoeSteps, remoteShoeSegments, off);
    int n_rt = get_modules(env, realTimeShoeSteps, realTimeShoeSegments, rt);
    Merged m;
    merge_day(NULL, off, n_off, rt, n_rt, &m);
    int shoe_hours = 0;
    for (int h = 0; h < HOURS; h++) if (m.total[h] > 0) shoe_hours++;
    double idx = 0.6 * clampi(healthIndex, 0, 100)
               + 20.0 * clampi(stepCount, 0, 5) / 5.0
               + 20.0 * clampi(shoe_hours, 0, 8) / 8.0;
    return clampi((int)(idx + 0.5), 0, 100);
}

/* ------------------------------------------------------------------------- */
/* JNI: GPS activity and single activity                                      */
/* ------------------------------------------------------------------------- */

/* openGpsStepModule: starts counting an outdoor activity at curSecond. Returns 0. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_openGpsStepModule(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint curSecond)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    if (!load_state(env, stepData, &s)) state_reset(&s, curSecond, 3);
    s.gps_open = 1;
    s.gps_start_sec = clampi(curSecond, 0, DAY_SECONDS - 1);
    s.gps_phone_steps = s.gps_steps = s.gps_distance_cm = 0;
    save_state(env, stepData, &s);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* getGpsSteps: steps of the running GPS activity. "height" receives the GPS track distance in
 * cm and "type" the user's height (see StepTimerTask). Steps = the larger of distance / walking
 * stride and the accelerometer steps counted since the start (GPS misses distance indoors or
 * without fix, the accelerometer misses steps in a bag); never decreasing. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getGpsSteps(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint height, jint curSecond, jint type)
{
    (void)obj; (void)curSecond;
    int distance_cm = height > 0 ? height : 0, user_height = type;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int steps = 0;
    if (load_state(env, stepData, &s)) {
        int est = (int)(distance_cm / stride_cm(user_height, g_profile.sex));
        steps = est > s.gps_phone_steps ? est : s.gps_phone_steps;
        if (s.gps_open) {
            if (steps < s.gps_steps) steps = s.gps_steps;
            s.gps_steps = steps;
            if (distance_cm > s.gps_distance_cm) s.gps_distance_cm = distance_cm;
            save_state(env, stepData, &s);
        } else {
            steps = s.gps_steps;     /* closed: the final count */
        }
    }
    pthread_mutex_unlock(&g_lock);
    return steps;
}

/* closeGpsStepModule: ends the GPS activity; returns its final step count. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_closeGpsStepModule(JNIEnv *env, jobject obj,
        jbyteArray stepData)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int steps = 0;
    if (load_state(env, stepData, &s)) {
        s.gps_open = 0;
        steps = s.gps_steps;
        save_state(env, stepData, &s);
    }
    pthread_mutex_unlock(&g_lock);
    return steps;
}

/* singleActivityBegin: starts a single activity (accelerometer steps counted from now). Returns 0. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_singleActivityBegin(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint curSecond)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    if (!load_state(env, stepData, &s)) state_reset(&s, curSecond, 3);
    s.sa_state = 1;
    s.sa_start_sec = clampi(curSecond, 0, DAY_SECONDS - 1);
    s.sa_elapsed = 0;
    s.sa_steps = 0;
    save_state(env, stepData, &s);
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* singleActivityFinish: stops the single activity (its summary stays readable); returns its steps. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_singleActivityFinish(JNIEnv *env, jobject obj,
        jbyteArray stepData)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int steps = 0;
    if (load_state(env, stepData, &s)) {
        if (s.sa_state == 1) s.sa_state = 2;
        steps = s.sa_steps;
        save_state(env, stepData, &s);
    }
    pthread_mutex_unlock(&g_lock);
    return steps;
}

/* getSingleActivityStep: steps of the single activity; also updates its duration to curSecond. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getSingleActivityStep(JNIEnv *env, jobject obj,
        jbyteArray stepData, jint curSecond)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int steps = 0;
    if (load_state(env, stepData, &s)) {
        if (s.sa_state == 1) {
            s.sa_elapsed = (clampi(curSecond, 0, DAY_SECONDS - 1) - s.sa_start_sec + DAY_SECONDS) % DAY_SECONDS;
            save_state(env, stepData, &s);
        }
        steps = s.sa_steps;
    }
    pthread_mutex_unlock(&g_lock);
    return steps;
}

/* Distance (cm) of the single activity from its steps and the last known profile. */
static int sa_distance(const StepState *s) { return (int)(s->sa_steps * stride_cm(g_profile.height, g_profile.sex) + 0.5); }

/* getSingleActivityDistance: distance of the single activity in cm. */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getSingleActivityDistance(JNIEnv *env, jobject obj,
        jbyteArray stepData)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int d = load_state(env, stepData, &s) ? sa_distance(&s) : 0;
    pthread_mutex_unlock(&g_lock);
    return d;
}

/* getSingleActivitySpeed: average speed of the single activity in cm/s (distance / duration
 * up to the last getSingleActivityStep call). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getSingleActivitySpeed(JNIEnv *env, jobject obj,
        jbyteArray stepData)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int v = 0;
    if (load_state(env, stepData, &s) && s.sa_elapsed > 0) v = sa_distance(&s) / s.sa_elapsed;
    pthread_mutex_unlock(&g_lock);
    return v;
}

/* getSingleActivityCalorie: calories (cal) of the single activity (walking formula). */
JNIEXPORT jint JNICALL Java_com_jalmerel_StepDetector_getSingleActivityCalorie(JNIEnv *env, jobject obj,
        jbyteArray stepData)
{
    (void)obj;
    pthread_mutex_lock(&g_lock);
    StepState s;
    int cal = load_state(env, stepData, &s) ? day_calories(&g_profile, s.sa_steps, 0) : 0;
    pthread_mutex_unlock(&g_lock);
    return cal;
}

/* ------------------------------------------------------------------------- */
/* Weekly health report (state in StepDetector.dataBuffer)                   */
/* ------------------------------------------------------------------------- */

#define REPORT_MAGIC 0x52505457   /* "WTPR" */
#define REPORT_FIELDS 47
#define MAX_ACTIVITIES 32
#define MAX_ABSTRACT 50

typedef struct {
    int32_t magic, size;
    int32_t date;                        /* yyyyMMdd of the first day */
    int32_t has_user, height, weight, age, sex;
    int32_t day_valid[7];
    int32_t steps[7][HOURS];             /* combined steps per hour */
    int32_t running[7][HOURS];           /* running steps per hour */
    int32_t calorie[7], distance[7], hindex[7];
    int32_t n_act;
    int32_t act[MAX_ACTIVITIES][5];      /* type, duration, steps, calorie, distance */
    int32_t n_abstract;
    int32_t abstract_[MAX_ABSTRACT];
} ReportState;

typedef char report_state_fits[(sizeof(ReportState) <= 20480) ? 1 : -1];

static void report_clear(ReportState *r, int date)
{
    memset(r, 0, sizeof(*r));
    r->magic = REPORT_MAGIC;
    r->size = (int32_t)sizeof(ReportState);
    r->date = date;
}

static void report_load(JNIEnv *env, jbyteArray a, ReportState *r)
{
    memset(r, 0, sizeof(*r));
    get_bytes(env, a, r, sizeof(*r));
    if (r->magic != REPORT_MAGIC || r->size != (int32_t)sizeof(ReportState)) report_clear(r, 0);
}

static void report_save(JNIEnv *env, jbyteArray a, const ReportState *r)
{
    put_bytes(env, a, r, sizeof(*r));
}

/* healthReportInit: starts a new weekly report for the week beginning `date` (yyyyMMdd). */
JNIEXPORT void JNICALL Java_com_jalmerel_StepDetector_healthReportInit(JNIEnv *env, jobject obj,
        jbyteArray buf, jint date)
{
    (void)obj;
    ReportState r;
    report_clear(&r, date);
    pthread_mutex_lock(&g_lock);
    report_save(env, buf, &r);
    pthread_mutex_unlock(&g_lock);
}

/* healthReportSetUserInfo: body data of the report's user. */
JNIEXPORT void JNICALL Java_com_jalmerel_StepDetector_healthReportSetUserInfo(JNIEnv *env, jobject obj,
        jbyteArray buf, jint height, jint weight, jint age, jint sex)
{
    (void)obj;
    ReportState r;
    pthread_mutex_lock(&g_lock);
    report_load(env, buf, &r);
    r.has_user = 1;
    r.height = height; r.weight = weight; r.age = age; r.sex = sex;
    remember_profile(age, height, weight, sex);
    report_save(env, buf, &r);
    pthread_mutex_unlock(&g_lock);
}

/* healthReportAddOneDaySportInfo: adds day dayNo (0..6). stepPerHour = 24 LE int32 combined
 * steps, shoeStepPerHour = 24 LE int32 running steps. As HealthAnalysisFag calls it, the three
 * ints are the day's calorie (cal), distance (cm) and health index, in that order. */
JNIEXPORT void JNICALL Java_com_jalmerel_StepDetector_healthReportAddOneDaySportInfo(JNIEnv *env, jobject obj,
        jbyteArray buf, jbyteArray stepPerHour, jbyteArray shoeStepPerHour, jint stepSum,
        jint caloriesSum, jint distanceSum, jint dayNo)
{
    (void)obj;
    uint8_t sp[HOURS * 4], rp[HOURS * 4];
    memset(sp, 0, sizeof(sp));
    memset(rp, 0, sizeof(rp));
    get_bytes(env, stepPerHour, sp, sizeof(sp));
    get_bytes(env, shoeStepPerHour, rp, sizeof(rp));
    int d = clampi(dayNo, 0, 6);
    ReportState r;
    pthread_mutex_lock(&g_lock);
    report_load(env, buf, &r);
    for (int h = 0; h < HOURS; h++) {
        int v = rd_i32(sp + h * 4), w = rd_i32(rp + h * 4);
        r.steps[d][h] = v > 0 ? v : 0;
        r.running[d][h] = w > 0 ? w : 0;
    }
    r.calorie[d] = stepSum > 0 ? stepSum : 0;          /* calorie */
    r.distance[d] = caloriesSum > 0 ? caloriesSum : 0; /* distance */
    r.hindex[d] = clampi(distanceSum, 0, 100);         /* health index */
    r.day_valid[d] = 1;
    report_save(env, buf, &r);
    pthread_mutex_unlock(&g_lock);
}

/* healthReportAddOneActivityInfo: records one single activity of the week (type, duration,
 * steps, calorie, distance); activities count as exercise sessions in the report. */
JNIEXPORT void JNICALL Java_com_jalmerel_StepDetector_healthReportAddOneActivityInfo(JNIEnv *env, jobject obj,
        jbyteArray buf, jint type, jint duration, jint step, jint calorie, jint distance)
{
    (void)obj;
    ReportState r;
    pthread_mutex_lock(&g_lock);
    report_load(env, buf, &r);
    if (r.n_act < MAX_ACTIVITIES) {
        int32_t *a = r.act[r.n_act++];
        a[0] = type; a[1] = duration; a[2] = step; a[3] = calorie; a[4] = distance;
        report_save(env, buf, &r);
    }
    pthread_mutex_unlock(&g_lock);
}

/* healthReportAddOneAbstract: stores a summary block (LE int32s, up to 50) with the report. */
JNIEXPORT void JNICALL Java_com_jalmerel_StepDetector_healthReportAddOneAbstract(JNIEnv *env, jobject obj,
        jbyteArray dataBuf, jbyteArray buf)
{
    (void)obj;
    uint8_t tmp[MAX_ABSTRACT * 4];
    int n = get_bytes(env, buf, tmp, sizeof(tmp)) / 4;
    ReportState r;
    pthread_mutex_lock(&g_lock);
    report_load(env, dataBuf, &r);
    r.n_abstract = n;
    for (int i = 0; i < n; i++) r.abstract_[i] = rd_i32(tmp + i * 4);
    report_save(env, dataBuf, &r);
    pthread_mutex_unlock(&g_lock);
}

/* BMI level of the app's weight bar (WeightStatusBar.getWeightLevel): 0..7. */
static int bmi_level(double bmi)
{
    static const double bounds[7] = { 18.5, 22, 24, 26, 28, 30, 34 };
    int level = 0;
    while (level < 7 && bmi >= bounds[level]) level++;
    return level;
}

/* getHealthReport: the weekly report as 47 LE int32 in reportBuf, in the order read by
 * StepDetector.parseHealthReport / printed by MeFagDebugDialogListener:
 *  0 height, 1 weight, 2 age, 3 sex,
 *  4/5 standard weight range (kg, BMI 18.5..23.9),
 *  6 week health index (mean of the days' indexes over nDays),
 *  7 BMI x10, 8 BMI level 0..7 (WeightStatusBar levels),
 *  9 body fat % x10 (Deurenberg: 1.2 BMI + 0.23 age - 10.8 male - 5.4),
 * 10 BMR kcal/day (Mifflin-St Jeor),
 * 11..17 weight at the 7 level boundaries (BMI 18.5/22/24/26/28/30/34, kg),
 * 18 goal 0 gain muscle / 1 keep / 2 lose weight,
 * 19..21 goal steps / calories (cal) / distance (cm) for nDays,
 * 22..24 achieved steps / calories / distance,
 * 25..30 steps in 0-6, 6-11, 11-14, 14-18, 18-22, 22-24 h over the week,
 * 31..37 tip flags for HealthAnalysisPage.adviceTexts[0..6],
 * 38 days with under 1000 steps after dinner (18-22 h),
 * 39 average sedentary daytime hours per day (8-20 h, under 250 steps),
 * 40 evaluation 0 too much / 1 right / 2 too little exercise,
 * 41 advice plan 0..7 (= BMI level), 42 heart-rate flag,
 * 43/44 target heart-rate zone (60-80% of 220-age; 50-70% when obese),
 * 45/46 suggested minutes per session / sessions per week.
 * activityLevel = number of days the report covers (1..7). headerBuf gets 5 LE int32:
 * field count, start date, nDays, days with data, activities. */
JNIEXPORT void JNICALL Java_com_jalmerel_StepDetector_getHealthReport(JNIEnv *env, jobject obj,
        jbyteArray dataBuf, jint activityLevel, jbyteArray reportBuf, jbyteArray headerBuf)
{
    (void)obj;
    ReportState r;
    pthread_mutex_lock(&g_lock);
    report_load(env, dataBuf, &r);
    Profile p = r.has_user ? make_profile(r.age, r.height, r.weight, r.sex) : g_profile;
    pthread_mutex_unlock(&g_lock);

    int n_days = clampi(activityLevel, 1, 7);
    int v[REPORT_FIELDS];
    memset(v, 0, sizeof(v));
    double h2 = (p.height / 100.0) * (p.height / 100.0);
    double bmi = p.weight / h2;
    int level = bmi_level(bmi);

    v[0] = p.height; v[1] = p.weight; v[2] = p.age; v[3] = p.sex;
    v[4] = (int)(18.5 * h2 + 0.5);
    v[5] = (int)(23.9 * h2 + 0.5);

    int with_data = 0, hi_sum = 0;
    int steps_sum = 0, cal_sum = 0, dist_sum = 0, run_sum = 0;
    int quanta[6] = { 0 }, dinner_lack = 0, sit_hours = 0;
    static const int quantum_end[6] = { 6, 11, 14, 18, 22, 24 };
    for (int d = 0; d < 7; d++) {
        if (!r.day_valid[d]) continue;
        with_data++;
        hi_sum += r.hindex[d];
        cal_sum += r.calorie[d];
        dist_sum += r.distance[d];
        int after_dinner = 0;
        for (int h = 0, q = 0; h < HOURS; h++) {
            while (h >= quantum_end[q]) q++;
            quanta[q] += r.steps[d][h];
            steps_sum += r.steps[d][h];
            run_sum += r.running[d][h];
            if (h >= 18 && h < 22) after_dinner += r.steps[d][h];
            if (h >= 8 && h < 20 && r.steps[d][h] < 250) sit_hours++;
        }
        if (after_dinner < 1000) dinner_lack++;
    }

    v[6] = hi_sum / n_days;
    v[7] = (int)(bmi * 10.0 + 0.5);
    v[8] = level;
    double fat = (p.age < 16)
        ? 1.51 * bmi - 0.70 * p.age - 3.6 * (p.sex == 0) + 1.4      /* children */
        : 1.20 * bmi + 0.23 * p.age - 10.8 * (p.sex == 0) - 5.4;    /* adults */
    if (fat < 3.0) fat = 3.0;
    if (fat > 60.0) fat = 60.0;
    v[9] = (int)(fat * 10.0 + 0.5);
    v[10] = (int)(10.0 * p.weight + 6.25 * p.height - 5.0 * p.age + (p.sex == 0 ? 5 : -161) + 0.5);
    static const double seg_bmi[7] = { 18.5, 22, 24, 26, 28, 30, 34 };
    for (int i = 0; i < 7; i++) v[11 + i] = (int)(seg_bmi[i] * h2 + 0.5);
    v[18] = level <= 1 ? 0 : (level == 2 ? 1 : 2);

    int goal = goal_steps(&p);
    v[19] = goal * n_days;
    v[20] = day_calories(&p, goal, 0) * n_days;
    v[21] = (int)(goal * stride_cm(p.height, p.sex) + 0.5) * n_days;
    v[22] = steps_sum;
    v[23] = cal_sum;
    v[24] = dist_sum;
    for (int q = 0; q < 6; q++) v[25 + q] = quanta[q];

    int avg_steps = steps_sum / n_days;
    int evaluate = avg_steps > goal * 3 / 2 ? 0 : (avg_steps >= goal * 4 / 5 ? 1 : 2);
    v[31] = v[18] == 2;                          /* exercise helps losing weight */
    v[32] = v[18] == 0;                          /* exercise helps gaining muscle */
    v[33] = v[34] = (run_sum > 0 || r.n_act > 0); /* running notes / benefits */
    v[35] = v[36] = (steps_sum > 0);             /* walking benefits */
    v[37] = (evaluate == 0);                     /* too much exercise */
    v[38] = dinner_lack;
    v[39] = with_data ? (sit_hours + with_data / 2) / with_data : 0;
    v[40] = evaluate;
    v[41] = level;
    v[42] = 1;
    int hr_max = 220 - p.age;
    int obese = level >= 5;
    v[43] = hr_max * (obese ? 50 : 60) / 100;
    v[44] = hr_max * (obese ? 70 : 80) / 100;
    static const int minutes[8] = { 30, 30, 30, 40, 45, 50, 60, 60 };
    static const int per_week[8] = { 3, 4, 5, 5, 5, 5, 5, 6 };
    v[45] = minutes[level];
    v[46] = per_week[level];

    uint8_t out[500];
    memset(out, 0, sizeof(out));
    for (int i = 0; i < REPORT_FIELDS; i++) wr_i32(out + i * 4, v[i]);
    put_bytes(env, reportBuf, out, sizeof(out));

    uint8_t hdr[20];
    wr_i32(hdr, REPORT_FIELDS);
    wr_i32(hdr + 4, r.date);
    wr_i32(hdr + 8, n_days);
    wr_i32(hdr + 12, with_data);
    wr_i32(hdr + 16, r.n_act);
    put_bytes(env, headerBuf, hdr, sizeof(hdr));
}
