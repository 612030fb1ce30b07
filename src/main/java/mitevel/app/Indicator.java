/*
 * Shows and hides one shared spinner dialog kept in a static field.
 */
package mitevel.app;

import android.app.ProgressDialog;
import android.content.Context;

public final class Indicator {

    /* プログレスダイアログ */
    private static ProgressDialog dialog = null;


    /* 表示 */
    public static final void show(Context context) {
        // A repeated show keeps the visible dialog instead of stacking another.
        if (dialog != null) return;
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.show();
    }

    /* 非表示 */
    public static final void hide() {
        if (dialog == null){
            return;
        }
        dialog.dismiss();
        // Clearing the field lets the next show build a new dialog.
        dialog = null;
    }

}
