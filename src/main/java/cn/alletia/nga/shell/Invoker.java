package cn.alletia.nga.shell;

/**
 * Entry of the loaded plugin: every API call of the shell is forwarded to it.
 */
public interface Invoker {

    /**
     * @param api  api name
     * @param args [context, loader apk path, api args...]
     * @return the api's result, or null
     */
    Object invoke(String api, Object[] args);
}
