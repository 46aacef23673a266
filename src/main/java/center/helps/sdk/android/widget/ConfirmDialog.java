/*
 * Builds a confirm dialog in code and routes every view change through ConfirmHandler on the main
 * looper. The constructor queues the layout build as message -100, and the title, content and
 * bottom views go to rows 0, 1 and 2 as later messages. Because a handler takes messages in the
 * order they were queued, the build runs before any row message sent after construction. Buttons
 * live in a SparseArray keyed by their dialog code, and each button change rebuilds the whole
 * bottom row from it.
 */
package center.helps.sdk.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认提示对话框，内容由代码生成，不在xml定义
 * 
 */
public class ConfirmDialog extends BaseDialog implements DialogInterface {

    /**
     * Must stay above handler: field initializers run in textual order, and ConfirmHandler reads
     * this field in its constructor.
     */
    protected ConfirmDialog  dialog = this;// 弹出的对话框

    /**
     * Title, content and button rows in that order; the handler creates them on -100, so they are
     * null until that message runs.
     */
    protected LinearLayout[] layout = new LinearLayout[3];

    /**
     * 上下文信息
     */
    protected Context        mContext;

    /**
     * Current buttons keyed by AlertDialog code (positive -1, negative -2, neutral -3), so these
     * keys never clash with the row messages 0 to 2.
     */
    protected SparseArray<TextView> array = new SparseArray<TextView>();

    /**
     * mContext is assigned after this initializer, which works because the handler reads it only
     * once the queued -100 message runs.
     */
    Handler             handler = new ConfirmHandler(this, Looper.getMainLooper());

    /**
     * 构造对话框
     * 
     * @param context
     */
    public ConfirmDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        handler.sendEmptyMessage(-100);
    }

    public void setBottomView(View view) {
        Message message = new Message();
        message.what = 2;
        message.obj = view;
        handler.sendMessage(message);
    }

    protected void setButton(final int which, final CharSequence text, final DialogInterface.OnClickListener listener) {
        // Kept buttons may already be on screen, so off the main thread the whole change, and the
        // shared array with it, moves to the handler.
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(() -> setButton(which, text, listener));
            return;
        }
        if (TextUtils.isEmpty(text)) {
            array.remove(which);
        } else {
            TextView  textView = (TextView) ViewUtil.getTextButton(mContext, text, "#5d86b1", 18, LinearLayout.LayoutParams.WRAP_CONTENT, 42);
            textView.setOnClickListener(new ButtonClickListener(this, which, listener));
            array.put(which, textView);
        }
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int count = array.size();
        // Splits 280dip among the buttons after 10dip each for gaps: three buttons give (280-30)/3
        // = 83dip by integer division, two give 130dip and one gives 270dip.
        int width = ViewUtil.dip2px(count > 0 ? (280 - count*10) / count : 90);
        int index = 0;

         // Fixed left-to-right order whatever the call order: positive, neutral, negative.
         for (int key : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {

            if (array.get(key) != null) {
                array.get(key).setWidth(width);
                ((LinearLayout.LayoutParams)array.get(key).getLayoutParams()).leftMargin = ++index > 1 ? ViewUtil.dip2px(10) : 0;
                // A view can have only one parent, so the row from the previous rebuild is emptied
                // before the button moves into the new row; addView would throw otherwise.
                if (array.get(key).getParent() != null) {
                    ((LinearLayout)array.get(key).getParent()).removeAllViews();
                }
                linearLayout.addView(array.get(key));
            }
        }
        setBottomView(linearLayout);
    }

    /**
     * Overrides only the one-argument form, so content goes into row 1 instead of replacing the
     * window, while the handler's two-argument call still sets the real window content.
     */
    @Override
    public void setContentView(View view) {
        Message message = new Message();
        message.what = 1;
        message.obj = view;
        handler.sendMessage(message);
    }

    /**
     * 设置信息
     * 
     * @param msg
     */
    public void setMessage(CharSequence msg) {
        setContentView(ViewUtil.getTextView(mContext, msg, "#537fa8", 18));
    }

    /**
     * 第三个按钮
     * 
     * @param text
     * @param listener
     */
    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_NEGATIVE, text, listener);
    }

    /**
     * 第二个按钮
     * 
     * @param text
     * @param listener
     */
    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_NEUTRAL, text, listener);
    }

    /**
     * 第一个按钮
     * 
     * @param text
     * @param listener
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(AlertDialog.BUTTON_POSITIVE, text, listener);
    }

    /**
     * 设置标题
     * 
     * @param title
     */
    public void setTitle(CharSequence title) {
        setTitleView(ViewUtil.getTextView(mContext, title, "#567ea8", 24));
    }

    public void setTitleView(View view) {
        Message message = new Message();
        message.what = 0;
        message.obj = view;
        handler.sendMessage(message);
    }
}
