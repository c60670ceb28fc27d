/*
 * Writes a POST body to an HttpURLConnection and picks the encoding from the packet's request
 * content type. Every writer takes its parameters from packet.getFinalPostParams and sets
 * Content-Length before opening the output stream. It then writes, flushes and closes the stream
 * and reports cumulative bytes through logic.updateProgress. The multipart writer first sizes
 * every parameter and file so that the header is exact before any byte is sent.
 */
package com.bratemex.android.network.UtilClass;

import android.content.Context;

import com.bratemex.android.network.BrateMex;
import com.bratemex.android.network.base.GJHttpURLConnectionPacket;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Iterator;

import oauth.signpost.http.HttpParameters;
import oauth.signpost.http.HttpParameters.FileParameter;

/**
 * @description HttpURLConnection数据请求辅助类
 */
public class GJHttpURLConnectionHelper {

	/**
	 * The request content type is compared by prefix, so a value that carries extra parameters
	 * after the type still selects the matching writer.
	 */
	public final static String CONTENTTYPE_FORM_DATA = "multipart/form-data";
	public final static String CONTENTTYPE_FORM_URLENCODED = "application/x-www-form-urlencoded";
	public final static String CONTENTTYPE_PLAIN = "text/plain";

	// 将要源文件写入到输出数据流中
	public static void writeDataToOutputStream(Context mContext, HttpURLConnection connection, GJHttpURLConnectionPacket packet, BrateMex logic) throws IOException {
		// The multipart type is tested before the urlencoded type. If getRequestContentType
		// returns null, startsWith throws a NullPointerException.
		if (packet.getRequestContentType().startsWith(CONTENTTYPE_FORM_DATA)) {
			DoFormData(mContext, connection, packet, logic);
		} else if (packet.getRequestContentType().startsWith(CONTENTTYPE_FORM_URLENCODED)) {
			DoFormUrlencoded(mContext, connection, packet, logic);
		}else {
			// Any other content type, including text/plain, ends up here.
			DoPlain(mContext, connection, packet, logic);
		}
	}

