/*
 * Backend stand-in: Tasks, approvals and returns endpoints.
 */
package backend

object TaskRoutes : Routes {

    override fun register(router: MutableMap<String, (Req) -> Any>) {
    }
}
