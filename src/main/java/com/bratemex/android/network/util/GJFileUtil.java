/*
 * Provides static helpers that move bytes, text and Properties between files and streams on device
 * storage. Paths are plain strings that callers build from SDCARD_PAHT or WORK_SPACE_ROOT, and
 * setWorkSpaceRoot changes the shared root that workSpaceRemaining measures. Writers that go
 * through createFile make missing parent directories, while saveConfig, saveXML and the string
 * writeFile create only the file itself. Most methods catch their exceptions, print the stack
 * trace and report failure as false or null instead of throwing. readInputStream, loadXML, saveXML
 * and the stream writeFile close the stream passed in once they succeed.
 */
package com.bratemex.android.network.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Properties;

/**
 * SDCARD根路径：String SDCARD_PAHT = Environment.getExternalStorageDirectory().getAbsolutePath();<br/>
 * 构造路径方法,使用者无需了解该类：<br/>
 * String root = GJFileUtil.SDCARD_PAHT + File.separator + ("TPL" + File.separator + targetName + ".md");<br/>
 * <br/>
 * 所有方法无需考虑File.separator，区分工作区间，可设置WORK_SPACE_ROOT加速路径拼接,WORK_SPACE_ROOT不可赋空值再调用，使用逻辑请自行考虑<br/>
 * setWorkSpaceRoot("我的工作目录");
 * 还原路径： setWorkSpaceRoot("");<br/>
 * 读取文件或者写入文件：读取文件或者写文件可选择在WORK_SPACE_ROOT根目录操作，传入参数需要拼接到WORK_SPACE_ROOT后面<br/>
 * String targetPath ="目标文件路径/文件名.xml";<br/>
 * writeFile(WORK_SPACE_ROOT + "write/goodjob", "你好", false);<br/>
 * read中SDCARD_PAHT + targetPath等等代表SD卡内File.separator情况下，子目录不可重复，否则重复出现多个File.separator<br/>
 * 剩余空间方法，正进行WORK_SPACE_ROOT的剩余空间判断<br/>
 * XML,config读取和存储，存储成功自动覆盖原内容，读取不存在文件会返回空值<br/>
 * 对于files目录，使用通用函数String source = readFile(SDCARD_PAHT + targetPath);来读取“/data/data/XXX.XXX.XXX/files/XXX.XXX”<br/>
 * 对于raw,assets或自定义路径文件可以使用InputStream.
 */
public final class GJFileUtil {
	/** 内存根目录 */
	public static String SDCARD_PAHT = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/** 工作目录默认是SDCARD_PAHT ， 可以调用 setWorkSpaceRoot() 设置新的具体目录 */
	public static String WORK_SPACE_ROOT = SDCARD_PAHT + File.separator;

	/**
	 * 将字符串转换为字节流
	 * 
	 * @param input
	 * @return
	 */
	public static InputStream String2InputStream(String input) {
		// getBytes() encodes with the platform default charset, so text read back through
		// inputStream2String matches only when both sides use that same charset.
		return new ByteArrayInputStream(input.getBytes());
	}

