/*
 * Holds values named single and total, both as strings.
 */
package com.ks.notes.main.data

data class Take(val single: String, val total: String)
