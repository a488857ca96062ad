import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers that turn the paths of a contents file into URLs and read a stream as text.
 */
final class Utilities {

	/**
	 * Percent-encodes (UTF-8) spaces and characters outside printable ASCII, so the string fits
	 * new URL; everything else, ": / \ % ? #" included, stays as it is.
	 */
	static String encode(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer ret = new StringBuffer();
		byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns the signed byte into 0..255, e.g. "é" becomes the bytes C3 A9 and then
			// "%C3%A9".
			int b = bytes[i] & 0xff;
			// Space (0x20), control bytes, DEL and all non-ASCII bytes are escaped, e.g. a space
			// becomes "%20".
			if (b > ' ' && b < 0x7f) {
				ret.append((char)b);
			} else {
				ret.append(String.format("%%%02X", b));
			}
		}
		return ret.toString();
	}

	// An empty spec is a line left empty in the contents file: no URL
	static URL makeURL(URL base, String spec) throws MalformedURLException {
		if (spec.length() == 0) {
			return null;
		}
		// A relative spec resolves against base.
		return new URL(base, encode(spec));
	}

	// The path under the base directory
	static String addBase(String base, String path) {
		// An empty path stays empty so that makeURL returns null for it.
		if (base.length() == 0 || path.length() == 0) {
			return path;
		}
		return base + "/" + path;
	}

	// Reads the whole stream as text, with the platform default encoding as LineInputStream does
	static String readInputStreamAsString(InputStream in) throws IOException {
		InputStreamReader reader = new InputStreamReader(in);
		StringBuffer ret = new StringBuffer();
		char[] buffer = new char[4096];
		int count;
		while ((count = reader.read(buffer)) != -1) {
			ret.append(buffer, 0, count);
		}
		return ret.toString();
	}
}