	/**
	 * 复制文件
	 * 
	 * @param from
	 *            原文件路径
	 * @param to
	 *            目标路径 as .../xxx.xml
	 * @param override
	 *            是否覆盖目标文件
	 * @return
	 */
	public static boolean copyFiles(String from, String to, boolean override) {
		FileInputStream fi = null;
		try {
			// With override true the target is deleted before the source is opened, so a missing
			// source still leaves the old target removed; writeFile then opens the target without
			// append, replacing any content left in it.
			if (override)
				deleteFile(to);
			fi = new FileInputStream(from);
			return writeFile(to, fi);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在取得绝对路径后，尝试创建文件夹以保证对文件的写入操作顺利
	 * 
	 * @param targetPath 目标路径
	 * @return
	 */
	public static boolean createFile(String targetPath) {
		try {
			File destDir = new File(targetPath);
			// An existing path returns true without being touched, so writers calling this simply
			// overwrite the old file.
			if (!destDir.exists()) {
				if (!destDir.getParentFile().exists()) {
					// mkdirs builds every missing ancestor, e.g. for a/b/c.txt with only a present
					// it creates a/b before the file.
					destDir.getParentFile().mkdirs();
				}
				return destDir.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 删除文件或文件夹
	 * 
	 * @param targetPath
	 * @return
	 */
	public static boolean deleteFile(String targetPath) {
		try {
			File file = new File(targetPath);
			if (file.exists()) {
				// File.delete removes a file or an empty directory only, so a non-empty directory
				// yields false.
				return file.delete();
			} else {
				// A missing path also reports false, the same value a failed delete returns.
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 将字节流转换为字符串
	 * 
	 * @param inStream
	 * @return
	 */
	public static String inputStream2String(InputStream inStream) {
		BufferedReader in = new BufferedReader(new InputStreamReader(inStream));
		StringBuffer sb = new StringBuffer();
		String string;
		try {
			// readLine strips line terminators and none are added back, so "a\nb" comes back as
			// "ab"; decoding uses the platform default charset.
			while ((string = in.readLine()) != null) {
				sb.append(string);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 文件是否存在
	 * 
	 * @param targetPath 目标路径
	 * @return
	 */
	public static boolean isFileExist(String targetPath) {
		return new File(targetPath).exists();
	}

	/**
	 * 读取config.file文件,返回Properties.
	 * 
	 * @param context
	 * @param propertyPath
	 *            文件路径
	 * @return Properties 返回的是map类型，以key，value的形式读取
	 */
	public static Properties loadConfig(Context context, String propertyPath) {
		Properties properties = new Properties();
		try {
			// Any failure, including a missing file or malformed content, turns the result into
			// null rather than an empty Properties, so callers must null-check.
			FileInputStream s = new FileInputStream(propertyPath);
			properties.load(s);
			s.close();
		} catch (Exception e) {
			properties = null;
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 读取xml文件,返回Properties.
	 * 
	 * @param context
	 * @param targetPath
	 * @return 返回的是map类型，以key，value的形式读取
	 */
	public static Properties loadXML(Context context, String targetPath) {
		// loadFromXML accepts only the Properties XML format that storeToXML writes, as saveXML
		// produces; other XML or a missing file gives null.
		Properties properties = new Properties();
		try {
			//  获取读取流
			FileInputStream s = new FileInputStream(targetPath);
			//  从流中读取xml文件成properties
			properties.loadFromXML(s);
			s.close();
		} catch (Exception e) {
			properties = null;
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 读取xml文件,返回Properties.
	 * 
	 * @param s
	 *            输入流
	 * @return
	 */
	public static Properties loadXML(FileInputStream s) {
		// The caller's stream is closed after a successful load; on any failure the result is
		// null.
		Properties properties = new Properties();
		try {
			//  从输入流中读取xml文件成properties
			properties.loadFromXML(s);
			s.close();
		} catch (Exception e) {
			properties = null;
			e.printStackTrace();
		}
		return properties;
	}

	/**
	 * 数据流读取转换成Byte[]
	 * 
	 * @param fileName
	 * @return
	 */
	public static byte[] readFile(String fileName) {
		// Checking existence first turns a missing path into null without a stack trace;
		// readInputStream closes the FileInputStream.
		if (isFileExist(fileName)) {
			try {
				return readInputStream(new FileInputStream(fileName));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 数据流读取转换成Byte[]
	 * 
	 * @param inStream
	 * @return
	 */
	public static byte[] readInputStream(InputStream inStream) {
		byte[] buffer;
		try {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// 缓冲区不可为空，否则read永远返回0
			buffer = new byte[Math.max(inStream.available(), 1024)];
			int len = 0;
			/* 当读取数据时，如果已到达流的末尾，则返回 -1 */
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			buffer = outStream.toByteArray();
			// The caller's stream is closed here, so it cannot be read again after this call.
			inStream.close();
			outStream.close();
			return buffer;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 写入config.file文件(带path)
	 * 
	 * @param context
	 * @param targetPath
	 * @param properties
	 * @return
	 */
	public static boolean saveConfig(Context context, String targetPath,
			Properties properties) {

		// store writes a comment line, a date line and every entry, replacing earlier content
		// because the stream is not opened in append mode.
		try {
			File file = new File(targetPath);
			//  文件不存在则进行新建
			if (!file.exists()) {
				// createNewFile does not make parent directories, so a missing parent throws and
				// the method returns false.
				file.createNewFile();
			}
			//  获取写入流
			FileOutputStream s = new FileOutputStream(file);
			//  从流将properties写入到配置文件
			properties.store(s, "");
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 写入XML(带path)
	 * 
	 * @param c
	 * @param targetPath
	 * @param properties
	 * @return
	 */
	public static boolean saveXML(Context c, String targetPath,
			Properties properties) {
		// Same flow as saveConfig, but storeToXML writes UTF-8 XML that loadXML can read back; a
		// missing parent directory makes createNewFile throw and the result false.
		try {
			File file = new File(targetPath);
			//  文件不存在则进行新建
			if (!file.exists()) {
				file.createNewFile();
			}
			//  获取写入流
			FileOutputStream s = new FileOutputStream(file);
			//  从流将properties写入到xml文件
			properties.storeToXML(s, "", "utf-8");
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 写入XML(不带path)
	 * 
	 * @param s 输出流
	 * @param properties
	 * @return
	 */
	public static boolean saveXML(OutputStream s, Properties properties) {
		try {
			// The stream is written and then closed, so the caller hands s over and must not use
			// it afterwards.
			properties.storeToXML(s, "", "utf-8");
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 设置工作目录
	 * 
	 * @param targetName
	 */
	public static void setWorkSpaceRoot(String targetName) {
		// No trailing separator is added, unlike the initial value: setWorkSpaceRoot("abc") gives
		// SDCARD_PAHT + "/abc", while setWorkSpaceRoot("") restores SDCARD_PAHT + "/".
		WORK_SPACE_ROOT = SDCARD_PAHT + File.separator + targetName;
	}

	/**
	 * 获取工作目录剩余空间
	 * 
	 * @return
	 */
	public static long workSpaceRemaining() {
		long freeSpace = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// StatFs measures the filesystem holding WORK_SPACE_ROOT, so that path has to exist on
			// the mounted storage.
			StatFs stat = new StatFs(WORK_SPACE_ROOT);
			long blockSize = stat.getBlockSize();
			// Four blocks are taken off before converting: with 4096-byte blocks and 1028
			// available, 1024 * 4096 / 1024 / 1024 gives 4 MB, integer division dropping any
			// fraction.
			long availableBlocks = stat.getAvailableBlocks() - 4;
			freeSpace = availableBlocks * blockSize / 1024 / 1024;
		} else {
			// -1 tells callers the storage is not mounted, distinct from 0 MB free.
			freeSpace = -1;
		}
		return freeSpace;
	}

	/**
	 * 将输入流写入文件
	 * 
	 * @param targetPath
	 * @param is
	 * @return
	 */
	public static boolean writeFile(String targetPath, InputStream is) {
		try {
			// createFile makes missing parent directories first; the stream then opens without
			// append, so the target is truncated before the copy in 1024-byte chunks.
			if (createFile(targetPath)) {
				FileOutputStream fos = new FileOutputStream(targetPath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					// The input stream is closed only after a full copy, so a successful call
					// consumes it.
					is.close();
				}
				return true;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 写入文件
	 * 
	 * @param targetPath 文件路径
	 * @param values 写入的内容
	 * @param append 是否为追加写入， 如果append为false 写入的内容覆盖原文件的内容，反之则为追加在原文件内容之后.
	 * @return
	 */
	public static boolean writeFile(String targetPath, String values,
			boolean append) {
		File destFile = new File(targetPath);
		//  文件不存在则进行新建
		if (!destFile.exists()) {
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//  获取输出流
		try {
			// append false truncates and true adds after existing bytes; the file was created
			// above without parent directories, so a missing parent fails here with
			// FileNotFoundException and the result is false.
			FileOutputStream outFlie = new FileOutputStream(destFile, append);
			//  写入文件
			Writer os = new BufferedWriter(new OutputStreamWriter(outFlie,
					"UTF-8"));
			os.write(values);
			os.flush();
			// flush passes the text from the writer into outFlie, then sync forces those bytes to
			// the storage device before close.
			outFlie.getFD().sync();
			os.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 將字節文件寫入
	 * 
	 * @param targetPath
	 * @param data
	 * @param offset
	 * @param length
	 * @return
	 */
	public static boolean writeFile(String targetPath, byte[] data, int offset,
			int length) {
		boolean result = false;
		try {
			if (createFile(targetPath)) {
				FileOutputStream fos = new FileOutputStream(targetPath);
				// Writes data[offset] through data[offset + length - 1], replacing earlier
				// content; bounds outside the array throw IndexOutOfBoundsException, which is not
				// caught.
				fos.write(data, offset, length);
				fos.flush();
				if (fos != null) {
					fos.close();
				}
				result = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
}
