package com.jaldevo.lib.base.service.web.progress;

/**
 * 一次进度通知：已读字节数、总长度（未知时为 -1）、是否读完。
 */
public class ProgressBean {

    private long bytesRead;
    private long contentLength;
    private boolean done;

    public ProgressBean(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }

    public long getBytesRead() {
        return bytesRead;
    }

    public long getContentLength() {
        return contentLength;
    }

    public boolean isDone() {
        return done;
    }
}
