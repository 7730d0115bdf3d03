package app.ui.notes

interface GartenActionListener {
    /**
     * Receives one GartenAction, either TOGGLE_GARTEN or MANAGER_GARTEN.
     */
    fun onGartenAction(action: GartenAction)
}
