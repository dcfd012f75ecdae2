/*
 * Click listener that keeps one AgentRegistrationActivity. On every click, whichever view was
 * clicked, it calls the static AgentRegistrationActivity.onRegisterClicked with that activity.
 */
package app.core;

import aero.sita.tam.eta.ui.travelagentdetails.AgentRegistrationActivity;

import android.view.View;

public final class AgentRegistrationClickListener implements View.OnClickListener {
    private AgentRegistrationActivity activity;

    public AgentRegistrationClickListener(AgentRegistrationActivity agentRegistrationActivity) {
        this.activity = agentRegistrationActivity;
    }

    @Override
    public final void onClick(View view) {
        AgentRegistrationActivity.onRegisterClicked(this.activity);
    }
}
