// Stand-in for the MultiFileUpload add-on (not on Maven Central): Vaadin's Upload and
// DragAndDropWrapper stream each file into a panel of createStatePanel.
package com.wcs.wcslib.vaadin.widget.multifileupload.ui;

import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.event.dd.DropHandler;
import com.vaadin.event.dd.acceptcriteria.AcceptAll;
import com.vaadin.event.dd.acceptcriteria.AcceptCriterion;
import com.vaadin.server.StreamVariable;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Component;
import com.vaadin.ui.DragAndDropWrapper;
import com.vaadin.ui.Html5File;
import com.vaadin.ui.Upload;

public abstract class MultiFileUpload extends Upload {

	private UploadFinishedHandler finishedHandler;
	private AllUploadFinishedHandler allFinishedHandler;
	private UploadStateWindow stateWindow;
	// files of the picks and drops not finished or failed yet
	private int filesLeft;

	// the panel that the button's next file streams into
	private UploadStatePanel buttonPanel;

	public MultiFileUpload(UploadFinishedHandler finishedHandler, UploadStateWindow stateWindow,
			boolean multiple) {
		this.finishedHandler = finishedHandler;
		this.stateWindow = stateWindow;
		setImmediate(true);
	}

	protected abstract UploadStatePanel createStatePanel(UploadStateWindow stateWindow);

	public MultiFileUpload getSmartUpload() {
		return this;
	}

	public void setUploadButtonCaptions(String singleFileCaption, String multipleFileCaption) {
		setButtonCaption(singleFileCaption);
	}

	public void setAllUploadFinishedHandler(AllUploadFinishedHandler allFinishedHandler) {
		this.allFinishedHandler = allFinishedHandler;
	}

	public Component createDropComponent(AbstractLayout dropTarget) {
		DragAndDropWrapper wrapper = new DragAndDropWrapper(dropTarget);
		wrapper.setDropHandler(new DropHandler() {
			@Override
			public void drop(DragAndDropEvent event) {
				Html5File[] files = ((DragAndDropWrapper.WrapperTransferable) event
						.getTransferable()).getFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					files[i].setStreamVariable(newPanel());
					filesLeft++;
				}
			}

			@Override
			public AcceptCriterion getAcceptCriterion() {
				return AcceptAll.get();
			}
		});
		return wrapper;
	}

	@Override
	protected StreamVariable getStreamVariable() {
		if (buttonPanel == null) {
			buttonPanel = newPanel();
			buttonPanel.button = super.getStreamVariable();
		}
		return buttonPanel;
	}

	// The button's file is queued when it starts; the next file gets a new panel.
	void picked() {
		filesLeft++;
		buttonPanel = null;
	}

	private UploadStatePanel newPanel() {
		UploadStatePanel panel = createStatePanel(stateWindow);
		panel.upload = this;
		return panel;
	}

	// The handler gets no stream: the bytes went to the panel's getOutputStream().
	void ended(StreamVariable.StreamingEvent event, boolean finished) {
		filesLeft--;
		if (finished) {
			finishedHandler.handleFinishedUpload(null, event.getFileName(), event.getMimeType(),
					event.getBytesReceived(), filesLeft);
		}
		if (filesLeft == 0) {
			allFinishedHandler.handleFinishedAllUploads();
		}
	}
}
