/*
 * Exercises FileUploadLayout without a browser. The UI subclass runs access() bodies at once and
 * records notification captions, the handler keeps each item with an in-memory byte sink, and the
 * callback records event names. Files enter either through the Upload that is the layout's last
 * component or by a simulated drop on its first component. Both routes end in feed, so start,
 * finish and failure events fire through Vaadin's own streaming code. JUnit 4 builds fresh fields
 * for each test.
 */
package com.eldanex.vaadin.upload;

import static org.junit.Assert.*;

import com.eldanex.common.util.*;
import com.eldanex.vaadin.IFileUploadHandler;
import com.eldanex.vaadin.example.ExampleUI;
import com.vaadin.event.dd.DragAndDropEvent;
import com.vaadin.server.*;
import com.vaadin.server.communication.FileUploadHandler;
import com.vaadin.ui.*;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.Future;

import org.junit.Test;

public class FileUploadLayoutTest {

	/**
	 * Notification captions and callback events share this list in arrival order, so one finished
	 * upload adds "Upload completed" and then "ALLUPLOADCOMPLETE".
	 */
	final List<String> events = new ArrayList<String>();
	final ExampleUI ui = new ExampleUI() {
		@Override
		public Future<Void> access(Runnable runnable) {
			// Running the body inline, with this UI current, keeps the layout's UI work
			// synchronous inside feed.
			setCurrent(this);
			runnable.run();
			return null;
		}

		@Override
		public Page getPage() {
			return new Page(this, null) {
				@Override
				public void showNotification(Notification notification) {
					events.add(notification.getCaption());
				}
			};
		}
	};
	final List<ItemBean> items = new ArrayList<ItemBean>();
	final IFileUploadHandler handler = new IFileUploadHandler() {
		@Override
		public OutputStream getOutputStream(ItemBean item) throws Exception {
			String name = (String) item.getProperty("NAME");
			if (name.equals("bad")) {
				throw new IOException(name);
			}
			// A stream is only requested while polling is at 1000 ms, so the layout has to enable
			// polling before the bytes flow.
			assertEquals(1000, ui.getPollInterval());
			item.setProperty("bytes", new ByteArrayOutputStream());
			items.add(item);
			return (OutputStream) item.getProperty("bytes");
		}
	};
	final FileUploadLayout layout = new FileUploadLayout(ui, "Upload", new VerticalLayout(),
			handler, new ICallback() {
				@Override
				public void handleEvent(String event, Object data) {
					events.add(event);
				}
			});

	// Streams the name, as the file's bytes, into the variable as Vaadin does; false when it failed.
	static boolean feed(StreamVariable variable, String name) {
		try {
			// The anonymous subclass reaches the protected streamToReceiver, using a session with
			// no service and no-op locking. The name doubles as the content, so "a.txt" sends 5
			// bytes, and any exception, such as a handler failure, yields false.
			new FileUploadHandler() {
				{
					streamToReceiver(new VaadinSession(null) {
						public void lock() {}
						public void unlock() {}
					}, new ByteArrayInputStream(name.getBytes()), variable, name, "text/plain",
							name.length());
				}
			};
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean pick(FileUploadLayout layout, String name) throws Exception {
		// Upload's getStreamVariable is protected, so reflection fetches the variable for the
		// button's next file.
		Method method = Upload.class.getDeclaredMethod("getStreamVariable");
		method.setAccessible(true);
		return feed((StreamVariable) method.invoke(layout.getComponent(layout.getComponentCount() - 1)), name);
	}

	Html5File[] drop(String... names) {
		Map<String, Object> variables = new HashMap<String, Object>();
		// The wrapper builds one Html5File per name from these variables: filecount, then fn<i>
		// and fs<i>.
		variables.put("filecount", names.length);
		for (int i = 0; i < names.length; i++) {
			variables.put("fn" + i, names[i]);
			variables.put("fs" + i, 1.0);
		}
		DragAndDropWrapper wrapper = (DragAndDropWrapper) layout.getComponent(0);
		DragAndDropWrapper.WrapperTransferable files = (DragAndDropWrapper.WrapperTransferable) wrapper
				.getTransferable(variables);
		wrapper.getDropHandler().drop(new DragAndDropEvent(files, null));
		return files.getFiles();
	}

	@Test
	public void buttonUploadSendsBytesAndItemToHandler() throws Exception {
		assertTrue(pick(layout, "a.txt") && pick(layout, "b"));
		ItemBean item = items.get(0);
		assertEquals("a.txt", item.getProperty("bytes").toString());
		assertEquals("text/plain", item.getProperty("TYPE"));
		assertEquals("5", item.getProperty("SIZE"));
		assertEquals("Web Upload", item.getProperty("OWNER"));
		assertNotEquals(item.getProperty("UID"), items.get(1).getProperty("UID"));
		assertEquals(Arrays.asList("a.txt", "b"), layout.fileNames);
	}

	@Test
	public void dropKeepsPollingUntilTheLastFileFinishes() {
		Html5File[] files = drop("1", "2", "3");
		for (int i = 0; i < 3; i++) {
			assertTrue(feed(files[i].getStreamVariable(), files[i].getFileName()));
			// Polling has to stay on while any dropped file is left and switch to -1 after the
			// third.
			assertEquals(i < 2 ? 1000 : -1, ui.getPollInterval());
		}
		assertEquals(3, items.size());
		// Three files give three items but only two events, so completion is reported once for the
		// batch.
		assertEquals(2, events.size());
	}

	@Test
	public void completionNotifiesAndStopsPolling() throws Exception {
		assertTrue(pick(layout, "a"));
		assertEquals(Arrays.asList("Upload completed", "ALLUPLOADCOMPLETE"), events);
		assertEquals(-1, ui.getPollInterval());
		// a null callback is skipped
		assertTrue(pick(new FileUploadLayout(ui, "Upload", null, handler, null), "b"));
	}

	@Test
	public void handlerFailureFailsOnlyThatFile() throws Exception {
		Html5File[] files = drop("good", "bad");
		assertTrue(feed(files[0].getStreamVariable(), "good"));
		// The handler's IOException fails only this file, and its variable keeps throwing
		// afterwards.
		assertFalse(feed(files[1].getStreamVariable(), "bad"));
		assertThrows(RuntimeException.class, files[1].getStreamVariable()::getOutputStream);
		assertEquals(2, events.size());
		// A later pick adds one item and two events, so the failed file left nothing pending.
		assertTrue(pick(layout, "later"));
		assertEquals(2, items.size());
		assertEquals(4, events.size());
	}
}
