package com.drarivik.cloudconfig.preference;

import com.drarivik.cloudconfig.store.CloudConfigStore;

/**
 * Another name of the SDK store: getInstanse() gives the one CloudConfigStore.
 */
public class CloudConfigPreference extends CloudConfigStore {
}
