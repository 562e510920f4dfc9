package com.jaltatia.uifoundation.list.viewholder;

import java.util.List;

/**
 * The shapes of the nodes of a two-level (group and child) list: a group tells how many children
 * it has and whether it can be opened; a checkable group also hands out its children.
 */
public interface ListNodeInterface {

    interface GroupNode {
        int getChildCount();

        boolean isExpandable();
    }

    interface CheckableGroupItem<C> extends GroupNode {
        List<C> getChildren();
    }
}
