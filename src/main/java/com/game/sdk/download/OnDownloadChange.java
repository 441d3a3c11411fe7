/*
 * One method, so a lambda can act as the listener.
 */
package com.game.sdk.download;

import java.util.List;

/**
 * Told every 500 ms and on each completed download about all downloads DownloadM knows.
 */
public interface OnDownloadChange {

    void update(List<DownloadBean> downloadBeans);
}
