/*
 * As a fun interface, it lets Kotlin callers pass a lambda that receives each GartenAction.
 */
package app.ui.notes

fun interface GartenActionListener {
    fun onGartenAction(action: GartenAction)
}
