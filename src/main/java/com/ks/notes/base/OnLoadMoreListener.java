/*
 * BaseRecyclerAdapter calls this once per page and stays in its loading state until told the
 * outcome.
 */
package com.ks.notes.base;

public interface OnLoadMoreListener {
    void loadMore();
}
