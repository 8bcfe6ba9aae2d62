/*
 * Names the button a MaterialDialog callback reports; only POSITIVE exists, since the styled
 * dialog has one button.
 */
package io.pelradex.sdk.utils.dialog.internal;

/** The dialog button that was pressed. */
public enum DialogAction {
    POSITIVE
}
