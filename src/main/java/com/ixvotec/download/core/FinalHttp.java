package com.ixvotec.download.core;

import com.ixvotec.game.update.ApkDownloader;

/**
 * Resumable HTTP download of the promoted-app module; the same client as the update module's
 * ApkDownloader.
 */
public class FinalHttp extends ApkDownloader {
}
