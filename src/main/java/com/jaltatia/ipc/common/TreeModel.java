package com.jaltatia.ipc.common;

/**
 * Written for this build (missing from the first commit): the older app's device tree, with the
 * member its beans use: whether a node opens into children.
 */
public class TreeModel {

    public interface TreeNode {
        boolean isExpandable();
    }
}
