/*
 * Caches the layout of annotated text, with optional placeholders, as a MultiParagraph and
 * measures its height per max width. The flow matches the single-paragraph cache: computeHeight
 * calls layoutWithConstraints, which calls getIntrinsics, which builds MultiParagraphIntrinsics
 * from the stored inputs. setDensity must supply a density first, because getIntrinsics and
 * layoutParagraph both read it with !!. update and a changed density each clear the intrinsics,
 * layoutResult and height memo inline. layoutParagraph then wraps a finished MultiParagraph and
 * its inputs into a TextLayoutResult.
 */
package app.core

import kotlin.math.ceil

class SpannedParagraphLayoutCache(
    private var annotatedString: AnnotatedString,
    internal var textStyle2: Style2,
    internal var fontFamilyResolver: Font.Resolver,
    private var overflow: TextOverflow,
    private var softWrap: Boolean,
    private var maxLines: Int,
    internal var minLines: Int,
    private var placeholders: List<AnnotatedString.Range<Placeholder>>?
) {

    /**
     * -1 marks an empty memo; only the last measured width and its height are kept.
     */
    private var cachedMaxWidth: Int = -1
    private var cachedHeight: Int = -1
    internal var layoutResult: TextLayoutResult? = null
    internal var linesConstrainer: LinesConstrainer? = null

    fun computeHeight(maxWidth: Int, layoutDirection: LayoutDirection): Int {
        val cachedWidth: Int = cachedMaxWidth
        val cachedH: Int = cachedHeight
        
        // Same memo rule as the single-paragraph cache: a repeated width returns the stored height
        // without any layout.
        if (maxWidth == cachedWidth && cachedWidth != -1) {
            return cachedH
        }
        
        val constraints: Constraints = ConstraintsHelper.create(
            minWidth = 0,
            maxWidth = maxWidth,
            minHeight = 0,
            maxHeight = Int.MAX_VALUE
        )
        
        val multiParagraph: MultiParagraph = this.layoutWithConstraints(constraints, layoutDirection)
        // The height is rounded up, so 40.5 becomes 41.
        val height: Int = Math.round(ceil(multiParagraph.height))
        
        cachedMaxWidth = maxWidth
        cachedHeight = height
        
        return height
    }

    /**
     * Every call clears the caches whether or not the inputs changed. layoutDirection is left as
     * it was, but the null intrinsics alone force a rebuild.
     */
    fun update(
        annotatedString: AnnotatedString,
        style: Style2,
        fontFamilyResolver: Font.Resolver,
        overflow: TextOverflow,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        placeholders: List<AnnotatedString.Range<Placeholder>>?
    ) {
        this.annotatedString = annotatedString
        this.textStyle2 = style
        this.fontFamilyResolver = fontFamilyResolver
        this.overflow = overflow
        this.softWrap = softWrap
        this.maxLines = maxLines
        this.minLines = minLines
        this.placeholders = placeholders
        this.paragraphIntrinsics = null
        this.layoutResult = null
        this.cachedHeight = -1
        this.cachedMaxWidth = -1
    }

    private var paragraphIntrinsics: MultiParagraphIntrinsics? = null

    internal fun getIntrinsics(layoutDirection: LayoutDirection): MultiParagraphIntrinsics {
        // Rebuilds when intrinsics are missing, when the direction changed, or when fonts resolved
        // earlier are stale.
        if (paragraphIntrinsics == null || layoutDirection != this.layoutDirection || paragraphIntrinsics!!.hasStaleResolvedFonts) {
            this.layoutDirection = layoutDirection
            val mergedStyle = TextDefaults.resolve(textStyle2, layoutDirection)
            paragraphIntrinsics = MultiParagraphIntrinsics(
                annotatedString,
                mergedStyle,
                placeholders ?: emptyList(),
                density!!,
                fontFamilyResolver
            )
        }
        return paragraphIntrinsics!!
    }

    internal var density: Density? = null

    private var cachedDensity: InlineDensity = InlineDensity.Unspecified

    fun setDensity(d: Density?) {
        val cur = this.density
        val packed = if (d != null) InlineDensity(d) else InlineDensity.Unspecified
        // With no density stored, no intrinsics can exist yet, so nothing needs clearing.
        if (cur == null) {
            this.density = d
            this.cachedDensity = packed
            return
        }
        // Null or a density with different packed bits clears every cache; a bit-equal density
        // leaves them intact.
        if (d == null || this.cachedDensity != packed) {
            this.density = d
            this.cachedDensity = packed
            this.paragraphIntrinsics = null
            this.layoutResult = null
            this.cachedHeight = -1
            this.cachedMaxWidth = -1
        }
    }

    private var layoutDirection: LayoutDirection? = null

    /**
     * Nothing here is cached: each call creates a new MultiParagraph from the shared intrinsics.
     */
    internal fun layoutWithConstraints(constraints: Constraints, layoutDirection: LayoutDirection): MultiParagraph {
        val intrinsics = getIntrinsics(layoutDirection)
        val finalConstraints = TextLayoutHelper.finalConstraints(constraints, softWrap, overflow, intrinsics.maxIntrinsicWidth)
        val finalMaxLines = TextLayoutHelper.finalMaxLines(softWrap, overflow, maxLines)
        val usesEllipsis = overflow == TextOverflow.Ellipsis
        return app.core.MultiParagraph(
            intrinsics = intrinsics,
            constraints = finalConstraints,
            maxLines = finalMaxLines,
            ellipsis = usesEllipsis
        )
    }

    internal fun layoutParagraph(layoutDirection: LayoutDirection, constraints: Constraints, multiParagraph: MultiParagraph): TextLayoutResult {
        // The reported width is the narrower of the text's natural width and the laid-out width.
        // For example, intrinsic 120.3 and layout width 200 give 120.3.
        val width = kotlin.math.min(multiParagraph.intrinsics.maxIntrinsicWidth, multiParagraph.width)
        val layoutInput = MultiParagraphLayout(
            this.annotatedString,
            this.textStyle2,
            placeholders ?: emptyList(),
            maxLines,
            softWrap,
            overflow,
            density!!,
            layoutDirection,
            fontFamilyResolver,
            constraints
        )
        // Continuing the example, ceil gives 121.0, rounded to 121.
        val roundedWidth = Math.round(ceil(width))
        // Width in the high 32 bits, height in the low 32 bits
        val size = IntSize(
            (Math.round(ceil(multiParagraph.height)).toLong() and 0xffffffffL) or (roundedWidth.toLong() shl 32)
        )
        // The rounded size is clamped into the incoming constraints before the result is built.
        val newConstraints = ConstraintsHelper.constrain(constraints, size)
        return TextLayoutResult(layoutInput, multiParagraph, newConstraints)
    }
}
