/*
 * Stand-in for TreeRecyclerView's display modes (see TreeRecyclerAdapter).
 */
package com.baozi.treerecyclerview.adpater;

public enum TreeRecyclerType {
    /** Rows open and close on a tap. */
    SHOW_EXPAND
}
