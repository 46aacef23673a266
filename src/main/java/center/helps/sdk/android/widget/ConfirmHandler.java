/*
 * Builds and updates ConfirmDialog's views on the looper it is given, which the dialog sets to the
 * main one, so every view change runs in queue order on one thread. The build message creates a
 * full-screen dimmed backdrop with a centered white column of three hidden rows. Row messages then
 * swap one view into a row and show it, or hide the row when obj is null.
 */
package center.helps.sdk.android.widget;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import center.helps.sdk.android.common.CommonUtil;

import java.lang.ref.WeakReference;

/**
 * Applies ConfirmDialog changes on the given looper. -100 builds the layout, 0 to 2 fill or hide a
 * row, and the dialog's button codes run a button listener.
 */
final class ConfirmHandler extends Handler {
    final ConfirmDialog confirmDialog;
    /**
     * Points to the same object as confirmDialog, which is also held strongly here, so get()
     * yields the dialog while this handler lives.
     */
    WeakReference<DialogInterface> dialogRef;

    ConfirmHandler(ConfirmDialog dialog, Looper looper) {
        super(looper);
        this.confirmDialog = dialog;
        this.dialogRef = new WeakReference<DialogInterface>(confirmDialog.dialog);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what)
        {
            case -100:
                // 第一次调用需要初始化
                RelativeLayout view = new RelativeLayout(confirmDialog.mContext);
                view.setGravity(Gravity.CENTER);
                // Black backdrop at alpha 40 of 255, so the screen behind stays mostly visible.
                view.setBackgroundColor(0xFF000000);
                view.getBackground().setAlpha(40);
                confirmDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout contentView = new LinearLayout(confirmDialog.mContext);
                contentView.setOrientation(LinearLayout.VERTICAL);
                // Fixed 300dip width; the height follows the visible rows.
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewUtil.dip2px(300), LinearLayout.LayoutParams.WRAP_CONTENT));
                // No bottom padding here because each row adds 12dip below itself.
                contentView.setPadding(ViewUtil.dip2px(15), ViewUtil.dip2px(12), ViewUtil.dip2px(15), 0);
                ViewUtil.setBackground(contentView, ViewUtil.dip2px(3), 0,0,0xFFFFFFFF);
                view.addView(contentView);

                ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                for (int i = 0; i< 3 ; ++i) {    // 3个分别表示标题、内容、按钮区域
                    confirmDialog.layout[i] = new LinearLayout(confirmDialog.mContext);
                    confirmDialog.layout[i].setLayoutParams(layout);
                    confirmDialog.layout[i].setGravity(Gravity.CENTER);
                    confirmDialog.layout[i].setPadding(0, 0, 0, ViewUtil.dip2px(12));
                    // Rows start hidden so a dialog without a title or buttons leaves no empty
                    // gap.
                    confirmDialog.layout[i].setVisibility(View.GONE);
                    contentView.addView(confirmDialog.layout[i]);
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
            case DialogInterface.BUTTON_NEGATIVE:
            // obj must be an OnClickListener or null.
            case DialogInterface.BUTTON_POSITIVE:
                CommonUtil.logd("ConfirmDialog", "handleMessage:" + msg);
                // A null obj only logs the message.
                if(msg.obj != null) {
                    ((DialogInterface.OnClickListener)msg.obj).onClick(dialogRef.get(), msg.what);
                }
                break;
            case 0:
            case 1:
            case 2:
                // msg.what doubles as the row index, which only holds for 0 to 2.
                LinearLayout linearLayout = confirmDialog.layout[msg.what];
                if(linearLayout != null && msg.obj != null) {
                    View child = (View) msg.obj;
                    // Clears the old view first, so each row holds at most one child.
                    linearLayout.removeAllViews();
                    linearLayout.addView(child);
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    // A null obj hides the row; the null check also covers a row that has not been
                    // built.
                    if(linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
