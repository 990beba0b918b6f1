package cn.alletia.nga.shell.plugin.exception;

/**
 * Thrown when an update can be neither finished nor rolled back.
 */
public class UpdateFailedException extends Exception {

    public UpdateFailedException(String message) {
        super(message);
    }
}
