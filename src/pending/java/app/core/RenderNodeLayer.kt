/*
 * Implements RenderLayer on top of an android.graphics.RenderNode. Geometry getters and most
 * setters pass straight through to the node. record points the DrawScope at the node's recording
 * canvas while block draws, and drawInto then replays that display list onto another canvas. The
 * render effect and compositing strategy are also kept in fields next to the node.
 */
package app.core

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.RenderNode
import android.os.Build

class RenderNodeLayer(val density: Density) : RenderLayer {

    /**
     * Bounds are read live from the node, so they reflect setPosition and the offset calls. For
     * example, setPosition(10, 0, 110, 50) gives width 100 and height 50.
     */
    override val left: Int
        get() = renderNode.left
    override val top: Int
        get() = renderNode.top
    override val right: Int
        get() = renderNode.right
    override val bottom: Int
        get() = renderNode.bottom
    override val width: Int
        get() = renderNode.width
    override val height: Int
        get() = renderNode.height

    /**
     * Kept even below API 31, where the node is never given the effect.
     */
    private var renderEffect: RenderEffect? = null

    /**
     * This one node holds every property and the recorded display list; "Compose" is only its
     * debug name.
     */
    private val renderNode = RenderNode("Compose")

    override fun setScaleX(value: Float) {
        renderNode.scaleX = value
    }

    override fun setScaleY(value: Float) {
        renderNode.scaleY = value
    }

    override fun setTranslationX(value: Float) {
        renderNode.translationX = value
    }

    override fun setTranslationY(value: Float) {
        renderNode.translationY = value
    }

    override fun getElevation(): Float = renderNode.elevation

    override fun setElevation(value: Float) {
        renderNode.elevation = value
    }

    override fun setAmbientShadowColor(value: Int) {
        renderNode.ambientShadowColor = value
    }

    override fun setSpotShadowColor(value: Int) {
        renderNode.spotShadowColor = value
    }

    override fun setRotationZ(value: Float) {
        renderNode.rotationZ = value
    }

    override fun setRotationX(value: Float) {
        renderNode.rotationX = value
    }

    override fun setRotationY(value: Float) {
        renderNode.rotationY = value
    }

    override fun setCameraDistance(value: Float) {
        renderNode.cameraDistance = value
    }

    override fun setPivotX(value: Float) {
        renderNode.pivotX = value
    }

    override fun setPivotY(value: Float) {
        renderNode.pivotY = value
    }

    override fun getClipToOutline(): Boolean = renderNode.clipToOutline

    override fun setClipToOutline(value: Boolean) {
        renderNode.clipToOutline = value
    }

    override fun getClipToBounds(): Boolean = renderNode.clipToBounds

    override fun setClipToBounds(value: Boolean) {
        renderNode.clipToBounds = value
    }

    override fun getAlpha(): Float = renderNode.alpha

    override fun setAlpha(value: Float) {
        renderNode.alpha = value
    }

    override fun setRenderEffect(effect: RenderEffect?) {
        renderEffect = effect
        // RenderNode.setRenderEffect exists only from API 31 (S). On older versions the effect is
        // stored in the field but has no visible result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            RenderEffectApplier.applyRenderEffect(renderNode, effect)
        }
    }

    private var compositingStrategy: CompositingStrategy = CompositingStrategy.Auto

    override fun setCompositingStrategy(value: CompositingStrategy) {
        // Offscreen forces a compositing layer. ModulateAlpha uses no layer and turns off
        // overlapping rendering, so alpha is applied to each draw operation separately. Auto and
        // any other value use no layer and leave overlapping rendering on.
        when {
            value == CompositingStrategy.Offscreen -> {
                renderNode.setUseCompositingLayer(true, null)
                renderNode.setHasOverlappingRendering(true)
            }
            value == CompositingStrategy.ModulateAlpha -> {
                renderNode.setUseCompositingLayer(false, null)
                renderNode.setHasOverlappingRendering(false)
            }
            else -> {
                renderNode.setUseCompositingLayer(false, null)
                renderNode.setHasOverlappingRendering(true)
            }
        }
        compositingStrategy = value
    }

    override fun hasDisplayList(): Boolean = renderNode.hasDisplayList()

    override fun setOutline(outline: Outline) {
        renderNode.setOutline(outline)
    }

    /**
     * Returns the node's result, which is true only when the position actually changed.
     */
    override fun setPosition(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        return renderNode.setPosition(left, top, right, bottom)
    }

    override fun offsetLeftAndRight(offset: Int) {
        renderNode.offsetLeftAndRight(offset)
    }

    override fun offsetTopAndBottom(offset: Int) {
        renderNode.offsetTopAndBottom(offset)
    }

    override fun record(
        drawScope: DrawScope,
        style: DrawStyle?,
        block: DrawCanvas.() -> Unit
    ) {
        // beginRecording opens a recording canvas that stays in use until endRecording below.
        val renderNodeCanvas = renderNode.beginRecording()
        // The caller's canvas is saved here so drawScope can be given it back after recording.
        val previousCanvas = drawScope.drawContext.canvas
        drawScope.drawContext.canvas = renderNodeCanvas

        val canvas = drawScope.drawContext.canvas
        // save/restore brackets the style, so whatever applyStyle changes is undone before
        // recording ends.
        if (style != null) {
            canvas.save()
            canvas.applyStyle(style)
        }
        canvas.block()
        if (style != null) {
            canvas.restore()
        }

        // The original canvas is restored before endRecording, so later draws through drawScope go
        // back to the caller's canvas.
        drawScope.drawContext.canvas = previousCanvas
        renderNode.endRecording()
    }

    override fun getMatrix(matrix: Matrix) {
        renderNode.getMatrix(matrix)
    }

    override fun drawInto(canvas: Canvas) {
        // Replays the node's last recorded display list onto canvas, with the node's transform,
        // alpha and clipping applied.
        canvas.drawRenderNode(renderNode)
    }

    /**
     * Writes to the node directly and leaves the compositingStrategy field unchanged, so a later
     * setCompositingStrategy call overrides this value.
     */
    override fun setHasOverlappingRendering(value: Boolean): Boolean {
        return renderNode.setHasOverlappingRendering(value)
    }

    /**
     * After discarding, hasDisplayList returns false until record runs again.
     */
    override fun discardDisplayList() {
        renderNode.discardDisplayList()
    }
}
