package com.bratemex.android.network.base;

import com.bratemex.android.network.exception.AbsException;

import java.nio.ByteBuffer;

/**
* @Description: 对结果数据进行处理
* 
*/
public interface GJInpacket {

    /**
     * @Description: 将http返回的数据进行相应的处理
     * @param byteBuffer 内容
     * @param charset 字符集
     * @param urlConnection 连接对象
     * @param obj 程序利用的对象
     * @throws AbsException 
     */
    void httpResponse(ByteBuffer byteBuffer, String charset,
            GJHttpBaseConnection urlConnection, Object obj)
            throws AbsException;
}
