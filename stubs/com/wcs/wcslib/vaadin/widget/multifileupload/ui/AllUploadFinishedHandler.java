// Stand-in for the MultiFileUpload add-on (not on Maven Central).
package com.wcs.wcslib.vaadin.widget.multifileupload.ui;

/**
 * Called once no file of the picks and drops is left
 */
public interface AllUploadFinishedHandler {

	public void handleFinishedAllUploads();
}
