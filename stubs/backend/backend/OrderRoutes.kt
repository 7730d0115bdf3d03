/*
 * Backend stand-in: Orders: transfer, stock check, repair, take, borrow and purchase endpoints.
 */
package backend

object OrderRoutes : Routes {

    override fun register(router: MutableMap<String, (Req) -> Any>) {
    }
}
