package com.eldanex.common.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * An item's named properties and its unique id
 */
public class ItemBean {

	public enum PROPS {
		NAME, TYPE, SIZE, CREATED, LASTMODIFIED, OWNER, LASTMODIFIEDBY
	};

	private Map<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	// the new id is kept as the property "UID"
	public void createUID() {
		setProperty("UID", UUID.randomUUID().toString());
	}
}
