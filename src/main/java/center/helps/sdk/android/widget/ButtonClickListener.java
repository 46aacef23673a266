package center.helps.sdk.android.widget;

import android.content.DialogInterface;
import android.view.View;

/**
 * A ConfirmDialog button's click: sent to the dialog's handler as a message whose what is the
 * button's which and whose obj is its listener, which ConfirmHandler runs.
 */
final class ButtonClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final int which;
    final DialogInterface.OnClickListener listener;

    ButtonClickListener(ConfirmDialog dialog, int which, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.which = which;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        dialog.handler.obtainMessage(which, listener).sendToTarget();
    }
}
