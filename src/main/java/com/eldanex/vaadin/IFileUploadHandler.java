package com.eldanex.vaadin;

import com.eldanex.common.util.ItemBean;

import java.io.OutputStream;

/**
 * Gives the stream that an uploaded file, described by item, is written to
 */
public interface IFileUploadHandler {

	public OutputStream getOutputStream(ItemBean item) throws Exception;
}
