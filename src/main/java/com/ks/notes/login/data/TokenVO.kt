/*
 * Holds an access token and refresh token, their expiry times, platform and uid.
 */
package com.ks.notes.login.data

data class TokenVO(
    val token: String?,
    val expired_at: String,
    val refresh_token: String,
    val refresh_expired_at: String,
    val platform: String,
    val uid: String
)
