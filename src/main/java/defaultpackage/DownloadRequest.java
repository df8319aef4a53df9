/*
 * Holds a download's URL and target path. The save-path accessors read and write the same field as
 * the file-path ones, so the last write through either pair wins.
 */
package defaultpackage;

/**
 * One file download: the URL and the path the file is saved to.
 */
public class DownloadRequest {

    private String url;
    private String filePath;

    public DownloadRequest() {
    }

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSavePath() {
        return filePath;
    }

    public void setSavePath(String savePath) {
        this.filePath = savePath;
    }
}
