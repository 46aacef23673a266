package center.helps.sdk.android.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import center.helps.sdk.android.widget.ConfirmDialog;

/**
 * Runs the help page's downloads, each with a dialog that hides or cancels it, and reports each
 * status change to its listener: 1 started, 0 done, -101 failed, -102 cancelled.
 */
public class DownloadManager {
    public interface OnStatChangeListener {
        void onChangeStat(int code, String msg);
    }

    /** The running downloads by URL. */
    final Map<String, Downloader> downloaders = new HashMap<>();
    final OnStatChangeListener listener;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadManager(Context context, OnStatChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Starts the download into the app's files and shows its dialog. */
    public void download(DownloadInfo info) {
        Downloader downloader = new Downloader(this, info, new File(context.getFilesDir(), info.getFileName()));
        downloaders.put(info.getDownloadUrl(), downloader);
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("Download");
        dialog.setMessage(info.getFileName());
        dialog.setPositiveButton("Hide", new HideClickListener(this, info));
        dialog.setNegativeButton("Cancel", new CancelClickListener(this, info));
        dialog.show();
        downloader.dialog = dialog;
        report(1, "start");
        downloader.start();
    }

    /** Called on the download's thread when it has ended by itself. */
    void onFinished(Downloader downloader, boolean done) {
        mainHandler.post(() -> {
            downloaders.remove(downloader.info.getDownloadUrl());
            if (downloader.dialog != null) {
                downloader.dialog.dismiss();
            }
            report(done ? 0 : -101, done ? downloader.file.getPath() : "fail");
        });
    }

    private void report(int code, String msg) {
        if (listener != null) {
            listener.onChangeStat(code, msg);
        }
    }

    /** After a dialog button stopped or hid a download: the stopped ones are let go. */
    static void removeStopped(DownloadManager manager) {
        manager.downloaders.values().removeIf(Downloader::isStopped);
    }
}
