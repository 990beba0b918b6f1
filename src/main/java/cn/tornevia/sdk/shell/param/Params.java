package cn.tornevia.sdk.shell.param;

import java.util.HashMap;

/**
 * Named parameters handed to the SDK.
 */
public class Params extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
