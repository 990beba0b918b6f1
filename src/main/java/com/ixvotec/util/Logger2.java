package com.ixvotec.util;

import com.ixvotec.kinfoc.report.util.ReportLogger;

/**
 * The app's logger: the same switches and members as ReportLogger (debug, error, d, e,
 * printStackTrace), under the name most of the app uses.
 */
public abstract class Logger2 extends ReportLogger {
}
