package cn.tornevia.sdk.shell.param;

/**
 * Parameters of an SDK call (init, pay, exit).
 */
public class SDKParams extends Params {
	private static final long serialVersionUID = 1L;
}
