/*
 * Declares a callback that receives a possibly null integer value.
 */
package app.garten

interface IntegerCallback {
    fun onValueChanged(value: Int?)
}
