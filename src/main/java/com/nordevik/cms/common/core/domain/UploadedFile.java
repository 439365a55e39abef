package com.nordevik.cms.common.core.domain;

/**
 * An uploaded file: its size, the name it came with, the name it was saved under and its suffix.
 */
public class UploadedFile {

	/**
	 * Held as an int, so the size of a file over Integer.MAX_VALUE bytes cannot be held.
	 */
	private int fileSize;

	private String fileName;

	/**
	 * The name the file was saved under, which can differ from fileName.
	 */
	private String changefileName;

	private String suffixName;

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getChangefileName() {
		return changefileName;
	}

	public void setChangefileName(String changefileName) {
		this.changefileName = changefileName;
	}

	public String getSuffixName() {
		return suffixName;
	}

	public void setSuffixName(String suffixName) {
		this.suffixName = suffixName;
	}
}
