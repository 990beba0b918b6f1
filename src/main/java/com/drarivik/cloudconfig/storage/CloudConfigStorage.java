package com.drarivik.cloudconfig.storage;

import com.drarivik.cloudconfig.store.CloudConfigStore;

/**
 * Another name of the SDK store: getInstanse() gives the one CloudConfigStore.
 */
public class CloudConfigStorage extends CloudConfigStore {
}
