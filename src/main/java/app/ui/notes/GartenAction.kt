/*
 * Lists the two values passed to GartenActionListener.onGartenAction.
 */
package app.ui.notes

enum class GartenAction {
    TOGGLE_GARTEN,MANAGER_GARTEN
}
