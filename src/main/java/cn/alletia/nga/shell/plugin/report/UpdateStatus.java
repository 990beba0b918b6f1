/*
 * Error codes 401 to 404 of the online update steps, each with a message for the failure report.
 */
package cn.alletia.nga.shell.plugin.report;

/**
 * Failed step of an online update.
 */
public enum UpdateStatus {
    /**
     * The codes run in the order of the steps: parsing update.ini, the stable link, the verify
     * stamp, then the updates link.
     */
    PARSE_UPDATE_FAIL(401, "parse update.ini fail"),
    CH_ST_LINK_FAIL(402, "change stable link fail"),
    UP_VERIFY_FAIL(403, "write verify stamp fail"),
    CH_UP_LINK_FAIL(404, "change updates link fail");

    private final int code;
    private final String message;

    UpdateStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
