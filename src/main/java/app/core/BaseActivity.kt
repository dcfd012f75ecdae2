/*
 * Shared behaviour for the app's activities: onCreate may mark the window secure, sets up the
 * action bar's up button, and runs BackgroundCheck.check off the main thread, passing a true
 * result to BackgroundCheck.onPositiveResult. The resumed flag, kept by onResume and onPause,
 * decides whether dispatchOrDefer reports a screen at once or holds it in pendingScreen until the
 * next onResume. Subclasses opt into features by overriding the open boolean hooks, which all
 * return false here.
 */
package app.core

import android.content.res.Configuration
import android.os.AsyncTask
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.core.LiveDataObserversKt.observeOnce
import java.util.HashMap

// Base class for main content activities
abstract class BaseActivity : AppCompatActivity() {

    /**
     * True between onResume and onPause; dispatchOrDefer reads it to choose between reporting now
     * and deferring.
     */
    var resumed: Boolean = false

    /**
     * Holds at most one deferred screen, so a second deferral while paused overwrites the first.
     */
    var pendingScreen: ActivityListener? = null

    /**
     * Maps view ids to views already looked up, so repeated findCachedView calls skip
     * findViewById.
     */
    private var viewCache = HashMap<Int, View?>()

    override fun onCreate( bundle: Bundle? ) {

        super.onCreate( bundle )

        // Restrict the device screen from recording and viewing to preserve the privacy of sensitive information
        if ( BaseApplication.requireInstance().isOfflineAllowed ) {
            // FLAG_SECURE is set only when offline use is allowed and the subclass does not report
            // itself as already secure through isSecure.
            if ( !isSecure() ) {
                window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            }
        }

        // showsBackButton takes priority, so the home icon branch runs only when it returns false;
        // without a support action bar neither branch changes anything.
        if ( showsBackButton() ) {
            // Displays the back button on the action bar
            val actionBar: ActionBar? = supportActionBar
            if ( actionBar != null ) {
                actionBar.setDisplayHomeAsUpEnabled( true )
                actionBar.show()
            }

        } else if ( useHomeIcon() ) {
            // Displays the home icon as the up button
            val icon = R.drawable.ic_home_icon

            val actionBar: ActionBar? = supportActionBar
            if ( actionBar != null ) {
                actionBar.setHomeAsUpIndicator( icon )
                actionBar.setDisplayHomeAsUpEnabled( true )
                actionBar.show()
            }
        }

        if ( BaseApplication.requireInstance().isOfflineAllowed && shouldObserveResult() ) {
            val result = MutableLiveData<Any?>()
            // Run the check off the main thread and publish its result
            AsyncTask.execute {
                // postValue is used because this block runs on a background thread, where setValue
                // may not be called.
                result.postValue( BackgroundCheck.check() )
            }

            // The observer is tied to this activity as lifecycle owner, so the result is handled
            // on the main thread while the activity is active.
            observeOnce(result, this, object : Observer<Any?> {
                override fun onChanged(result: Any?) {
                    handleResult(result as Boolean?)
                }

                fun handleResult(result: Boolean?) {
                    // A null result is treated like false and skips the positive handling.
                    if ( result ?: false ) {
                        BackgroundCheck.onPositiveResult(this@BaseActivity)
                    }
                }
            })
        }
    }

    override fun onResume( ) {

        super.onResume( )

        // resumed must be true before the deferred screen is dispatched; otherwise dispatchOrDefer
        // would store it again instead of reporting it.
        resumed = true

        // Dispatch the deferred item
        val delegate: ActivityListener? = pendingScreen
        if ( delegate != null ) {
            dispatchOrDefer( delegate )
            // Clearing after dispatch keeps the same screen from being reported again on the next
            // resume.
            pendingScreen = null
        }
    }

    override fun onPause( ) {

        super.onPause( )

        resumed = false
    }

    override fun onCreateOptionsMenu( menu: Menu? ): Boolean {

        val flag = hasOptionsMenu()
        // The menu resource from getLayoutId is inflated only when hasOptionsMenu is true, and
        // returning false keeps any menu from being shown.
        if ( flag ) {
            menuInflater.inflate( getLayoutId(), menu )
        }

        return flag
    }

    override fun onOptionsItemSelected( item: MenuItem ): Boolean {

        // The up button finishes only this activity, while every other item id finishes all
        // activities of the task affinity through closeAll; the superclass is still called and its
        // result returned.
        when ( item.itemId ) {
            android.R.id.home -> {
                close()
            }
            else -> {
                closeAll()
            }
        }

        return super.onOptionsItemSelected( item )
    }

