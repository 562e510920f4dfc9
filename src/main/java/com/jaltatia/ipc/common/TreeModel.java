package com.jaltatia.ipc.common;

/**
 * The older app's device tree, with the member its beans use: whether a node opens into children.
 */
public class TreeModel {

    public interface TreeNode {
        boolean isExpandable();
    }
}
