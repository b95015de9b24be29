/*
 * Scans the owning disk cache's directory once, summing each file's size, counting the files and
 * recording their last-modified times. It then stores both totals in the cache's counters.
 */
package com.calletra.mobile.sonhoo.util;

import java.io.File;

class CacheSizeTask implements Runnable
{
	final ACache.DiskCache owner;
	CacheSizeTask(ACache.DiskCache diskCache)
	{
		owner = diskCache;
	}
	public void run()
	{
		File[] files = owner.directory.listFiles();
		// listFiles returns null when the directory is absent or unreadable; the counters are then
		// left unchanged.
		if (files != null)
		{
			int totalSize = 0;
			int totalCount = 0;
			for (File file : files)
			{
				totalSize += owner.fileSize(file);
				totalCount++;
				owner.fileTimes.put(file, file.lastModified());
			}
			owner.totalSize.set(totalSize);
			owner.fileCount.set(totalCount);
		}
	}
}
