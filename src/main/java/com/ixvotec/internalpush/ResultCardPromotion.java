package com.ixvotec.internalpush;

/**
 * The result-card slot under the name the facade uses; it is NeituiAppPush.
 */
public class ResultCardPromotion extends NeituiAppPush {
}
