package com.ixvotec.base.util;

import com.ixvotec.kinfoc.report.util.ReportLogger;

/**
 * The internal-push and bridge code's logger: ReportLogger under this name (d, setDebugModel).
 */
public abstract class LogUtil extends ReportLogger {
}