    override fun onBackPressed( ) {
        // Is back button not disabled
        if ( !isBackDisabled() ) {
            super.onBackPressed( )
        } else {
            // When back is disabled the press is consumed and a short snackbar appears on the
            // content root instead.
            Snackbar.make( findViewById( android.R.id.content ), "Back button disabled", Snackbar.LENGTH_SHORT ).show()
        }
    }

    override fun onConfigurationChanged( config: Configuration ) {

        super.onConfigurationChanged( config )

        // Process orientation changes
        val orientation = config.orientation
        // This runs only for configuration changes the activity handles without being recreated,
        // so onOrientationChanged is not called when the activity is rebuilt.
        onOrientationChanged( orientation )
    }

    open fun findCachedView( id: Int ): View? {
        // Search for view in the cache
        val result: View? = viewCache.get( id )
        // An id that findViewById did not find is stored as null, which reads back the same as a
        // miss, so the lookup repeats for it.
        if ( result != null ) { return result }

        val view = findViewById<View>( id )

        // Set view to the cache
        viewCache.set( id, view )

        return view
    }

    open fun showsBackButton(): Boolean = false

    /** Shows the app's loading dialog over this screen. */
    fun showLoading() = LoadingDialog.show(this)

    open fun isBackDisabled( ): Boolean { return false }

    /**
     * Each view must carry ConstraintLayout.LayoutParams or the cast throws; its percent width
     * becomes the orientation-specific fraction, so a value of 0.9 makes the view take 90 percent
     * of the space between its constraints.
     */
    fun adjustMargins( orientation: Int, views: List<View> ) {

        // Nothing is changed when this boolean resource is false.
        when ( resources.getBoolean( 2131034116 ) ) {
            false -> {
                return
            }
            else -> {}
        }

        // Parse margin sizes
        val resources = this.resources
        val outValue = TypedValue()
        this.resources.getValue(
            if ( orientation != Configuration.ORIENTATION_LANDSCAPE )
                R.dimen.fractionMarginXHeightScale
            else
                R.dimen.fractionDefaultXWidthScale,
            outValue,
            true )

        // Parse margin fraction
        val fraction = outValue.float

        // Iterate views
        for ( v in views ) {
            // Adjust view margins
            val contentParams = v.layoutParams as ConstraintLayout.LayoutParams
            contentParams.matchConstraintPercentWidth = fraction

            // TitleTextView views also get equal margins on all four sides of their inner
            // titleText label, taken from a different dimension in landscape.
            if ( v is TitleTextView ) {
                // Compute content margins
                val titlePadding = resources
                    .getDimension(
                        if ( orientation != Configuration.ORIENTATION_LANDSCAPE )
                            R.dimen.titleMinimalMargin
                        else
                            R.dimen.editTextMinimalMargin )

                    .toInt()

                // Adjust content margins
                val innerLabel = v.findViewById<TextView>( R.id.titleText )
                val titleParams = innerLabel.layoutParams as ConstraintLayout.LayoutParams

                // View margins
                titleParams.topMargin = titlePadding + 0
                titleParams.bottomMargin = titlePadding + 0
                titleParams.leftMargin = titlePadding
                titleParams.rightMargin = titlePadding

                // Update layout
                innerLabel.layoutParams = titleParams
                innerLabel.requestLayout()
            }

            // Update layout
            v.layoutParams = contentParams
            // The parameters are reassigned and a layout requested so the changed values take
            // effect.
            v.requestLayout()
        }
    }

    open fun getLayoutId( ): Int {
        return R.menu.empty_activity
    }

    open fun useHomeIcon( ): Boolean { return false }

    // User interface orientation change
    open fun onOrientationChanged( newOrientation: Int ) { }

    // Close activity
    open fun close( ) {
        finish( )
    }

    // Exit application
    open fun closeAll( ) {
        finishAffinity( )
    }

    /**
     * Reports at once while resumed, otherwise parks the screen for onResume; with no reporter
     * delegate set, a resumed dispatch does nothing.
     */
    fun dispatchOrDefer( screen: ActivityListener ) {
        // Check if resumed
        if ( resumed ) {
            // Report activity started
            ReporterDelegate.delegate?.onActivityStarted( this, screen )
        }
        else {
            // Set current pending screen
            pendingScreen = screen
        }
    }

    open fun hasOptionsMenu( ): Boolean {
        return false
    }

    open fun shouldObserveResult( ): Boolean {
        return false
    }

    open fun isSecure( ): Boolean {
        return false
    }

    fun setScreenSecure( secure: Boolean ) {
        // Restrict the device screen from recording and viewing to preserve the privacy of sensitive information
        if ( BaseApplication.requireInstance().isOfflineAllowed ) {
            if ( secure ) {
                // Removes definition of secure screen
                this.window?.clearFlags( WindowManager.LayoutParams.FLAG_SECURE )
            } else {
                // Sets screen as secure
                this.window?.setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE )
            }
        }
    }
}
