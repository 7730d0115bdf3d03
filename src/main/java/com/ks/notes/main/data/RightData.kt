/*
 * Holds a string code and a display name as a plain value pair.
 */
package com.ks.notes.main.data

data class RightData(val code: String, val name: String)
