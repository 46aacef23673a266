package center.helps.sdk.android.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The help-center SDK's dialogs: a Dialog in the given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
