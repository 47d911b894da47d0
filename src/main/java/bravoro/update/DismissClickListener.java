/*
 * Button handler for postponing the update: it just closes the prompt and changes no state on the
 * checker.
 */
package bravoro.update;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

    final UpdateChecker owner;

    DismissClickListener(final UpdateChecker owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
