/*
 * Undirected overlap graph of detection boxes for greedy suppression: edges are stored both ways,
 * removing a box drops its neighbours and their edges, and a box may first inherit a neighbour's
 * warning colour.
 */
package media.detect

import com.jaltatia.media.TPTextureGLRenderView

class BoxGraph(val nodes: MutableSet<DetectionBox>) {

    val edges = mutableSetOf<Pair<DetectionBox, DetectionBox>>()

    /**
     * Each undirected edge is stored in both orientations.
     */
    fun addEdge(edge: Pair<DetectionBox, DetectionBox>) {
        edges.add(edge)
        edges.add(edge.second to edge.first)
    }

    fun neighborsOf(node: DetectionBox) : MutableSet<DetectionBox> {
        return if (nodes.contains(node)) {
            edges.filter {
                it.first == node || it.second == node
            }.map {
                if (it.first == node) {
                    it.second
                } else {
                    it.first
                }
            }.toMutableSet()
        } else {
            mutableSetOf()
        }
    }

    /**
     * Drops the node and all its neighbours, plus every edge touching any of them.
     */
    fun removeNode(node: DetectionBox) {
        val neighbors = neighborsOf(node)
        neighbors.add(node)

        neighbors.forEach {
            nodes.remove(it)
        }

        edges.filter {
            neighbors.contains(it.first) || neighbors.contains(it.second)
        }.forEach {
            edges.remove(it)
        }
    }

    /**
     * A warning-coloured neighbour passes its colour to a node that is in the graph and lacks it.
     */
    fun propagateBorderColor(node: DetectionBox) {
        if (!nodes.contains(node) || (node.boxInfo.borderColor == TPTextureGLRenderView.WARNING_COLOR)) {
            return
        }

        neighborsOf(node).forEach {
            if (it.boxInfo.borderColor == TPTextureGLRenderView.WARNING_COLOR) {
                node.boxInfo.borderColor = it.boxInfo.borderColor
                return
            }
        }
    }
}
