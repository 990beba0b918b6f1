package com.ixvotec.internalpush;

/**
 * The settings-card slot under the name the facade uses; it is NetworkUtil.
 */
public class InternalPushManager3 extends NetworkUtil {
}
