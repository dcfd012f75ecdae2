/*
 * Sets up the face capture screen's shared settings from the host FaceCaptureActivity and then
 * navigates straight on. onViewCreated fills two activity-scoped view models with the title,
 * workflow type, camera position, profile file name, zero timeout, threshold and attempt limit,
 * and portrait balanced capture. It then loads the chosen profile XML from the assets folder.
 * Because the models belong to the activity, the next destination reads the same instances. It
 * also stamps the host's start time, which later feeds the engagement time in the analytics event.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.belvaza.facecapture.CameraOrientation
import com.belvaza.facecapture.CameraPosition
import com.belvaza.facecapture.PackageType
import java.io.IOException
import java.io.InputStream

/**
 * Configures the face capture view models from the host [FaceCaptureActivity],
 * loads the capture profile asset and navigates on to the capture screen.
 */
internal class FaceCaptureFragment2 : FragmentBase() {

    lateinit var binding: ResultHolder
    private lateinit var workflowViewModel: CaptureOptions
    private lateinit var captureConfigViewModel: CaptureRequest

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.biometrics_face_capture_fragment, container, false)
            ?: throw NullPointerException("rootView")
        // The inflated root must be a FormContainerView for this cast; the view handed back to the
        // framework is binding.response.
        binding = ResultHolder(rootView as FormContainerView)
        return binding.response
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)

        // Scoping to requireActivity makes these the same instances any other fragment of this
        // activity obtains, which is how the settings reach the next screen.
        workflowViewModel = ViewModelProvider(requireActivity())[CaptureOptions::class.java]
        workflowViewModel.title = "biometrics"

        val hostActivity = activity as FaceCaptureActivity
        captureConfigViewModel = ViewModelProvider(requireActivity())[CaptureRequest::class.java]
        // Only the exact profile "Charlie4" selects CHARLIE; every other value, including the
        // "Foxtrot4" the host reports for "Delta6", selects FOXTROT.
        captureConfigViewModel.workflowType =
            if (hostActivity.workflowProfile == "Charlie4") WorkflowType.CHARLIE else WorkflowType.FOXTROT
        captureConfigViewModel.cameraPosition = if (hostActivity.isFrontCamera) CameraPosition.FRONT else CameraPosition.BACK
        // The label doubles as the asset file name, so it must be set before the loadProfileAsset
        // call below builds "profiles/<label>".
        captureConfigViewModel.label = if (hostActivity.isFrontCamera) "face_capture_selfie_portrait_autocapture.xml" else "face_capture_back_camera_portrait_autocapture.xml"
        captureConfigViewModel.timeoutSeconds = 0.0
        captureConfigViewModel.threshold = 0.0
        captureConfigViewModel.imageData = loadProfileAsset("profiles/${captureConfigViewModel.label}")
        captureConfigViewModel.cameraOrientation = CameraOrientation.PORTRAIT
        captureConfigViewModel.maxAttempts = "0".toInt()
        captureConfigViewModel.packageType = PackageType.BALANCED

        // Stamped after all configuration and immediately before navigating, so reported
        // engagement time starts at the capture screen.
        hostActivity.startTimeMillis = System.currentTimeMillis()

        Navigation.findNavController(rootView).navigate(2131361876, null, null)
    }

    /**
     * Any failure, including requireContext throwing when the fragment is detached, yields null
     * image data rather than an exception.
     */
    private fun loadProfileAsset(path: String): ByteArray? {
        var data: ByteArray? = null
        try {
            val context = requireContext()
            data = readAsset(context, path)
        } catch (e: Exception) {
            // a missing profile leaves the image data null
        }
        return data
    }

    companion object {
        /**
         * The whole stream is read into the buffer. An IOException thrown by open returns null.
         */
        private fun readAsset(context: Context, path: String?): ByteArray? {
            var bytes: ByteArray? = null
            try {
                val assetManager = context.applicationContext.assets
                // A null path throws NullPointerException here, which the IOException catch does
                // not take; it propagates to loadProfileAsset, which turns it into null.
                val inputStream: InputStream = assetManager.open(path!!)
                bytes = inputStream.readBytes()
                inputStream.close()
            } catch (e: IOException) {
                // A failing readBytes lands here too, so bytes stays null.
                e.printStackTrace()
            }
            return bytes
        }
    }
}
