/*
 * Tree node with a level and children. containsSelf reports whether the node lists itself as a
 * direct child.
 */
package app.core

class TreeNode(val level: Int, val children: List<TreeNode>): Hierarchical {
    var marginStart: Float? = null
    var marginEnd: Float? = null
    var startBound: Bound? = null
    var endBound: Bound? = null

    override fun containsSelf(): Boolean {
        return children.contains(this)
    }
}
