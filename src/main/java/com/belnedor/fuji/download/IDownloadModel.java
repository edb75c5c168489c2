/*
 * Defines an asynchronous file-download contract and the listener that receives its start,
 * progress, success and error events.
 */
package com.belnedor.fuji.download;

public interface IDownloadModel {

    interface DownloadListener {
        void OnDownLoadFileStart();

        void OnDownLoadFileProgress(int progress);

        void OnDownLoadFileSuccess();

        void OnDownLoadFileError(String msg);
    }


    public void DownLoadFile(String url, final DownloadListener downloadListener);
}
