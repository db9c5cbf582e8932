package com.bellania.view.widget.swiperefreshlayout;

/**
 * The edge a refresh was pulled from: TOP reloads from the start, BOTTOM loads the next page.
 * BOTH names the layout's own mode, in which either edge may be pulled.
 */
public enum SwipeRefreshLayoutDirection {
    TOP,
    BOTTOM,
    BOTH
}
