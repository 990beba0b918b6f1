package com.ixvotec.internalpush.utils.cache;

/**
 * check.cache.ImageCacheManager under the package name FamilyPopupManager imports;
 * getInstance() gives the one manager.
 */
public class ImageCacheManager extends com.ixvotec.internalpush.check.cache.ImageCacheManager {
}
