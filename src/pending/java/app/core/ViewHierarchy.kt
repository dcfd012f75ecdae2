/*
 * Iterates over the views in a ViewGroup. ChildViewIterator walks the direct children by index,
 * and the sequence classes wrap it. ViewGroupSequence passes its child iterator and a child-lookup
 * mapper to akX.
 */
package app.core

import android.view.View
import android.view.ViewGroup

class ViewHierarchy {
    object ChildViewsMapper {
        fun childViewsOf(view: View):Iterator<View>? {
            // A view that is not a group has no children, so null is returned and not an empty
            // iterator.
            return if (view is ViewGroup) ChildViewSequence(view).iterator() else null
        }
    }

    class ViewGroupSequence(private val group: ViewGroup) : Sequence<View> {
        override fun iterator():Iterator<View> {
            val iterator: Iterator<View> = ChildViewSequence(group).iterator()
            return akX(iterator,ChildViewsMapper::childViewsOf)
        }
    }
    class ChildViewSequence(private val group: ViewGroup) : Sequence<View> {
        override fun iterator():Iterator<View> {
            return ChildViewIterator(group)
        }
    }

    class ChildViewIterator(private val group: ViewGroup) : MutableIterator<View> {
        private var index = 0

        override fun hasNext():Boolean {
            return index < group.childCount
        }

        override fun next():View {
            return group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
        }

        /**
         * Moves the index back so the child that shifts into the removed slot is returned next.
         */
        override fun remove() {
            group.removeViewAt(--index)
        }
    }
}
