// Stand-in for the umeng SDK's obfuscated (Thrift) serializer (not the real SDK), for the
// first-commit com/umeng/analytics/b/e.java: a(envelope) gives its bytes (Java serialization).
package com.umeng.a.a.a;

import com.umeng.analytics.d.z;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class m_2 {
    public byte[] a(z envelope) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(envelope);
        out.close();
        return bytes.toByteArray();
    }
}
