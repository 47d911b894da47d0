/*
 * Cancel button of the download progress dialog: closes the dialog and raises the owner's
 * cancelled flag, which the download loop checks after each chunk.
 */
package bravoro.update;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker owner;

    CancelClickListener(final UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.cancelled = true;
    }
}
