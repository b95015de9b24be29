/*
 * Keeps string and JSON values as files in a cache directory, one file per key, and evicts the
 * least recently used files when a size or count limit is reached. ACache is the public face:
 * getInstance hands out one instance per directory and process. put writes through DiskCache,
 * which tracks each file's length and last access time in shared atomic counters and a
 * synchronized map. getString reads a file back, removes it if an expiry header at the front of
 * its text has passed, and strips that header. CacheHeaderUtil parses the header: a 13-character
 * millisecond time, a '-', a seconds count, then a space before the value.
 */
package com.calletra.mobile.sonhoo.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class ACache {
    private DiskCache diskCache;

    /**
     * Instances are keyed by the absolute directory path plus a process-id suffix, so repeated
     * getInstance calls for one directory share one DiskCache and its counters within a process.
     */
    private static Map<String, ACache> instances = new HashMap<String, ACache>();
	/**
	 * Creates the directory when it is missing and throws if that fails; building the DiskCache
	 * also starts a thread running CacheSizeTask on it.
	 */
	private ACache(File cacheDir, long max_zise, int max_count) {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			throw new RuntimeException(
					"can't make dirs in " + cacheDir.getAbsolutePath());
		}
		diskCache = new DiskCache(cacheDir, max_zise, max_count);
	}

	/**
	 * 实例化缓存对象
	 * 
	 * @return ACache对象
	 */
	public static ACache getInstance(Context ctx) {
		return getInstance(ctx, "ACache");
	}

	/**
	 * 实例化缓存对象
	 * 
     * @param cacheDirName 缓存文件夹的名称
	 * @return ACache对象
	 */
	public static ACache getInstance(Context ctx, String cacheDirName) {
		// Defaults: a subdirectory of the app cache dir, a 50,000,000-byte total limit, and in
		// effect no count limit (Integer.MAX_VALUE).
		return getInstance(new File(ctx.getCacheDir(), cacheDirName),
				50000000, Integer.MAX_VALUE);
	}

	/**
	 * 实例化缓存对象
	 * 
	 * @param cacheDir
	 * 		磁盘缓存的文件夹
	 * @param max_zise
	 * 		缓存的最大磁盘大小(byte)
	 * @param max_count
	 * 		缓存的最大数量
	 * @return ACache对象
	 */
	public static ACache getInstance(File cacheDir, long max_zise,
			int max_count) {
		// Both the lookup and the insert key on the absolute path followed by '_' and the pid; a
		// miss builds a new instance, which starts another thread of its own.
		ACache manager = instances.get(cacheDir.getAbsoluteFile()+processIdSuffix());
		if (manager == null) {
			manager = new ACache(cacheDir, max_zise, max_count);
			instances.put(cacheDir.getAbsolutePath()+processIdSuffix(),manager);
		}
		return manager;
	}

	private static String processIdSuffix(){
		return "_" + android.os.Process.myPid();
	}

	/**
	 * 获得文本
	 * 
	 * @return String
	 */
	public String getString(String key) {
		String result = null;
		boolean expired = false;
		// Touching updates the file's last-modified time and its fileTimes entry, so a read counts
		// as use when choosing what to evict.
		File file = diskCache.getFileAndTouch(key);
		if (file.exists()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				String temp = "";
				String item = "";
				// Lines are joined without separators, so a value that held line breaks comes back
				// without them.
				while ((item = reader.readLine()) != null) {
					temp += item;
				}
				// A value such as '1400000000000-60 text' is expired once the clock passes
				// 1400000000000 + 60 × 1000 ms; text without a valid header never expires and is
				// returned unchanged.
				if (!CacheHeaderUtil.isExpired(temp)) {
					result = CacheHeaderUtil.stripHeader(temp);
				} else {
					expired = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// 过期的缓存在关闭文件后删除
			if (expired) {
				remove(key);
			}
		}
		return result;
	}

	/**
	 * 清空缓存
	 */
	public void clear() {
		diskCache.clearAll();
	}

	/**
	 * 缓存文本
	 * 
	 * @param key
	 *            以此为索引
	 */
	public void put(String key, String value) {
		File file = diskCache.fileFor(key);
		// Untracking first subtracts the old file's length and one from the count, and trackFile
		// adds the new length afterwards, so overwriting a key is not counted twice.
		diskCache.untrackFile(file);
		BufferedWriter out = null;
		try {
			// The value is written as is, with no expiry header, so it is only seen as expired if
			// the text itself starts with a header.
			out = new BufferedWriter(new FileWriter(file), 1024);
			out.write(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs in finally, after close, so fileSize sees the bytes actually written; the file
			// is tracked even when the write failed.
			diskCache.trackFile(file);
		}
	}

	/**
	 * 缓存JSON对象
	 * 
	 * @param key
	 *            以此为索引
	 */
	public void put(String key, JSONObject value) {
		put(key, value.toString());
	}

	public JSONObject getJSONObject(String key) {
		JSONObject object = null;
		String json = getString(key);
		try {
			// When getString returned null or the text is not a JSON object, the exception is
			// caught and null is returned.
			object = new JSONObject(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 移除缓存
	 * 
	 * @param key
	 *            以此为索引
	 */
	public boolean remove(String key) {
		// Returns whether the file itself was deleted; its tracking entry is dropped first either
		// way.
		return diskCache.deleteEntry(key);
	}

	public class DiskCache {
		/**
		 * Last access time per tracked file, scanned by evictOldest for the smallest value; single
		 * calls are synchronized, but iterating requires holding the map's lock.
		 */
		final Map<File, Long> fileTimes = Collections
				.synchronizedMap(new HashMap<File, Long>());
		/**
		 * fileCount and totalSize are running totals kept in step with fileTimes by trackFile,
		 * untrackFile and evictOldest, and reset to zero by clearAll.
		 */
		final AtomicInteger fileCount;
		final AtomicLong totalSize;
		protected File directory;
        private final long maxSize;
        private final int maxCount;

		private DiskCache(File directory, long maxSize, int maxCount) {
			this.directory = directory;
			this.maxSize = maxSize;
			this.maxCount = maxCount;
			this.totalSize = new AtomicLong();
			this.fileCount = new AtomicInteger();
			startCleaner();
		}

		private File getFileAndTouch(String key) {
			File file = fileFor(key);
			Long currentTime = System.currentTimeMillis();
			if (file.exists()) {
				file.setLastModified(currentTime);
				fileTimes.put(file, currentTime);
			}
			return file;
		}

		private void untrackFile(File file) {
			if (fileTimes.remove(file) != null) {
				totalSize.addAndGet(-fileSize(file));
				fileCount.addAndGet(-1);
			}
		}

		private void startCleaner() {
			new Thread(new CacheSizeTask(this)).start();
		}

		private void trackFile(File file) {
			int currentFileCount = fileCount.get();
			// Count limit first: each pass evicts the oldest file and lowers the count by one
			// until one more file fits under maxCount.
			while (currentFileCount + 1 > maxCount) {
				long sizeEvicted = evictOldest();
				totalSize.addAndGet(-sizeEvicted);
				currentFileCount = fileCount.addAndGet(-1);
			}
			fileCount.addAndGet(1);
			long fileSize = fileSize(file);
			long currentTotalSize = totalSize.get();
			// Then the size limit: with maxSize 50,000,000, 49,900,000 bytes tracked and a
			// 200,000-byte new file, the oldest files go until the total is at most 49,800,000 or
			// nothing is left to evict.
			while (currentTotalSize + fileSize > maxSize && !fileTimes.isEmpty()) {
				long sizeEvicted = evictOldest();
				currentTotalSize = totalSize.addAndGet(-sizeEvicted);
			}
			totalSize.addAndGet(fileSize);
			Long currentTime = System.currentTimeMillis();
			file.setLastModified(currentTime);
			// Stamping the current time makes the new file the most recently used.
			fileTimes.put(file, currentTime);
		}

		long fileSize(File f) {
			return f.length();
		}

		/**
		 * The file name is the decimal key.hashCode(), so keys with equal hash codes, such as "Aa"
		 * and "BB" (both 2112), share one file.
		 */
		private File fileFor(String key) {
			return new File(directory, new StringBuilder(String.valueOf(key.hashCode())).toString());
		}

		private void clearAll() {
			fileTimes.clear();
			totalSize.set(0);
			fileCount.set(0);
			// Counters are reset before deleting; a file that fails to delete stays on disk but is
			// no longer tracked.
			File[] files = directory.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}

		/**
		 * Returns the length of the least recently used tracked file after trying to delete it, or
		 * 0 when nothing is tracked.
		 */
		private long evictOldest() {
			File oldest = null;
			long size = 0;
			if (fileTimes.isEmpty()) {
				return size;
			}
			Set<Map.Entry<File, Long>> entrys = fileTimes.entrySet();
            // Holding the map's lock while iterating keeps a concurrent put or remove from
            // breaking the scan.
            synchronized (fileTimes) {
                Long oldestTime = null;
                for (Map.Entry<File, Long> fileTime : entrys) {
                    if (oldest == null) {
                        oldest = fileTime.getKey();
                        oldestTime = fileTime.getValue();
                    } else {
                        Long f = fileTime.getValue();
                        if (f < oldestTime) {
                            oldest = fileTime.getKey();
                            oldestTime = f;
                        }
                    }
                }
            }
			size = fileSize(oldest);
			// The map entry is removed only when the delete succeeds, but the size is returned
			// either way and the caller subtracts it.
			if (oldest.delete()) {
				fileTimes.remove(oldest);
			}
			return size;
		}

		private boolean deleteEntry(String key) {
			// Touching refreshes fileTimes only for an existing file, and untrackFile then removes
			// that entry and subtracts its size.
			File file = getFileAndTouch(key);
			untrackFile(file);
			return file.delete();
		}
	}

	/**
	 * Reads the optional header at the front of a cached value: 13 characters of base time in ms,
	 * a '-' (0x2D) at index 13, then a seconds count up to the first space.
	 */
	private static class CacheHeaderUtil {

		private static boolean isExpired(String temp) {
			return isExpired(temp.getBytes());
		}

		private static boolean isExpired(byte[] header) {
			String[] parsed = parseHeader(header);
			if (parsed != null && parsed.length == 2) {
				String expireUnixTime = parsed[0];
				// Leading zeros are dropped before parsing; a value that fails to parse counts as
				// not expired.
				while (expireUnixTime.startsWith("0")) {
					expireUnixTime = expireUnixTime.substring(1, expireUnixTime.length());
				}
				String expirySeconds = parsed[1];
				long expireUnixTime_core;
				long expirySeconds_core;
				try {
					expireUnixTime_core = Long.valueOf(expireUnixTime);
					expirySeconds_core = Long.valueOf(expirySeconds);
				} catch (NumberFormatException e) {
					return false;
				}
				if (System.currentTimeMillis() > expireUnixTime_core
						+ expirySeconds_core * 1000) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Copies the range [start, end); when end runs past the array the remaining bytes stay
		 * zero, and end < start throws.
		 */
		private static byte[] copyOfRange(byte[] from, int start, int end) {
			int length = end - start;
			if (length < 0) {
				throw new IllegalArgumentException(start + " > " + end);
			}
			byte[] result = new byte[length];
			System.arraycopy(from, start, result, 0,
					Math.min(from.length - start, length));
			return result;
		}

		/**
		 * Each byte is cast to char, so only ASCII bytes can match; returns the first index of c,
		 * or -1.
		 */
		private static int indexOf(byte[] bytes, char c) {
			int index = -1;
			char[] chars = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				chars[i] = (char) bytes[i];
			}
			for (int i = 0; i < chars.length; i++) {
				if (chars[i] == c) {
					return i;
				}
			}
			return index;
		}

		private static boolean isValidHeader(byte[] header) {
			boolean indexOf = false;
			// Valid only if longer than 15 bytes, byte 13 is '-', and the first space lies past
			// index 14, so at least one seconds character follows the '-'.
			if (header != null && header.length > 15
					&& header[13] == (byte) 0x2D) {
				int spaceIndex = indexOf(header, ' ');
				if (spaceIndex > 14) {
					indexOf = true;
				}
			}
			return indexOf;
		}

		private static String stripHeader(String temp) {
			if (temp != null) {
				byte[] header = temp.getBytes();
				if (isValidHeader(header)) {
					// (char) 32 is the space that ends the header, so everything after the first
					// space is the value.
					temp = temp.substring(temp.indexOf((char) 32) + 1,
							temp.length());
				}
			}
			return temp;
		}

		private static String[] parseHeader(byte[] header) {
			String[] ret = null;
			if (isValidHeader(header)) {
				byte[] expirationHeaderSecs = copyOfRange(header, 0, 13);
				// Seconds run from index 14 up to the first space, e.g. '1400000000000-60 text'
				// gives ['1400000000000', '60'].
				byte[] seconds = copyOfRange(header, 14, indexOf(header, ' '));
				ret = new String[] { new String(expirationHeaderSecs), new String(seconds) };
			}
			return ret;
		}
	}

}
