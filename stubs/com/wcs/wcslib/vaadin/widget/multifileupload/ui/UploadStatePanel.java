// Stand-in for the MultiFileUpload add-on (not on Maven Central).
package com.wcs.wcslib.vaadin.widget.multifileupload.ui;

import com.vaadin.server.StreamVariable;

/**
 * The StreamVariable of one file: its bytes go to the stream of getOutputStream()
 */
public abstract class UploadStatePanel implements StreamVariable {

	MultiFileUpload upload;
	// the Upload's own variable, kept in step when the file comes from the button
	StreamVariable button;

	public UploadStatePanel(UploadStateWindow uploadStateWindow) {
	}

	@Override
	public boolean listenProgress() {
		return false;
	}

	@Override
	public void onProgress(StreamingProgressEvent event) {
	}

	@Override
	public boolean isInterrupted() {
		return false;
	}

	@Override
	public void streamingStarted(StreamingStartEvent event) {
		if (button != null) {
			button.streamingStarted(event);
			upload.picked();
		}
	}

	@Override
	public void streamingFinished(StreamingEndEvent event) {
		if (button != null) {
			button.streamingFinished(event);
		}
		upload.ended(event, true);
	}

	@Override
	public void streamingFailed(StreamingErrorEvent event) {
		if (button != null) {
			button.streamingFailed(event);
		}
		upload.ended(event, false);
	}
}
