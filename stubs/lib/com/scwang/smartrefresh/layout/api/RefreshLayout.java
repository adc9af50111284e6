/*
 * Stand-in for SmartRefreshLayout 1.x's layout interface (see SmartRefreshLayout).
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Empty in this stub, unlike SmartRefreshLayout's, which declares the finish calls.
 */
public interface RefreshLayout {
}