	/**
	 * Builds the multipart body in two passes. The first pass turns the non-file parameters into
	 * bytes and records each file's part header and size. The second pass writes the parameters,
	 * then each file part, then the closing line. If the final params are null, nothing is written
	 * and Content-Length is not set.
	 */
	public static void DoFormData(Context mContext, HttpURLConnection connection, GJHttpURLConnectionPacket packet, BrateMex logic)throws IOException {
		HttpParameters params = packet.getFinalPostParams(mContext, packet.getPostParams());
		if (params != null) {
			long paramLength = 0;
			long fileLength = 0;
			byte[] paramDatas = null;

			/***************************** 非文件参数 *****************************/
			StringBuffer paramsSb = new StringBuffer();
			// Each part starts with this delimiter line, CRLF included. The closing line below
			// reuses it without the CRLF and with "--" appended.
			String boundary = "--------------------------7dc2fd5c0894" + "\r\n";
			for (Iterator<?> it = params.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				paramsSb.append(boundary);
				paramsSb.append("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");
				// Only the first value of each key is sent.
				paramsSb.append(params.getFirst(key));
				paramsSb.append("\r\n");
			}
			// With no plain parameters, paramLength stays 0 and paramDatas stays null, and the
			// write step below is then skipped.
			if (paramsSb.length() > 0) {
				paramDatas = paramsSb.toString().getBytes("utf-8");
				paramLength = paramDatas.length;
			}
			/***************************** /非文件参数 *****************************/

			/***************************** 文件参数 *****************************/
			Hashtable<String, FileParameter> fileParams = params.getFiles();
			Hashtable<String, String> headStringList = new Hashtable<String, String>();
			Hashtable<String, File> fileList = new Hashtable<String, File>();
			if (fileParams != null) {
				StringBuilder headSb = new StringBuilder();
				for (Iterator<?> it = fileParams.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();
					FileParameter fParams = fileParams.get(key);

					File file = new File(fParams.path);
					// One builder is reused for every file, so it is cleared before each part
					// header.
					headSb.delete(0, headSb.length());
					headSb.append(boundary);
					headSb.append("Content-Disposition: form-data;" + "name=\"" + fParams.key + "\";"
							+ "filename=\"" + fParams.name + "\"" + "\r\n");
					headSb.append("Content-Type:" + fParams.fileType + "\r\n\r\n");
					// 长度统计
					fileLength += headSb.toString().getBytes("utf-8").length + file.length()+ "\r\n".getBytes("utf-8").length;
					// 数据准备
					headStringList.put(key, headSb.toString());
					// headStringList and fileList share the fileParams keys, so the second pass
					// finds each header and File by the same key.
					fileList.put(key, file);
				}
			}
			/***************************** /文件参数 *****************************/

			// The body ends with the same boundary followed by "--" and CRLF.
			byte[] endDatas = (boundary.substring(0, boundary.length() - 2) + "--\r\n").getBytes("utf-8");
			// The closing line is counted only when at least one part exists. For example, 60
			// bytes of parameters and no files give totalLength = 60 + 0 + endDatas.length; an
			// empty body gives 0.
			long endLength = (paramLength + fileLength > 0) ? endDatas.length : 0;
			long totalLength = paramLength + fileLength + endLength;
			long transferred = 0;
			// 设置请求头
			connection.setRequestProperty("Content-Length", String.valueOf(totalLength));
			// Content-Length has to be set before getOutputStream, because an HttpURLConnection
			// rejects new request properties once it is connected.
			OutputStream output = connection.getOutputStream();
			if (paramLength > 0) {
				transferred += paramLength;
				output.write(paramDatas);
				logic.updateProgress(transferred, totalLength, false);
			}
			if (fileLength > 0) {
				byte[] buf = new byte[1024];
				// This loop walks the same unchanged fileParams table, so files are written in the
				// order their lengths were counted.
				for (Iterator<?> it = fileParams.keySet().iterator(); it.hasNext();) {
					String key = (String) it.next();

					// 获取文件头部，并写入输出流
					byte[] head = headStringList.get(key).getBytes("utf-8");
					output.write(head);
					transferred += head.length;
					logic.updateProgress(transferred, totalLength, false);

					// 获取文件，并写入输出流
					int len = 0;
					// The file is copied in chunks of at most 1024 bytes, with a progress report
					// after each chunk. A 2500-byte file reports at +1024, +2048 and +2500, and
					// then +2 for the CRLF.
					FileInputStream file = new FileInputStream(fileList.get(key));
					while ((len = file.read(buf)) != -1) {
						output.write(buf, 0, len);
						transferred += len;
						logic.updateProgress(transferred, totalLength, false);
					}
					// 一行的结束标志
					output.write("\r\n".getBytes("utf-8"));
					transferred += "\r\n".getBytes("utf-8").length;
					logic.updateProgress(transferred, totalLength, false);

					file.close();
				}
			}

			// The terminating delimiter comes after every part; it is written only when endLength
			// was counted.
			if (endLength > 0) {
				output.write(endDatas);
				transferred += endLength;
				logic.updateProgress(transferred, totalLength, false);
			}

			// flush用于清空缓冲区，以确保所有数据都写到输出流中
			output.flush();
			output.close();
		}
	}

	/**
	 * Sends params.toBytes() as a single block with an exact Content-Length. Nothing is sent, and
	 * no progress is reported, when params or its bytes are null.
	 */
	public static void DoFormUrlencoded(Context mContext, HttpURLConnection connection, GJHttpURLConnectionPacket packet, BrateMex logic)throws IOException {
        HttpParameters params = packet.getFinalPostParams(mContext, packet.getPostParams());
        if (params != null) {
            long contentLength = 0;
            byte[] content = params.toBytes();
            if(content != null){
                contentLength = content.length;
                connection.setRequestProperty("Content-Length", String.valueOf(contentLength));
                OutputStream output = connection.getOutputStream();
                output.write(content);
                output.flush();
                output.close();
                // Progress is reported once, after the stream is closed, as contentLength out of
                // contentLength, so listeners see a single jump to complete.
                logic.updateProgress(contentLength, contentLength, false);
            }
        }
	}
	
	/**
	 * Writes no body, sets no Content-Length and reports no progress for any content type that
	 * reaches it.
	 */
	public static void DoPlain(Context mContext, HttpURLConnection connection, GJHttpURLConnectionPacket packet, BrateMex logic) {
	}
}
