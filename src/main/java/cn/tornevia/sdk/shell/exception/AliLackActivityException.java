package cn.tornevia.sdk.shell.exception;

/**
 * Thrown when an SDK call that needs an Activity gets none.
 */
public class AliLackActivityException extends Exception {
	private static final long serialVersionUID = 1L;
}
