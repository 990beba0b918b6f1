package cn.tornevia.sdk.shell.open;

/**
 * Screen orientation of the game, given to the SDK at init.
 */
public enum UCOrientation {
	PORTRAIT
}
