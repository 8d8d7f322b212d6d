package com.eldanex.common.util;

/**
 * Receives the events of a control, such as "ALLUPLOADCOMPLETE"
 */
public interface ICallback {

	public void handleEvent(String event, Object data);
}
