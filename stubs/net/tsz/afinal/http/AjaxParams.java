// Stand-in for afinal's AjaxParams (form fields and files of a FinalHttp request).
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/** Form fields in order of putting; a null value is left out. */
public class AjaxParams {

	private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void put(String key, String value) {
		if (value != null) fields.put(key, value);
	}

	/** A file makes the request multipart. */
	public void put(String key, File file) throws FileNotFoundException {
		if (!file.exists()) throw new FileNotFoundException(file.getPath());
		fields.put(key, file);
	}

	/** The fields (String or File values). */
	public Map<String, Object> getFields() {
		return fields;
	}
}
