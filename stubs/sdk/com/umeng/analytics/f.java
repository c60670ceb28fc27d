// Stand-in for an obfuscated store of the umeng analytics SDK (not the real SDK), for the
// first-commit com/umeng/analytics/b/e.java: keeps one serialized envelope in a private file.
// a(data) saves it, b() reads it (null if none), c() deletes it, e() drops the copy held in memory.
package com.umeng.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class f {
    private static f instance;
    private final File file;
    private byte[] cached;

    private f(Context context) {
        file = new File(context.getFilesDir(), ".umeng_envelope");
    }

    public static synchronized f a(Context context) {
        if (instance == null) instance = new f(context.getApplicationContext());
        return instance;
    }

    public synchronized void a(byte[] data) {
        cached = data;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public synchronized byte[] b() {
        if (cached != null || !file.exists()) return cached;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            cached = data;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        return cached;
    }

    public synchronized void c() {
        file.delete();
    }

    public synchronized void e() {
        cached = null;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
