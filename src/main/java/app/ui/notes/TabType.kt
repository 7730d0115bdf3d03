/*
 * These two tab kinds are what TabSelectListener.onTabSelected receives.
 */
package app.ui.notes

enum class TabType {
    HOME, TASK
}
