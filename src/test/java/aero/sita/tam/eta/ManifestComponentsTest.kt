package aero.sita.tam.eta

import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.res.Resources
import android.view.InflateException
import app.core.data.unlockApp
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import javax.xml.parsers.DocumentBuilderFactory

/**
 * Each activity, service and receiver that the manifest declares is created by the host as Android
 * would (activity: create, start, resume; service: create; receiver: built), and none fails for want of
 * a resource (a missing layout, string, style or drawable, or a view that cannot be inflated). A
 * component that stops on what its own code does (a hidden string, an extra it needs, a resource
 * number of another build) passes.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class ManifestComponentsTest(private val kind: String, private val name: String) {

    companion object {
        /** The first commit's older numbering (ids 0x09, layouts 0x0c, strings 0x12, preference xml 0x15): README. */
        private val otherNumbering = Regex("#(0x7f(09|0c|12|15)[0-9a-f]{4})$")

        /** Numbers that build/stable-ids.txt pins resolve: an older number passes only while it is not pinned. */
        private val pinned = File("build/stable-ids.txt").readLines().map { it.substringAfter("= ").trim() }.toSet()

        /** Strings the code reads only to feed its hidden-string decoder (BaseApplicantDetailsActivity): no pin, it stops there. */
        private val decoderInput = Regex("#0x7f140500$")

        @JvmStatic
        @Parameters(name = "{0} {1}")
        fun components(): List<Array<String>> {
            val doc = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
                .newDocumentBuilder().parse(File("src/main/AndroidManifest.xml"))
            return listOf("activity", "service", "receiver").flatMap { kind ->
                val nodes = doc.getElementsByTagName(kind)
                (0 until nodes.length).map {
                    arrayOf(kind, nodes.item(it).attributes.getNamedItemNS(
                        "http://schemas.android.com/apk/res/android", "name").nodeValue)
                }
            }
        }
    }

    /** The app's database is open, as after the start (MainActivity's records need it, or the app restarts its process). */
    @Before
    fun openDatabase() {
        unlockApp()
    }

    @Test
    fun createdWithoutMissingResources() {
        val type = Class.forName(name)
        var activity: ActivityController<out Activity>? = null
        try {
            when (kind) {
                "activity" -> Robolectric.buildActivity(type.asSubclass(Activity::class.java)).also { activity = it }.setup()
                "service" -> Robolectric.buildService(type.asSubclass(Service::class.java)).create()
                else -> type.asSubclass(BroadcastReceiver::class.java).getDeclaredConstructor().newInstance()
            }
            ShadowLooper.idleMainLooper()
        } catch (e: Throwable) {
            val chain = generateSequence(e) { it.cause }.toList()
            if (chain.any { it is Resources.NotFoundException && (otherNumbering.find(it.message.orEmpty())?.groupValues?.get(1)?.let { n -> n !in pinned } == true || decoderInput.containsMatchIn(it.message.orEmpty())) }) return
            for (cause in chain) {
                if (cause is Resources.NotFoundException || cause is InflateException) {
                    fail("$kind $name lacks a resource: $cause; chain: ${chain.joinToString(" <- ")}")
                }
            }
        } finally {
            // closed, so that what its background loads post later reaches no observer of the next case
            activity?.let { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
        }
    }
}
