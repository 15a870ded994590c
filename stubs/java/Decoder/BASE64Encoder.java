// Stand-in for the "Decoder" Base64 library: encoding hands on to java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	/** Encodes to Base64 text on one line. */
	public String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
}
