package com.ixvotec.sharebase.tencent;

/**
 * The activity that hosts the Tencent sign-in screens, handed to ShareManager by the SDK glue.
 */
public interface TencentActivity {
}
