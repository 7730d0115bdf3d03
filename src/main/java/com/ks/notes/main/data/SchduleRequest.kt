/*
 * Mutable request with source ids gartenId and sourceRepoId, destination ids, and info text.
 */
package com.ks.notes.main.data

data class SchduleRequest(
    var gartenId: Int,
    var sourceRepoId: Int,
    var dstGartenId: Int,
    var dstRepoId: Int,
    var info: String
)
