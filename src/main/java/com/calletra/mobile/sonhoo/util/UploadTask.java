/*
 * Runnable that carries one upload's arguments onto the thread started by ImageUploader.upload and
 * hands them to the owner's doUpload when run.
 */
package com.calletra.mobile.sonhoo.util;

import java.io.File;
import java.util.List;

class UploadTask implements Runnable {
	final ImageUploader owner;
	private final File file;
	private final String fieldName;
	private final String fileName;
	private final List params;

	UploadTask(ImageUploader owner, File file, String fieldName,
			String fileName, List params) {
		this.owner = owner;
		this.file = file;
		this.fieldName = fieldName;
		this.fileName = fileName;
		this.params = params;
	}

	public void run() {
		owner.doUpload(file, fieldName, fileName, params);
	}
}
