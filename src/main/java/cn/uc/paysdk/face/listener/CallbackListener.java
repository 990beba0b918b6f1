package cn.uc.paysdk.face.listener;

/**
 * Lets a plugin call back into the shell with a request code and its data.
 */
public interface CallbackListener<P, R> {
	R callback(int code, P data);
}
