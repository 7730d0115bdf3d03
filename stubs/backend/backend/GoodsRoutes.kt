/*
 * Backend stand-in: Goods and catalogue endpoints.
 */
package backend

object GoodsRoutes : Routes {

    override fun register(router: MutableMap<String, (Req) -> Any>) {
    }
}
