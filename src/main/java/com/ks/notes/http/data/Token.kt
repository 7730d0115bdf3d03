/*
 * Temporary credential fields, with the expiration kept as an unparsed string.
 */
package com.ks.notes.http.data

data class Token(
    val accessKeyId: String,
    val accessKeySecret: String,
    val expiration: String,
    val securityToken: String
)
