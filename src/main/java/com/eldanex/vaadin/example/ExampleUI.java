/*
 * Starts a Vaadin UI whose whole content is a FileUploadLayout built around a labelled drop area,
 * with the UI itself passed as the IWebApp host. Each uploaded file is written, through the
 * anonymous handler, to a file in the relative folder "uploads" named by the item's NAME property.
 * Every event the layout reports goes to the callback, which prints it. The nested servlet maps
 * all request paths to this UI.
 */
package com.eldanex.vaadin.example;

import com.eldanex.common.user.AccountBean;
import com.eldanex.common.util.ICallback;
import com.eldanex.common.util.ItemBean;
import com.eldanex.vaadin.IFileUploadHandler;
import com.eldanex.vaadin.IWebApp;
import com.eldanex.vaadin.upload.FileUploadLayout;
import com.vaadin.annotations.VaadinServletConfiguration;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinServlet;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;

import javax.servlet.annotation.WebServlet;

/**
 * Example host of FileUploadLayout: saves each file under its name in the folder "uploads"
 */
public class ExampleUI extends UI implements IWebApp {

	@WebServlet(urlPatterns = "/*")
	@VaadinServletConfiguration(ui = ExampleUI.class, productionMode = false)
	public static class Servlet extends VaadinServlet {
	}

	@Override
	protected void init(VaadinRequest request) {
		// The label gives the otherwise empty layout something to show, and this layout is handed
		// to FileUploadLayout as its drop area.
		VerticalLayout dropArea = new VerticalLayout(new Label("Drop files here"));
		setContent(new FileUploadLayout(this, "Upload files", dropArea,
				new IFileUploadHandler() {
					@Override
					public OutputStream getOutputStream(ItemBean item) throws Exception {
						// The folder resolves against the server's working directory, and the
						// false that mkdirs returns for an existing folder is ignored.
						// FileOutputStream truncates, so uploading "a.txt" twice keeps only the
						// second file's bytes. A failure to open the file leaves getOutputStream
						// through its declared exception.
						File folder = new File("uploads");
						folder.mkdirs();
						return new FileOutputStream(new File(folder,
								(String) item.getProperty(ItemBean.PROPS.NAME.toString())));
					}
				}, new ICallback() {
					@Override
					public void handleEvent(String event, Object data) {
						// Only the event name is printed, for example "callback:
						// ALLUPLOADCOMPLETE", and data is ignored.
						System.out.println("callback: " + event);
					}
				}));
	}

	/**
	 * The UI serves as its own application for the host interface.
	 */
	public UI getApplication() {
		return this;
	}

	// The members below belong to the host; nothing in the project calls them.
	public void setCookie(String name, String value) {}
	public String getCookie(String name) { return null; }
	public boolean hasHTML5DnD() { return false; }
	public AccountBean getCurrentUser() { return null; }
	public String getUserIPAddress() { return null; }
	public String getVisitorUA() { return null; }
	public String getVisitorID() { return null; }
	public String getReferer() { return null; }
	public String getParamFirstValue(String name) { return null; }
	public Collection<String> getParam(String name) { return null; }
	public void setSessionAttribute(String name, Object value) {}
	public Object getSessionAttribute(String name) { return null; }
	public boolean isSignedIn() { return false; }
	public String getApplicationName() { return null; }
	public String getCurrentURL() { return null; }
	public String getDomain() { return null; }
	public void openPage(String module) {}
	public void openPage(String module, String param) {}
	public void openFile(File file) {}
	public void printSessionSize() {}
	public void logout(String userid) {}
	public void showSpinner() {}
	public void hideSpinner() {}
}
