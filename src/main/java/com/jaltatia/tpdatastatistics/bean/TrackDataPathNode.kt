/*
 * Singly linked data-path node with its raw text, an optional interpreter and a mutable link to
 * the next node.
 */
package com.jaltatia.tpdatastatistics.bean

import datapath.NodeInterpreter

internal data class TrackDataPathNode(
    val nodeStr: String,
    val interpreter: NodeInterpreter?,
    var nextNode: TrackDataPathNode? = null
)
