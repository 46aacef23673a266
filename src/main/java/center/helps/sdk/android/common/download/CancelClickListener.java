/*
 * Dialog button handler that cancels one download: it looks up the Downloader stored under the
 * info's URL, stops it, has the manager drop stopped entries, closes the dialog and tells the
 * manager's listener.
 */
package center.helps.sdk.android.common.download;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final DownloadManager manager;
    final DownloadInfo info;

    CancelClickListener(DownloadManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Downloader downloader = this.manager.downloaders.get(this.info.getDownloadUrl());
        // With no downloader under that URL nothing happens and the dialog stays open.
        if (downloader != null) {
            downloader.stop();
            DownloadManager.removeStopped(this.manager);
            dialog.dismiss();
            if (this.manager.listener != null) {
                this.manager.listener.onChangeStat(-102, "cancel");
            }
        }
    }
}
