/*
 * Dialog button handler that hides, rather than stops, the download for one DownloadInfo, then has
 * the manager drop stopped entries and closes the dialog; unlike the cancel handler it notifies no
 * listener.
 */
package center.helps.sdk.android.common.download;

import android.content.DialogInterface;

final class HideClickListener implements DialogInterface.OnClickListener {
    final DownloadManager manager;
    final DownloadInfo info;

    HideClickListener(DownloadManager manager, DownloadInfo info) {
        this.manager = manager;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Downloader downloader = this.manager.downloaders.get(this.info.getDownloadUrl());
        if (downloader != null) {
            downloader.hide();
            DownloadManager.removeStopped(this.manager);
            dialog.dismiss();
        }
    }
}
