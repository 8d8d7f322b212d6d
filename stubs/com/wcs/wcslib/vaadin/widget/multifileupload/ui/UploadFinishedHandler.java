// Stand-in for the MultiFileUpload add-on (not on Maven Central).
package com.wcs.wcslib.vaadin.widget.multifileupload.ui;

import java.io.InputStream;

/**
 * Called for each file that finished, with the number of files still left
 */
public interface UploadFinishedHandler {

	public void handleFinishedUpload(InputStream stream, String fileName, String mimeType,
			long length, int filesLeftInQueue);
}
