package cn.tornevia.sdk.shell.exception;

/**
 * Thrown when an SDK call comes before the SDK reported a successful init.
 */
public class AliNotInitException extends Exception {
	private static final long serialVersionUID = 1L;
}
