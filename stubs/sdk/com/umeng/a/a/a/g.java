// Stand-in for the umeng SDK's obfuscated (Thrift) deserializer (not the real SDK), for the
// first-commit com/umeng/analytics/b/e.java: a(target, bytes) reads an envelope that m_2 wrote
// (Java serialization, not Thrift) into target.
package com.umeng.a.a.a;

import com.umeng.analytics.d.z;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class g {
    public void a(z target, byte[] data) throws IOException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            target.readFrom((z) in.readObject());
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }
}
