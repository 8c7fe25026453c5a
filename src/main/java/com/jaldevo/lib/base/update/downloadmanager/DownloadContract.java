package com.jaldevo.lib.base.update.downloadmanager;

public interface DownloadContract {
    void downloadCancel();
    void downloadComplete();
}
