/*
 * Caches the layout of one plain-text paragraph so its height at a given width is not recomputed.
 * The text and style settings are inputs, from which ParagraphIntrinsics are built lazily and then
 * laid out into a Paragraph. Control runs from computeHeight to createLayout to getIntrinsics.
 * setDensity must be given a non-null density before any measuring, because getIntrinsics reads
 * density with !!. Both update and a changed density go through markDirty, which drops the
 * intrinsics and the height memo so the next computeHeight rebuilds from the new inputs.
 */
package app.core

import kotlin.math.ceil

class ParagraphLayoutCache(
    internal var text: String,
    internal var textStyle2: Style2,
    internal var fontFamilyResolver: Font.Resolver,
    internal var overflow: TextOverflow,
    internal var softWrap : Boolean,
    internal var maxLines: Int,
    internal var minLines: Int
) {

    internal var density: Density? = null

    private var cachedDensity: InlineDensity = InlineDensity.Unspecified

    /**
     * While no density is held, getIntrinsics cannot have run, since it needs one. The first value
     * is therefore stored without clearing anything.
     */
    fun setDensity(d: Density?) {
        val cur = this.density
        val packed = if (d != null) InlineDensity(d) else InlineDensity.Unspecified
        if (cur == null) {
            this.density = d
            this.cachedDensity = packed
            return
        }
        // Passing null, or a density whose packed bits differ from the stored ones, invalidates
        // the caches. A density with equal density and font scale keeps them.
        if (d == null || this.cachedDensity != packed) {
            this.density = d
            this.cachedDensity = packed
            markDirty()
        }
    }

    /**
     * A value of -1 in both memo fields means no height is cached. Only the most recent width is
     * remembered.
     */
    private var cachedMaxWidth: Int = -1
    private var cachedHeight: Int = -1

    /**
     * With maxWidth 300 asked twice in a row, the second call returns the stored height without
     * building a Paragraph. A paragraph height of 20.2 is stored as ceil 21.0, rounded to 21.
     */
    fun computeHeight(maxWidth: Int, layoutDirection: LayoutDirection): Int {
        val cachedWidth: Int = cachedMaxWidth
        val cachedH: Int = cachedHeight
        
        // The -1 check stops a freshly cleared memo from matching a caller who passes -1 as the
        // width.
        if (maxWidth == cachedWidth && cachedWidth != -1) {
            return cachedH
        }
        
        // Only the width is bounded; the unbounded max height lets the paragraph report its full
        // height.
        val constraints: Constraints = ConstraintsHelper.create(
            minWidth = 0,
            maxWidth = maxWidth,
            minHeight = 0,
            maxHeight = Int.MAX_VALUE
        )
        
        val paragraph: Paragraph = this.createLayout(constraints, layoutDirection)
        val height: Int = Math.round(ceil(paragraph.height))
        
        cachedMaxWidth = maxWidth
        cachedHeight = height
        
        return height
    }

    fun update(
        text: String,
        textStyle: Style2,
        fontFamilyResolver: Font.Resolver,
        overflow: TextOverflow,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
    ) {
        this.text = text
        this.textStyle2 = textStyle
        this.fontFamilyResolver = fontFamilyResolver
        this.overflow = overflow
        this.softWrap = softWrap
        this.maxLines = maxLines
        this.minLines = minLines
        // Caches are cleared on every update, even when all arguments equal the current values.
        markDirty()
    }

    internal fun getIntrinsics(layoutDirection: LayoutDirection): ParagraphIntrinsics {
        // Intrinsics are rebuilt when none exist, when the layout direction differs from the one
        // they were built for, or when their resolved fonts are stale.
        if (paragraphIntrinsics == null || layoutDirection != this.layoutDirection || paragraphIntrinsics!!.hasStaleResolvedFonts) {
            this.layoutDirection = layoutDirection
            val mergedStyle = TextDefaults.resolve(textStyle2, layoutDirection)
            paragraphIntrinsics = ParagraphIntrinsicsImpl(
                text = text,
                style = mergedStyle,
                spanStyles = emptyList(),
                placeholders = emptyList(),
                fontFamilyResolver = fontFamilyResolver,
                density = this.density!!
            )
        }
        return paragraphIntrinsics!!
    }

    /**
     * Each call builds a new Paragraph from the cached intrinsics. The width constraint and the
     * line limit are first adjusted for softWrap and overflow.
     */
    internal fun createLayout(constraints: Constraints, layoutDirection: LayoutDirection): Paragraph {
        val paragraphIntrinsics: ParagraphIntrinsics = this.getIntrinsics(layoutDirection)
        val fromConstraints = TextLayoutHelper.finalConstraints(
            constraints = constraints,
            softWrap = softWrap,
            overflow = overflow,
            maxIntrinsicWidth = paragraphIntrinsics.maxIntrinsicWidth
        )
        val paragraphConstraints = TextLayoutHelper.finalMaxLines(
            softWrap = softWrap,
            overflow = overflow,
            maxLines = maxLines
        )
        val ellipsis = overflow == TextOverflow.Ellipsis

        return ParagraphImpl(
                paragraphIntrinsics as ParagraphIntrinsicsImpl,
                paragraphConstraints,
                ellipsis,
                fromConstraints
            )
    }

    internal var paragraphIntrinsics: ParagraphIntrinsics? = null
    internal var layoutDirection: LayoutDirection? = null
    internal var layout: Paragraph? = null
    internal var linesConstrainer: LinesConstrainer? = null

    internal var cachedIntSize: IntSize = IntSize(0L)
    internal var cachedConstraints: Constraints = Constraints.pack(0, 0)
    internal var dirty: Boolean = false

    /**
     * Clearing layoutDirection along with paragraphIntrinsics makes the next getIntrinsics
     * rebuild. The memo fields return to their -1 sentinels.
     */
    private fun markDirty() {
        layout = null
        paragraphIntrinsics = null
        layoutDirection = null
        cachedMaxWidth = -1
        cachedHeight = -1
        cachedConstraints = Constraints.pack(0, 0)
        cachedIntSize = IntSize(0L)
        dirty = false
    }

    override fun toString(): String {
        // Only the presence of a layout is shown, together with the packed density.
        return "ParagraphLayoutCache(paragraph=${if (layout != null) "<paragraph>" else "null"}, lastDensity=$cachedDensity)"
    }
}
