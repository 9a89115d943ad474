package com.base.download;

/**
 * Told by the LocalProxy when it has analysed a stored file, with the id it plays the file under.
 */
public interface FileAnalyzeListener {
	public void analyzeFinished(String filePath, String playId);
}
