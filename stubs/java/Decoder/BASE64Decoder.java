// Stand-in for the "Decoder" Base64 library: decoding hands on to java.util.Base64.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

	/** Decodes Base64 text, line breaks allowed; text that is not Base64 throws IOException. */
	public byte[] decodeBuffer(String s) throws IOException {
		try {
			return Base64.getDecoder().decode(s.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
