package com.drarivik.cloudconfig.b;

import com.drarivik.cloudconfig.store.CloudConfigStore;

/**
 * Another name of the SDK store: getInstanse() gives the one CloudConfigStore.
 */
public class a extends CloudConfigStore {
}
