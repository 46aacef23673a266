package center.helps.sdk.android.common.download;

/**
 * One file to download: its URL and the name it is kept under.
 */
public class DownloadInfo {
    private final String downloadUrl;
    private final String fileName;

    public DownloadInfo(String downloadUrl, String fileName) {
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
