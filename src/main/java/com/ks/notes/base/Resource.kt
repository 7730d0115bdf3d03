/*
 * Immutable wrapper pairing a LoadState with optional data and an optional message. The three
 * factories fix the status, and only error sets the message.
 */
package com.ks.notes.base

import app.state.LoadState

data class Resource<T>(val status: LoadState, val data: T?, val message: String?) {
    companion object {

        fun <T> success(data: T?): Resource<T> {
            return Resource(LoadState.SUCCESS, data, null)
        }

        /**
         * Data may still be passed with the error, so a caller can keep showing earlier values.
         */
        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(LoadState.ERROR, data, msg)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(LoadState.LOADING, data, null)
        }
    }
}
