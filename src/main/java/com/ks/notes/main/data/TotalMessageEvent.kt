/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.ks.notes.main.data

class TotalMessageEvent
