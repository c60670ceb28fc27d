/*
 * Chooses a working storage root on external storage once, when the class loads, and offers file
 * helpers built on java.io streams. init picks the root and derives the public directory strings
 * from it, and createCacheDir then creates those folders. Other classes read the static strings
 * directly, as DebugLog does with cacheDir. The helpers read and write bytes, strings, Properties
 * in plain and XML form, and serialized objects. Most of them catch failures, print the stack
 * trace and return null or false or nothing. The stream and byte writeFile overloads, and
 * copyFiles, rely on createFile to create missing parent directories first.
 */
package com.jalmerel.healthpedometer.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.jalmerel.base.HealthApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Properties;

public final class FileUtil {
	/**
	 * cacheDir and the image directories below it stay null until init sets them, and each ends
	 * with a separator.
	 */
	public static String cacheDir;
	public static String imagesDir;
	public static String headDir;
	public static String bigDir;
	public static String mediumDir;
	public static String thumbDir;
	public static String tbCacheDir;
	/**
	 * Path piece appended to workRoot; imagesSuffix and voiceSuffix extend it.
	 */
	private static final String cacheSuffix = File.separator + "JalmeRel"
			+ File.separator + "cache" + File.separator;
	public static final String imagesSuffix = cacheSuffix + "images"
			+ File.separator;
	public static final String voiceSuffix = cacheSuffix + "voice"
			+ File.separator;
	/**
	 * Starts as a relative suffix; init prepends workRoot to it in place.
	 */
	public static String photoDir = File.separator + "JalmeRel"
			+ File.separator + "Photo" + File.separator;
	public static String appFilesPath;
	/**
	 * init does its work only while this is null or at most one character long, so a chosen root
	 * is kept for the rest of the process.
	 */
	public static String workRoot = "";
	public static String workDir;
	public static String sdCardPath;

	static {
		// Runs init as soon as the class loads, so the static paths are set before any caller
		// reads them. init reads HealthApplication's context, so that context must already exist.
		init();
	}

	/**
	 * 将字符串转化为输入流
	 * 
	 * @param sInputString
	 */
	public static InputStream String2InputStream(String sInputString) {
		// Encodes with the platform default charset.
		return new ByteArrayInputStream(sInputString.getBytes());
	}

