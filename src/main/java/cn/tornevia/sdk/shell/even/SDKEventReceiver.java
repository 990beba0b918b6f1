package cn.tornevia.sdk.shell.even;

/**
 * Base of the game's SDK event receivers. The SDK calls each method that carries
 * {@link Subscribe} with the number of the event that happened; the method may be private and
 * takes no argument or the event's one argument.
 */
public abstract class SDKEventReceiver {
}
