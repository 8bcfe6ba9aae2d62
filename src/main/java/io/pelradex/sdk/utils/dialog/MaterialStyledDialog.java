/*
 * Builds and shows a dialog through a chained Builder. Each setter stores one value and returns
 * the same Builder, and nothing appears until show() runs. show() inflates the SDK's layout, fills
 * the header, title, description and button, wires the button to the callback and the auto-dismiss
 * flag, applies the optional animation, and displays the dialog. Values left unset reach the views
 * as null text or resource id 0.
 */
package io.pelradex.sdk.utils.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.pelradex.sdk.R;
import io.pelradex.sdk.utils.dialog.internal.DialogAction;

/**
 * A dialog with a header image, a title, a description and one positive button.
 */
public class MaterialStyledDialog {

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence description;
        private CharSequence positiveText;
        /**
         * Stays 0 until setHeaderDrawable is called.
         */
        private int headerDrawable;
        private boolean autoDismiss = true;
        /**
         * Off by default; when on, the platform's standard dialog window animation is applied.
         */
        private boolean dialogAnimation = false;
        private MaterialDialog.SingleButtonCallback positiveCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderDrawable(int headerDrawable) {
            this.headerDrawable = headerDrawable;
            return this;
        }

        /** When true (the default), pressing the button also dismisses the dialog. */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder withDialogAnimation(boolean dialogAnimation) {
            this.dialogAnimation = dialogAnimation;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            this.positiveCallback = callback;
            return this;
        }

        /**
         * Creates and shows a Dialog, so it must run on the UI thread with a context that can host
         * a window, such as an Activity.
         */
        public MaterialDialog show() {
            final MaterialDialog dialog = new MaterialDialog(context);
            // Called before setContentView, because a window feature must be requested before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Inflated without a parent; setContentView attaches the view to the dialog later.
            View view = LayoutInflater.from(context).inflate(R.layout.pelradex_styled_dialog, null);
            ((ImageView) view.findViewById(R.id.pelradex_dialog_header)).setImageResource(headerDrawable);
            ((TextView) view.findViewById(R.id.pelradex_dialog_title)).setText(title);
            ((TextView) view.findViewById(R.id.pelradex_dialog_description)).setText(description);
            Button positive = view.findViewById(R.id.pelradex_dialog_positive);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback runs before the automatic dismiss. With autoDismiss(false), the
                    // callback must dismiss the dialog itself or it stays open.
                    if (positiveCallback != null) positiveCallback.onClick(dialog, DialogAction.POSITIVE);
                    if (autoDismiss) dialog.dismiss();
                }
            });
            dialog.setContentView(view);
            // The window is checked for null before the animation style is set on it.
            if (dialogAnimation && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
            }
            // Returns the shown dialog so that the caller can dismiss it later.
            dialog.show();
            return dialog;
        }
    }
}
