// Shared HTTP plumbing of the afinal, xUtils and Qiniu stand-ins (HttpURLConnection on worker threads).
package standin;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Sends forms, reads answers and hops between worker threads and the main thread. */
public final class Http {

	/** Progress of a copy: bytes so far. */
	public interface Progress {
		void on(long current);
	}

	private Http() {
	}

	/** Runs r on a new daemon worker thread. */
	public static void async(Runnable r) {
		Thread t = new Thread(r, "standin-http");
		t.setDaemon(true);
		t.start();
	}

	/** Runs r on the main thread. */
	public static void main(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Fields (String or File values; nulls and files left out) as a UTF-8 url-encoded string. */
	public static String query(Map<String, ?> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : fields.entrySet()) {
			if (e.getValue() == null || e.getValue() instanceof File) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Opens and sends a request. GET puts the fields in the query string; other methods send them as the body,
	 * form-urlencoded UTF-8, or multipart/form-data when a value is a File.
	 */
	public static HttpURLConnection send(String method, String url, Map<String, String> headers, Map<String, ?> fields, int timeout) throws IOException {
		boolean body = fields != null && !"GET".equals(method);
		if (fields != null && !body) {
			String q = query(fields);
			if (!q.isEmpty()) url += (url.contains("?") ? "&" : "?") + q;
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(timeout);
		c.setReadTimeout(timeout);
		if (headers != null)
			for (Map.Entry<String, String> h : headers.entrySet())
				if (h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
		if (!body) return c;
		c.setDoOutput(true);
		boolean multi = false;
		for (Object v : fields.values()) multi |= v instanceof File;
		if (!multi) {
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream o = c.getOutputStream()) {
				o.write(query(fields).getBytes(StandardCharsets.UTF_8));
			}
			return c;
		}
		String b = "----standin" + System.nanoTime();
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream o = c.getOutputStream()) {
			for (Map.Entry<String, ?> e : fields.entrySet()) {
				Object v = e.getValue();
				if (v == null) continue;
				String head = "--" + b + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
						+ (v instanceof File ? "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: application/octet-stream" : "")
						+ "\r\n\r\n";
				o.write(head.getBytes(StandardCharsets.UTF_8));
				if (v instanceof File) {
					try (InputStream in = new FileInputStream((File) v)) {
						copy(in, o, null);
					}
				} else {
					o.write(v.toString().getBytes(StandardCharsets.UTF_8));
				}
				o.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			o.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	/** Copies in to out, reporting progress at most every 200 ms and at the end. */
	public static long copy(InputStream in, OutputStream out, Progress p) throws IOException {
		byte[] buf = new byte[8192];
		long n = 0, last = 0;
		for (int r; (r = in.read(buf)) != -1; ) {
			out.write(buf, 0, r);
			n += r;
			if (p != null && System.currentTimeMillis() - last >= 200) {
				last = System.currentTimeMillis();
				p.on(n);
			}
		}
		if (p != null) p.on(n);
		return n;
	}

	/** The answer's body as UTF-8 text (the error body for a status of 400 or more). */
	public static String text(HttpURLConnection c) throws IOException {
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		if (in == null) return "";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out, null);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