	/**
	 * Even when overwrite is false, writeFile opens the destination with a FileOutputStream, which
	 * truncates it. A missing source file makes this return false.
	 */
	public static boolean copyFiles(String srFile, String dtFile,
			boolean overwrite) {
		// 是否覆盖原文件
		if (overwrite)
			deleteFile(dtFile);
		try {
			return FileUtil.writeFile(dtFile, new FileInputStream(srFile));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uses mkdir, not mkdirs, so the order matters: each parent is created before its children.
	 * workDir comes first, then cacheDir, imagesDir and the four image subfolders. photoDir, whose
	 * parent is workDir, comes last.
	 */
	public static void createCacheDir() {
		File file = new File(workDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(cacheDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(imagesDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(headDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(bigDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(mediumDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(thumbDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(tbCacheDir);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(FileUtil.photoDir);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * 创建一个文件
	 * 
	 * @param filePath
	 *            需要创建的路径文件
	 */
	public static boolean createFile(String filePath) {
		try {
			File file = new File(filePath);
			if (file.exists()) {
				return true;
			} else {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				return file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Deletes depth first: every child goes before the final delete of f, because File.delete
	 * cannot remove a directory that still has contents. Every exception is swallowed, so callers
	 * get no signal of failure.
	 */
	public static void deleteFile(String fileName) {
		try {
			File f = new File(fileName);
			if (f.exists()) {
				if (f.isFile()) {
					f.delete();
				} else if (f.isDirectory()) {
					File[] files = f.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteFile(files[i].getAbsolutePath());
					}
				}
				f.delete();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Picks one storage root and builds every directory string from it.
	 */
	public static void init() {
		if (workRoot == null || workRoot.length() <= 1) {
			sdCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			appFilesPath = HealthApplication.getAppContext().
					getFilesDir().getAbsolutePath();
			String sdcard0Name = Environment.getExternalStorageDirectory()
					.getName();
			// Takes the last character of the storage directory name; for example, "sdcard0" gives
			// "0".
			String portName = sdcard0Name.substring(
					sdcard0Name.length() - 1, sdcard0Name.length());
			// Because portName is one character, this matches exactly when the name ends in a
			// digit.
			if (portName.matches("\\d*")) {
				// 存储名以数字结尾时, 在同级目录中选择已有工作目录或剩余空间较大的存储
				portName = sdcard0Name.substring(0, sdcard0Name.length() - 1);
				File sdcard_root = Environment.getExternalStorageDirectory()
						.getParentFile();
				File[] childs = sdcard_root.listFiles();
				// If the parent cannot be listed, only the primary storage is considered.
				if (childs == null) {
					childs = new File[] { Environment.getExternalStorageDirectory() };
				}
				ArrayList<String> storagesList = new ArrayList<String>();
				for (int i = 0; i < childs.length; i++) {
					if (childs[i].getName().startsWith(portName)) {
						storagesList.add(childs[i].getAbsolutePath());
					}
				}
				// If no candidate has the work folder or more than 0 MB free, workRoot stays
				// empty.
				long max_size = 0L;
				for (String str : storagesList) {
					String workFolder = str + File.separator + "JalmeRel"
							+ File.separator;
					// A storage that already holds a JalmeRel folder wins outright, even over one
					// with more free space seen earlier, so an existing work folder is reused.
					if (new File(workFolder).exists()) {
						workRoot = str;
						break;
					} else {
						StatFs statfs = new StatFs(str);
						long nBlockSize = statfs.getBlockSize();
						long nAvailBlock = statfs.getAvailableBlocks();
						// Free space in whole megabytes, with four blocks held back. For example,
						// 1000 available blocks of 4096 bytes give 996 * 4096 = 4079616 bytes,
						// which is 3984 KB and then 3 MB after integer division.
						long nSDFreeSize = (nAvailBlock - 4) * nBlockSize
								/ 1024 / 1024;
						if (nSDFreeSize > max_size) {
							workRoot = str;
							max_size = nSDFreeSize;
						}
					}
				}

			} else {
				workRoot = sdCardPath;
			}
			// Every derived path ends with a separator, so callers can append a file name
			// directly.
			workDir = workRoot + File.separator + "JalmeRel" + File.separator;
			cacheDir = workRoot + cacheSuffix;
			imagesDir = workRoot + imagesSuffix;
			headDir = imagesDir + "head" + File.separator;
			bigDir = imagesDir + "big" + File.separator;
			mediumDir = imagesDir + "medium" + File.separator;
			thumbDir = imagesDir + "thumb" + File.separator;
			tbCacheDir = imagesDir + "tbcache" + File.separator;
			photoDir = workRoot + photoDir;
		}
	}

	/**
	 * Joins the lines with their line breaks removed, so "a\nb" becomes "ab". It decodes with the
	 * default charset, does not close the stream, and returns what was read so far if an
	 * IOException occurs.
	 */
	public static String inputStream2String(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuffer out = new StringBuffer();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				out.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	/**
	 * 文件是否存在
	 * 
	 * @param filePath
	 *            文件路径
	 * @return true : 文件存在
	 */
	public static boolean isFileExist(String filePath) {
		return (new File(filePath)).exists();
	}

	/**
	 * 从给定路径中载入配置文件
	 * 
	 * @param context
	 * @param fileName
	 *            文件路径
	 */
	public static Properties loadConfig(Context context, String fileName) {
		Properties properties = new Properties();
		try {
			FileInputStream stream = new FileInputStream(fileName);
			properties.load(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			properties = null;
		}
		return properties;
	}

	/**
	 * 从给定路径中载入XML配置文件
	 * 
	 * @param context
	 * @param fileName
	 *            文件路径
	 */
	public static Properties loadXML(Context context, String fileName) {
		Properties properties = new Properties();
		try {
			FileInputStream stream = new FileInputStream(fileName);
			properties.loadFromXML(stream);
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
			properties = null;
		}
		return properties;
	}

	/**
	 * 从给定文件流中载入XML配置文件
	 * 
	 * @param file
	 *            文件流
	 */
	public static Properties loadXML(FileInputStream file) {
		Properties properties = new Properties();
		try {
			properties.loadFromXML(file);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
			properties = null;
		}
		return properties;
	}

	/**
	 * 根据文件路径, 读取文件. 返回字节数组
	 * 
	 * @param fileName
	 */
	public static byte[] readFile(String fileName) {
		byte[] bytes = null;
		if (isFileExist(fileName)) {
			try {
				FileInputStream inputStream = new FileInputStream(fileName);
				bytes = readInputStream(inputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	/**
	 * 将输入流读取为字节数组
	 * 
	 * @param inputStream
	 */
	public static byte[] readInputStream(InputStream inputStream) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[Math.max(inputStream.available(), 1024)];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bytes = bos.toByteArray();
			inputStream.close();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Reads what writeObjectFile wrote. It returns null if the file is missing or deserialization
	 * fails, for example because of an unknown class or corrupt data.
	 */
	public static Object readObjectFile(String fileName) {
		Object obj = null;
		try {
			File f = new File(fileName);
			if (f.exists()) {
				ObjectInputStream in = new ObjectInputStream(
						new FileInputStream(f));
				obj = in.readObject();
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 将配置文件保存到给定的路径中去
	 * 
	 * @param context
	 * @param fileName
	 * @param properties
	 */
	public static boolean saveConfig(Context context, String fileName,
			Properties properties) {
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file);
			properties.store(stream, "");
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Always appends, using a FileWriter in the default charset, after creating missing parent
	 * directories.
	 */
	public static void saveDataToSDCard(String value, String path) {
		File f = new File(path);
		File dirDat = f.getParentFile();
		if (dirDat != null && !dirDat.exists()) {
			dirDat.mkdirs();
		}
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			BufferedWriter writer = new BufferedWriter(new FileWriter(f, true),
					8192);
			writer.write(value);
			writer.flush();
			writer.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将配置文件保存到给定的路径中去
	 * 
	 * @param context
	 * @param fileName
	 * @param properties
	 */
	public static boolean saveXML(Context context, String fileName,
			Properties properties) {
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream stream = new FileOutputStream(file);
			properties.storeToXML(stream, "", "utf-8");
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 将配置文件保存到给定的输出流中去
	 * 
	 * @param stream
	 * @param properties
	 */
	public static boolean saveXML(OutputStream stream, Properties properties) {
		try {
			properties.storeToXML(stream, "", "utf-8");
			stream.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 核查剩余空间，返回-1表示出错，或者是SD卡不存在，否则返回SD卡可用大小
	 */
	public static long workSpaceRemaining() {
		if (workRoot != null
				&& Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
			StatFs statfs = new StatFs(workRoot);
			long nBlockSize = statfs.getBlockSize();
			long nAvailBlock = statfs.getAvailableBlocks();
			long nSDFreeSize = (nAvailBlock - 4) * nBlockSize / 1024 / 1024;
			return nSDFreeSize;
		}
		return -1;
	}

	/**
	 * 把输入流的内容写入到指定路径的文件
	 * 
	 * @param filePath
	 *            路径
	 * @param inputStream
	 *            输入流
	 */
	public static boolean writeFile(String filePath, InputStream inputStream) {
		boolean isSuccess = false;
		try {
			if (FileUtil.createFile(filePath)) {
				FileOutputStream o = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					o.write(buffer, 0, len);
				}
				o.flush();
				if (o != null) {
					o.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * 
	 * 写入字符串到一个文件中
	 * 
	 * @param fileName
	 * @param content
	 * @param append
	 *            如果为true，为追加内容到文件中，否则覆盖之前的内容
	 */
	public static boolean writeFile(String fileName, String content,
			boolean append) {
		File mFile = new File(fileName);
		if (!mFile.exists()) {
			try {
				mFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(mFile, append);

			Writer writer = new BufferedWriter(new OutputStreamWriter(stream,
					"UTF-8"));
			writer.write(content);
			writer.flush();
			// The writer must be flushed into the stream before the sync, or chars still buffered
			// in the writer would not be on the device.
			stream.getFD().sync();
			writer.close();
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
	 * 将字节数组的一部分写入到指定路径的的文件
	 * 
	 * @param filePath
	 *            文件路径
	 * @param data
	 *            字节数组
	 * @param offset
	 *            字节数组索引
	 * @param len
	 *            写入长度
	 */
	public static boolean writeFile(String filePath, byte[] data, int offset,
			int len) {
		boolean isSuccess = false;
		try {
			if (FileUtil.createFile(filePath)) {
				FileOutputStream o = new FileOutputStream(filePath);
				o.write(data, offset, len);
				o.flush();
				if (o != null) {
					o.close();
				}
				return true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Replaces any existing file with a fresh serialized copy of obj, in the form readObjectFile
	 * reads. Exceptions are discarded without any output.
	 */
	public static void writeObjectFile(String fileName, Serializable obj) {
		try {
			File f = new File(fileName);
			if (f.exists())
				f.delete();
			f.createNewFile();
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(f));
			out.writeObject(obj);
			out.close();
		} catch (Exception e) {
		}
	}
}
