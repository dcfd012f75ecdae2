package app.core

import android.os.Bundle
import kotlinx.android.synthetic.main.activity_ek_reset_auth.*

/**
 * Provide a mechanism for users to clear their passcode and begin again.
 */
class ResetAuthActivity : BaseActivity() {

    //region Lifecycle management

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ek_reset_auth)
        title = "Reset App Authentication"
        // The reset button gets the shared listener, whose clicks have no effect.
        btn_ek_reset_pass_code.setOnClickListener(ResetClickNoOp.CLICK_NO_OP)
        // Cancel takes the same path as the back button.
        btn_ek_cancel_reset.setOnClickListener { onBackPressed() }
    }

    //endregion
}
