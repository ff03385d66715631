// Stand-in for xUtils' RequestParams (body fields and files of an HttpUtils request).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Fields in order of adding; a null value is left out. */
public class RequestParams {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void addBodyParameter(String name, String value) {
		if (value != null) fields.put(name, value);
	}

	/** A file makes the request multipart. */
	public void addBodyParameter(String name, File file) {
		if (file != null) fields.put(name, file);
	}

	public Map<String, Object> getFields() {
		return fields;
	}
}
