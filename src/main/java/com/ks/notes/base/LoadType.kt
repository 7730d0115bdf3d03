/*
 * Four outcomes: a refresh or a load-more, each either succeeding or failing.
 */
package com.ks.notes.base

enum class LoadType {
    REFRESH_SUCCESS,
    REFRESH_ERROR,
    LOAD_MORE_SUCCESS,
    LOAD_MORE_ERROR
}
