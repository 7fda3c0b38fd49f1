/*
 * Stand-in for the org.json.ext library, which no registry serves: an unchecked JSONException,
 * so that callers may build and read JSON without try.
 */
package org.json.ext;

public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
