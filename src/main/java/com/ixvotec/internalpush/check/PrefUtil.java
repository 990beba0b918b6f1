package com.ixvotec.internalpush.check;

import com.ixvotec.kinfoc.report.util.CloudConfigStore;

/**
 * The promotion module's preferences, the same static store as kinfoc's CloudConfigStore: init
 * once with a context, then get/set by key.
 */
public class PrefUtil extends CloudConfigStore {
}
