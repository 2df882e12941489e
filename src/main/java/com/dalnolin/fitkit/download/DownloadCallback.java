package com.dalnolin.fitkit.download;

/**
 * 下载过程结果回调，由下载管理器的实现调用。
 */
public interface DownloadCallback<T> {
}
