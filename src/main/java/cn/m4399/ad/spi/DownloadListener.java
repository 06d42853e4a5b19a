package cn.m4399.ad.spi;

public interface DownloadListener {
    void onStart();

    void onProgress(float received, float total);

    /**
     * @param errorCode 0 done, 1 the file was already there, any other value failed.
     */
    void onFinished(int errorCode);
}
