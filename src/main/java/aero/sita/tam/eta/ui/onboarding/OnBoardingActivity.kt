/*
 * First onboarding screen. It shows a nationality list built by a NationalityTextBuilder view
 * model above a button bar, and the primary button moves on to WhatIsETAActivity. This activity
 * listens to the button bar and has no secondary action.
 */
package aero.sita.tam.eta.ui.onboarding

import aero.sita.tam.eta.R

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import app.core.BaseActivity
import app.core.ButtonListener
import app.core.DialogButtonsView
import app.core.NationalityTextBuilder

class OnBoardingActivity : BaseActivity(), ButtonListener {
    private lateinit var viewModel: NationalityTextBuilder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.activity_onboarding)
        findViewById<DialogButtonsView>(R.id.buttons).setListener(this)
        // ViewModelProvider scopes the builder to this activity, so the same instance survives
        // configuration changes such as rotation.
        viewModel = ViewModelProvider(this).get(NationalityTextBuilder::class.java)

        findViewById<TextView>(R.id.nationalityList).text =  viewModel.buildNationalityList()
    }

    override fun onOrientationChanged(orientation: Int) {
        super.onOrientationChanged(orientation)
        val scrollView: ScrollView = findViewById(R.id.text_scroll)
        val dialogButtons: DialogButtonsView = findViewById(R.id.buttons)
        // Margins are adjusted for both the scrolling text and the inner container of the button
        // view.
        adjustMargins(orientation, listOf(scrollView, dialogButtons.findViewById<View>(R.id.container)))
    }

    override fun onPrimaryClick(){
        // This screen is not finished, so Back from the next screen returns here.
        startActivity(Intent(this, WhatIsETAActivity::class.java))
    }

    override fun onSecondaryClick() {
        // not used
    }
    }
