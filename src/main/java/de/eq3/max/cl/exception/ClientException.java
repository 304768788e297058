package de.eq3.max.cl.exception;

/**
 * An error of the local API, as the client sees it.
 */
public class ClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
