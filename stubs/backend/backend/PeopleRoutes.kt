/*
 * Backend stand-in: People, repositories and rights endpoints.
 */
package backend

object PeopleRoutes : Routes {

    override fun register(router: MutableMap<String, (Req) -> Any>) {
    }
}
