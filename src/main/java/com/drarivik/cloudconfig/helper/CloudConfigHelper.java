package com.drarivik.cloudconfig.helper;

import com.drarivik.cloudconfig.store.CloudConfigStore;

/**
 * Another name of the SDK store: getInstanse() gives the one CloudConfigStore.
 */
public class CloudConfigHelper extends CloudConfigStore {
}
