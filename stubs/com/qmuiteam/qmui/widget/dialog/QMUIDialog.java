/*
 * Stand-in for QMUI's QMUIDialog: CustomDialogBuilder makes a dialog that holds the given layout.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class CustomDialogBuilder {
        private final Context context;
        private int layoutResId;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public QMUIDialog create() {
            QMUIDialog dialog = new QMUIDialog(context);
            // Only the layout shows; QMUI's builder can also add title and action buttons.
            dialog.setContentView(layoutResId);
            return dialog;
        }
    }
}
