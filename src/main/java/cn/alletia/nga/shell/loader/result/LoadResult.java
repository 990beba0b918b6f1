/*
 * Collects what one plugin load step produced. Stages and details accumulate across steps, and the
 * error code stays 0 until setError is called.
 */
package cn.alletia.nga.shell.loader.result;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Outcome of a load step: the plugin it produced (null on failure), the stages it passed, and an
 * error code and message. A sub-result's stages, details and error are taken over by attaching it.
 */
public class LoadResult<T> {
    private T plugin;
    private int errorCode;
    private String errorMessage;
    private final List<LoadStage> stages = new ArrayList<>();
    private final Map<String, String> details = new LinkedHashMap<>();

    public LoadResult(T plugin) {
        this.plugin = plugin;
    }

    public T getPlugin() {
        return plugin;
    }

    public void setPlugin(T plugin) {
        this.plugin = plugin;
    }

    public void setStartTime(long startTime) {
        details.put("startTime", String.valueOf(startTime));
    }

    public void addStage(LoadStage stage) {
        stages.add(stage);
    }

    public List<LoadStage> getStages() {
        return stages;
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        // The error is also written into details, so the map passed to the load logs carries the
        // code and message.
        details.put("code", String.valueOf(errorCode));
        details.put("msg", errorMessage);
    }

    public void setThrowable(Throwable throwable) {
        details.put("throwable", Log.getStackTraceString(throwable));
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Merges a nested step into this result: its stages are appended after ours.
     */
    public void attachSubResult(LoadResult<?> sub) {
        stages.addAll(sub.stages);
        for (Map.Entry<String, String> entry : sub.details.entrySet()) {
            // For a key present in both, the value already here wins; for example, an earlier
            // startTime is kept.
            if (!details.containsKey(entry.getKey())) {
                details.put(entry.getKey(), entry.getValue());
            }
        }
        // Only the first error is kept: a sub-error is taken over only while this result has none,
        // and the parent's own code wins when both are set.
        if (errorCode == 0 && sub.errorCode != 0) {
            setError(sub.errorCode, sub.errorMessage);
        }
    }
}
