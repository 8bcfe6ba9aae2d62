/*
 * A plain Android Dialog subclass that MaterialStyledDialog.Builder creates, together with the
 * callback type its button uses. The package-private constructor keeps creation inside this
 * package.
 */
package io.pelradex.sdk.utils.dialog;

import android.app.Dialog;
import android.content.Context;

import io.pelradex.sdk.utils.dialog.internal.DialogAction;

/**
 * The dialog that MaterialStyledDialog.Builder builds, on Android's own Dialog.
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    MaterialDialog(Context context) {
        super(context);
    }
}
