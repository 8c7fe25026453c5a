/*
 * Callbacks a download receiver uses to report that a download was cancelled or has completed.
 */
package com.jaldevo.lib.base.update.downloaddistmanager;

public interface DownloadContract {
    void downloadCancel();
    void downloadComplete();
}
