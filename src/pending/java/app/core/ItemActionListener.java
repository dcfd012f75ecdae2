/*
 * Dialog button listener that toggles the held passport in the owning activity and then closes the
 * dialog.
 */
package app.core;

import android.content.DialogInterface;

final class ItemActionListener implements DialogInterface.OnClickListener {


    private PaxSelectionActivity owner;
    private PassportData item;

    ItemActionListener(PaxSelectionActivity owner, PassportData passport) {
        this.owner = owner;
        item = passport;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.togglePassport(item);
        dialog.dismiss();
    }

}
