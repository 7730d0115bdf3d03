/*
 * Backend stand-in: Home, organisations and personal settings endpoints.
 */
package backend

object HomeRoutes : Routes {

    override fun register(router: MutableMap<String, (Req) -> Any>) {
    }
}
