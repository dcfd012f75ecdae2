/*
 * Click handler bound to one alias row: on click it passes the adapter and that row's AliasModel
 * to the view holder's static dispatchClick.
 */
package app.core;

import aero.sita.android.core.data.AliasModel;

import android.view.View;

public final class AliasClickListener implements View.OnClickListener {

    public AliasClickListener(AliasAdapter a, AliasModel m) {
        controller = a;
        alias = m;
    }

    @Override
    public void onClick(View v) {
        AliasAdapter.AliasViewHolder.dispatchClick(controller, alias);
    }

    private AliasAdapter controller;
    private AliasModel alias;
}
