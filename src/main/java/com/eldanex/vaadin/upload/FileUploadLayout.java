/*
 * Wraps a multi-file upload widget in a full-width vertical layout, with an optional drop area
 * placed above the upload button. Each file's metadata is collected into an item when its stream
 * starts, and its bytes are written to the output stream that the handler returns for that item.
 * UI polling runs at one second while files stream and is switched off once every queued file has
 * finished. At that point a notification is shown and the callback, if any, receives
 * "ALLUPLOADCOMPLETE".
 */
package com.eldanex.vaadin.upload;

import com.eldanex.common.util.ICallback;
import com.eldanex.common.util.ItemBean;
import com.eldanex.vaadin.IFileUploadHandler;
import com.eldanex.vaadin.IWebApp;
import com.vaadin.server.StreamVariable;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Notification;
import com.vaadin.ui.VerticalLayout;
import com.wcs.wcslib.vaadin.widget.multifileupload.ui.AllUploadFinishedHandler;
import com.wcs.wcslib.vaadin.widget.multifileupload.ui.MultiFileUpload;
import com.wcs.wcslib.vaadin.widget.multifileupload.ui.UploadFinishedHandler;
import com.wcs.wcslib.vaadin.widget.multifileupload.ui.UploadStatePanel;
import com.wcs.wcslib.vaadin.widget.multifileupload.ui.UploadStateWindow;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Configurable multi-file upload component
 */
public final class FileUploadLayout extends VerticalLayout {

	private IFileUploadHandler handler;
	private String buttonCaption;
	private AbstractLayout dropTarget;
	private boolean uploadVisible;
	private UploadFinishedHandler finishedHandler;
	private UploadStateWindow stateWindow;
	/**
	 * Becomes true when a file finishes with others still queued, and false when the queue is
	 * empty; it only keeps the poll interval from being set again for each file.
	 */
	private boolean uploading;
	IWebApp webApp;
	/**
	 * Receives every file name as its stream starts; nothing in this class clears it, so names
	 * from earlier batches remain.
	 */
	List<String> fileNames;
	private ICallback callback;

	public FileUploadLayout(final IWebApp webApp, final String buttonCaption,
			final AbstractLayout dropTarget,
			final IFileUploadHandler handler, final ICallback callback) {
		this.stateWindow = new UploadStateWindow();
		this.uploading = false;
		this.fileNames = new ArrayList<String>();
		
		this.handler = handler;
		this.buttonCaption = buttonCaption;
		this.dropTarget = dropTarget;
		this.uploadVisible = true;
		this.webApp = webApp;
		this.callback = callback;

		this.setWidth("100%");
		
		// The stream argument is not read here, because each file's bytes have already gone to the
		// handler's output stream.
		finishedHandler = new UploadFinishedHandler() {
			@Override
			public void handleFinishedUpload(InputStream stream, final String fileName,
					final String mimeType, final long length, 
					final int filesLeftInQueue) {
				// called for each uploaded file, when upload finishes
				if (filesLeftInQueue == 0) {
					uploading = false;
				} else if (uploading == false) {
					// start UI polling while files remain in the queue
					uploading = true;
					webApp.getApplication().setPollInterval(1000);
				}
			}
		};
		
		// Overriding the panel factory makes each file's upload state use StatePanel, which routes
		// its bytes to the handler.
		MultiFileUpload upload = new MultiFileUpload(finishedHandler, stateWindow, true) {
			protected UploadStatePanel createStatePanel(UploadStateWindow sw) {
				return new StatePanel(sw);
			}
		};
        upload.getSmartUpload().setUploadButtonCaptions(buttonCaption, buttonCaption);
        
		upload.setAllUploadFinishedHandler(new AllUploadFinishedHandler() {
			@Override
			public void handleFinishedAllUploads() {
				onAllUploadFinished();
				
			}
		});
		// Added before the upload component, so the drop area sits above the button.
		if (dropTarget != null) {
			this.addComponent(upload.createDropComponent(dropTarget));
        }
        this.addComponent(upload);
		
		upload.setVisible(uploadVisible);
	}
	
	private void onAllUploadFinished() {
		// The notification runs through access so that UI changes made from the upload thread hold
		// the session lock.
		webApp.getApplication().access(new Runnable() {
			@Override
			public void run() {
				Notification.show("Upload completed", Notification.Type.WARNING_MESSAGE);
			}
		});
		// A negative interval stops polling that was started for the upload.
		webApp.getApplication().setPollInterval(-1);
		
		if (callback != null) {
			callback.handleEvent("ALLUPLOADCOMPLETE", null);
		}
	}

	final class StatePanel extends UploadStatePanel {
        
		/**
		 * Replaced each time a stream starts, so getOutputStream, which Vaadin calls after
		 * streamingStarted, sees the current file's metadata.
		 */
		private ItemBean item;
		
		public StatePanel(UploadStateWindow uploadStateWindow) {
			super(uploadStateWindow);
			item = new ItemBean();
		}

		@Override
		public void streamingStarted(StreamVariable.StreamingStartEvent event) {
			item = new ItemBean();
			item.setProperty(ItemBean.PROPS.NAME.toString(), event.getFileName());
			item.setProperty(ItemBean.PROPS.TYPE.toString(), event.getMimeType());
			item.setProperty(ItemBean.PROPS.SIZE.toString(), Long.toString(event.getContentLength()));
			
			item.setProperty(ItemBean.PROPS.CREATED.toString(), new Date());
			item.setProperty(ItemBean.PROPS.LASTMODIFIED.toString(), new Date());
			item.setProperty(ItemBean.PROPS.OWNER.toString(), "Web Upload");
			item.setProperty(ItemBean.PROPS.LASTMODIFIEDBY.toString(), "Web Upload");
			item.createUID();
			
			fileNames.add(event.getFileName());
			
			super.streamingStarted(event);
			
			// Polling every 1000 ms lets the browser pick up progress updates while the file
			// streams.
			webApp.getApplication().setPollInterval(1000);
		}
		
		@Override
		public void streamingFinished(StreamVariable.StreamingEndEvent event) {
			super.streamingFinished(event);
		}
		
		@Override
        public void streamingFailed(StreamVariable.StreamingErrorEvent event) {
            super.streamingFailed(event);
        }	
		
	    @Override
		public OutputStream getOutputStream() {
	    	try {
	    		// The handler chooses where the bytes go, using the metadata item built in
	    		// streamingStarted.
	    		return handler.getOutputStream(item);
	    	} catch (Exception e) {
	    		// Vaadin fails this file with the handler's exception as cause, and logs it.
	    		throw new RuntimeException(e);
	    	}
	    }
	}
}
