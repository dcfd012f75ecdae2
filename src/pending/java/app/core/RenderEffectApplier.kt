package app.core

import android.graphics.RenderNode

/**
 * Applies a RenderEffect to a RenderNode; callers only use it on API 31+.
 */
internal object RenderEffectApplier {

    fun applyRenderEffect(renderNode: RenderNode, renderEffect: RenderEffect?) {
        // A null effect clears any effect previously set on the node.
        renderNode.setRenderEffect(renderEffect?.toAndroidRenderEffect())
    }
}
