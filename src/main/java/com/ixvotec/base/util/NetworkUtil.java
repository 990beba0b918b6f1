package com.ixvotec.base.util;

/**
 * com.ixvotec.util.NetworkUtil under the name the internal-push code imports.
 */
public class NetworkUtil extends com.ixvotec.util.NetworkUtil {
}
