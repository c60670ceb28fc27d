/*
 * Describes an outgoing request to the network layer. It covers the URL, the GET or POST method,
 * read and connect timeouts in milliseconds and header setup on a connection. It also provides a
 * key string and restore hook for cached results.
 */
package com.bratemex.android.network.base;

import java.net.MalformedURLException;

/**
* @Description: 对请求数据进行封装的接口
* 
*/
public interface GJOutPacket {

	/**
	 * @Description: 还原cache缓存,如何对缓存的文件进行解析，与具体的业务及数据相关
	 * @param cacheDir 缓存文件所在的父路径
	 */
    boolean restoreKey(String cacheDir);

    /**
     * @Description: 设置请求属性，<br>包括头header和文本text的数据，具体的请求文本内容在<br>sendOutputData中实现</br>
     */
    boolean setRequestProperty(GJHttpBaseConnection urlConnection);

	/**
	 * @Description: 获取请求的url
	 * @throws MalformedURLException
	 */
    String getRequestUrl() throws MalformedURLException;

    /**
     * @Description: 获取请求的方式，get还是post
     */
    Method getMethod();

    /**
     * @Description: 获取网络请求的读取超时，单位ms
     */
    int getReadTimeOut();

    /**
     * @Description: 获取连接的超时，单位 ms
     */
    int getConnectTimeout();

    /**
     * @Description: 获取缓存的标识字符串
     */
    String toKeyString();

    /**
     * Each constant's value equals its name, so the built-in valueOf(String) maps "GET" and "POST"
     * back to the constants.
     */
    enum Method {
        GET("GET"), POST("POST");
        private String value;

        Method(String value) {
            this.value = value;
        }

        /**
         * Maps 0 to GET and 1 to POST; any other number, such as 5 or -1, yields the GET default.
         */
        public static Method valueOf(int value) {
            Method rs = Method.GET;
            switch (value) {
                case 0 :
                    rs = Method.GET;
                    break;
                case 1 :
                    rs = Method.POST;
                    break;
            }
            return rs;
        }

        public String getVaule() {
            return value;
        }
    }

}
