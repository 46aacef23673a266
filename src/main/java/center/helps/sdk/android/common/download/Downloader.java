/*
 * Streams one URL into a file on a new thread named "Downloader", 8 KB at a time, and reports the
 * outcome to its DownloadManager through onFinished unless it was stopped. stop() runs on a
 * different thread than run(), so the two share only the volatile stopped flag and the file.
 * hide() only clears the dialog reference that onFinished would otherwise dismiss.
 */
package center.helps.sdk.android.common.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import center.helps.sdk.android.widget.ConfirmDialog;

/**
 * Downloads one URL into a file on its own thread. stop() ends it and drops the partial file;
 * hide() lets it go on without its dialog.
 */
class Downloader implements Runnable {
    final DownloadInfo info;
    final File file;
    private final DownloadManager manager;
    ConfirmDialog dialog;
    /**
     * Written by stop() and read by the download thread before each chunk.
     */
    private volatile boolean stopped;

    Downloader(DownloadManager manager, DownloadInfo info, File file) {
        this.manager = manager;
        this.info = info;
        this.file = file;
    }

    void start() {
        new Thread(this, "Downloader").start();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            connection = (HttpURLConnection) new URL(info.getDownloadUrl()).openConnection();
            connection.setConnectTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // A stop takes effect before the next read, so at most one more buffer is
                    // written.
                    while (!stopped && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // Stays false on a non-200 response or an exception, which onFinished reports as
                // -101.
                done = !stopped;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The file is deleted again here, after the stream has closed; no status is sent from this
        // thread for a stopped download.
        if (stopped) {
            file.delete();
        } else {
            manager.onFinished(this, done);
        }
    }

    void stop() {
        stopped = true;
        file.delete();
    }

    boolean isStopped() {
        return stopped;
    }

    void hide() {
        // onFinished then leaves the dialog alone.
        dialog = null;
    }
}
