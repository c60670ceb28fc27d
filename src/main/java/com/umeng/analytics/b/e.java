/*
 * Builds a payload by parsing the bytes from d(), merging them into the envelope from g(),
 * dropping the result when it holds no data, stamping six values from e$a and serializing it. a()
 * runs this build and passes non-null bytes to field d. a(int) forces the build once super.f()
 * exceeds f_3 (10 unless set through b(int)). An OutOfMemoryError during the build makes c() call
 * c() and e() on d.
 */
package com.umeng.analytics.b;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.d.p;
import com.umeng.analytics.d.x;
import com.umeng.analytics.d.z;
import com.umeng.common.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 合并本地存储与内存中的Envelope并缓存。
 */
public class e extends g {

	private com.umeng.analytics.f d = null;
    private e$a e = null;
    /**
     * Compared with super.f() using a strict greater-than in j(), so with the default value 11
     * triggers a flush and 10 does not.
     */
    private int f_3 = 10;

	public e(Context context) {
		super(context);
		d = com.umeng.analytics.f.a(context);
		e = new e$a(this, context);
	}

    /**
     * Source sessions go into the map first. When a key repeats, the source's session object is
     * kept and the destination's lists are appended to it. The destination's list is then replaced
     * by the map values, whose order a HashMap does not keep.
     */
    private void a(z destination, z source) {
        if (source.w()) {
            HashMap<String, p> sessionMap = new HashMap<String, p>();
            a(sessionMap, source.u());
            if (destination.w()) {
                a(sessionMap, destination.u());
            }
            destination.a(new ArrayList<p>(sessionMap.values()));
        }

        if (source.B()) {
            if (destination.B()) {
                destination.z().addAll(source.g);
            } else {
                destination.b(source.g);
            }
        }

        if (source.r()) {
            destination.a(source.e_3);
        }
        destination.a(source.f());
        destination.a(source.j());
        destination.a(source.m());
    }

    /**
     * A new c() key stores the session itself. For a key already present, each of the three lists
     * is concatenated when both sides report it, taken from the incoming session when only that
     * side does, and left alone otherwise.
     */
    private void a(HashMap<String, p> sessionMap, List<p> sessionList) {
        for (p session : sessionList) {
            String key = session.c();
            if (sessionMap.containsKey(key)) {
                p oldS = sessionMap.get(key);

                if (oldS.k() && session.k()) {
                    oldS.i().addAll(session.b_3);
                } else if (session.k()) {
                    oldS.a(session.b_3);
                }

                if (oldS.p() && session.p()) {
                    oldS.n().addAll(session.c);
                } else if (session.p()) {
                    oldS.b(session.c);
                }

                if (oldS.u() && session.u()) {
                    oldS.s().addAll(session.d);
                } else if (session.u()) {
                    oldS.c(session.d);
                }

            } else {
                sessionMap.put(key, session);
            }
        }

    }

	/**
	 * 判断Envelope是否为空(为null或不含任何数据)
	 */
	private boolean a(z envelope) {
        if (envelope == null) {
            return true;
        }
        // Example: with r() false, sessions whose f(), l() and q() are all 0, and x() equal to 0,
        // size stays 0, so k() returns null and nothing is serialized.
        int size = 0;

        if (envelope.r()) {
            size++;
        }

        if (envelope.w()) {
            for (p sess : envelope.u()) {
                size +=sess.f() + sess.l();
                size += sess.q();
            }
        }

        size += envelope.x();
		return size == 0;
	}
	
	/**
	 * Returns null for null input or when parsing throws; the object is assigned only after
	 * parsing succeeds, so a half-filled envelope is never returned.
	 */
	private z b(byte[] buff) {
		z envelope = null;
		if (buff != null) {
			try {
				z parsed = new z();
				new com.umeng.a.a.a.g().a(parsed, buff);
				envelope = parsed;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return envelope;
	}

    private byte[] b(z envelope) {
        byte[] data = null;
        try {
            com.umeng.a.a.a.m_2 s = new com.umeng.a.a.a.m_2();
            data = s.a(envelope);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private boolean j() {
        int size = super.f();
        if (size > f_3) {
            return true;
        }
        return false;
    }

    /**
     * 读取本地存储数据并与内存数据合并。如果合并处理后Envelope不为空则返回Envelope, 否则返回null
     */
    private z k() {
        z envelope = null;
        // Merging mutates the object returned by g(), not a copy.
        z mEnvelope = g();
        z uSessionInfo = null;
        try {
            byte[] buff = d();
            if (buff != null) {
                uSessionInfo = b(buff);
            }
        } catch (Exception e) {
            // 读取失败时只使用内存数据
        }
        if (uSessionInfo != null) {
            a(mEnvelope, uSessionInfo);
        }
        if (!a(mEnvelope)) {
            envelope = mEnvelope;
        }
        return envelope;
    }

	@Override
	public void a() {
		if (f() > 0) {
			try {
				byte[] data = this.b();
				if (data != null) {
					d.a(data);
				}
			} catch (Throwable t) {
				if (t instanceof OutOfMemoryError) {
					this.c();
				}
				if (t != null) {
					t.printStackTrace();
				}
			}
		}
	}
	
	public void a(byte[] data) {
		d.a(data);
	}

	@Override
	public boolean a(int length) {
        // When over the threshold, the flush replaces the request and super.a(length) is not
        // called.
        if (j()) {
            a();
            return true;
        } else {
            return super.a(length);
        }
	}

    public void b(int threshold) {
        this.f_3 = threshold;
    }

	protected byte[] b() {
		try {
			// Without an app key, d() is never read and no merge happens.
			if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(e()))) {
				Log.b("MobclickAgent", "Appkey is missing ,Please check AndroidManifest.xml");
				return null;
			}
			z envelope = k();
			if (envelope == null) {
				return null;
			}

            // This check is only a diagnostic; the envelope is still built when no x item has p()
            // above zero.
            if (Log.LOG && envelope.B()) {
                boolean hasPagview = false;
                for (x item : envelope.z()) {
                    if (item.p() > 0) {
                        hasPagview = true;
                    }
                }
                if (!hasPagview) {
                    Log.e("MobclickAgent", "missing Activities or PageViews");
                }
            }

			// These values and I() are applied after k() has checked for emptiness, so they cannot
			// make an empty envelope count as non-empty.
			envelope.a(e.a());
			envelope.a(e.b());
			envelope.a(e.c());
            envelope.a(e.f());
            envelope.a(e.d());
			envelope.a(e.e());
            envelope.I();
            byte[] data = null;
			try {
                data = b(envelope);
                Log.c("MobclickAgent", envelope.toString());
			} catch (Exception e) {
				Log.b("MobclickAgent", "Fail to serialize log ...");
			}
			return data;
		} catch (Exception e) {
			Log.b("MobclickAgent", "Fail to construct message ...", e);
			com.umeng.analytics.f.a(e()).c();
		}
		return null;
	}
	
	public void c() {
		d.c();
		d.e();
	}
	
	public byte[] d() {
		return d.b();
	}
}
