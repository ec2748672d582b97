package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** Encodes the card data string (card|cvv|year|month) for the gateway's carddata field. */
public class HashEncoder {

	public String encode(String source) throws UnsupportedEncodingException {
		return Base64.encodeToString(source.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
