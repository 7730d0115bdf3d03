/*
 * Backend stand-in: Goods and catalogue endpoints. The app sends a location as
 * "<repoId>_<layer id>_<drawer>" (CreateGoods with spaces); it is kept, as the seed data has it,
 * as "<repoId>_<layer code>_<drawer>". The catalogue (type 1) holds the garten's goods that are
 * not for purchase and are in the library or in an approved join order (code 8); type 2 holds the
 * goods created for purchase or stock-in. Goods are managed ("cud") by the garten's owner and by
 * jobs with system right "0" or "3".
 */
package backend

import com.google.gson.Gson
import com.ks.notes.base.BaseVO
import com.ks.notes.main.data.Borrow
import com.ks.notes.main.data.Category as CategoryVO
import com.ks.notes.main.data.Coordinate
import com.ks.notes.main.data.Cover
import com.ks.notes.main.data.GoodsDetailData
import com.ks.notes.main.data.GoodsDetailVO
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.PostInfo
import com.ks.notes.repository.data.Drawer
import com.ks.notes.repository.data.GoodsInfo
import com.ks.notes.repository.data.ListGoods
import com.ks.notes.repository.data.ListGoodsVO
import com.ks.notes.repository.data.RepoDetailData
import com.ks.notes.repository.data.RepoDetailVO
import com.ks.notes.repository.data.Layer as LayerVO

object GoodsRoutes : Routes {

    private const val PAGE = 20

    private fun operation(req: Req, gartenId: Int) = if (req.state.can(req.me, gartenId, "3")) "cud" else ""

    private fun need(req: Req, gartenId: Int) {
        if (operation(req, gartenId).isEmpty()) throw BadRequest("You have no permission to do this")
    }

    private fun goods(s: State, id: Int) = s.goods.firstOrNull { it.id == id && it.status == 1 } ?: throw BadRequest("no such goods")

    private fun row(s: State, glId: Int) = s.stock.firstOrNull { it.id == glId } ?: throw BadRequest("no such goods")

    private fun category(s: State, id: String) = s.categories.firstOrNull { it.id.toString() == id } ?: throw BadRequest("no such category")

    private fun <T> page(req: Req, rows: List<T>) = rows.drop(((req.opt("page")?.toIntOrNull() ?: 1) - 1) * PAGE).take(PAGE)

    /** Checks a location the app sent for the repository and gives it in the stored form. */
    private fun location(s: State, repoId: Int, value: String): String {
        val parts = value.replace(" ", "").split('_')
        val layer = parts.getOrNull(1)?.toIntOrNull()?.let { id -> s.shelves.filter { it.repoId == repoId }.flatMap { it.layers }.firstOrNull { it.id == id } }
        val drawer = parts.getOrNull(2)?.toIntOrNull()
        if (parts.size != 3 || parts[0] != repoId.toString() || layer == null || drawer == null || drawer !in 1..layer.drawers) throw BadRequest("Choose a location")
        return "${repoId}_${layer.code}_$drawer"
    }

    private fun put(s: State, goodsId: Int, repoId: Int, location: String, quantity: Int, lent: Int = 0, taken: Int = 0) {
        if (quantity <= 0) throw BadRequest("bad quantity")
        val row = s.stock.firstOrNull { it.goodsId == goodsId && it.repoId == repoId && it.location == location }
            ?: Stock(s.nextId(), goodsId, repoId, location, 0).also { s.stock.add(it) }
        row.quantity += quantity
        row.lent = lent
        row.taken = taken
    }

    private fun inCatalogue(s: State, g: Goods) = g.purchasing == 0 &&
        (g.inLibrary || s.orders.any { o -> o.code == 8 && (o.status == 4 || o.status == 6) && o.lines.any { it.goodsId == g.id } })

    private fun listGoods(s: State, g: Goods, quantity: Int = 0) = ListGoodsVO(
        g.id, g.cover.firstOrNull() ?: "", g.categoryId, g.name, g.price.toFloat(), g.attribute, g.brand, g.model, g.supplier, g.linkUrl,
        g.alert, g.autoOrder, g.expiration, g.purchasing, g.gartenId, null, 0, g.autoOrder, s.categories.firstOrNull { it.id == g.categoryId }?.name,
        g.categoryId, "", g.createdAt, g.gartenId, g.linkUrl, g.userId, quantity
    )

    /** Order lines of the goods at the stock row, of orders of the code in one of the statuses. */
    private fun held(s: State, stock: Stock, code: Int, vararg status: Int) = s.orders.filter { it.code == code && it.status in status }.flatMap { o ->
        o.lines.filter { it.goodsId == stock.goodsId && it.location == stock.location && it.repoId == stock.repoId }.map { o to it }
    }

    private fun detail(req: Req, g: Goods, stock: Stock?): GoodsDetailVO {
        val s = req.state
        val rows = if (stock != null) listOf(stock) else s.stock.filter { it.goodsId == g.id }
        val borrow = rows.flatMap { held(s, it, 6, 1, 3, 4, 7) }.map { (o, l) -> Borrow(o.fields["startDate"] ?: o.date, l.quantity.toString(), null, s.user(o.userId).username, o.fields["endDate"]) }
        val repair = rows.flatMap { held(s, it, 4, 1, 2, 3, 4) }.map { (o, l) -> Borrow(o.date, l.quantity.toString(), null, s.user(o.userId).username, null) }
        val expired = rows.mapNotNull { r -> s.expired(r).takeIf { it > 0 }?.let { Borrow(g.expiration, it.toString(), null, null, null) } }
        val preExpired = rows.mapNotNull { r -> s.preExpired(r).takeIf { it > 0 }?.let { Borrow(g.expiration, it.toString(), s.daysLeft(g).toString(), null, null) } }
        val coordinate = if (stock != null) null else rows.map { Coordinate(it.quantity.toString(), s.position(it)) }
        return GoodsDetailVO(GoodsDetailData(
            g.alert, g.attribute, g.autoOrder, g.brand, s.categories.firstOrNull { it.id == g.categoryId }?.name ?: "", g.categoryId,
            g.cover.map { Cover("0", it, "0") }, g.createdAt, g.gartenId, g.id, g.linkUrl, g.model, g.name, g.price, g.purchasing,
            rows.sumOf { it.quantity }, g.supplier, g.expiration, g.userId, stock?.lent ?: 0, stock?.taken ?: 0, borrow, repair, expired, preExpired, coordinate
        ), 0, "ok")
    }

    /** The goods form of the create and edit screens. */
    private fun form(req: Req, g: Goods) {
        val s = req.state
        g.categoryId = category(s, req.str("categoryId")).takeIf { it.gartenId == g.gartenId }?.id ?: throw BadRequest("no such category")
        g.name = req.str("name").trim().ifEmpty { throw BadRequest("Enter the goods name") }
        g.price = req.str("price").toBigDecimalOrNull()?.toPlainString() ?: throw BadRequest("Enter the price")
        g.attribute = req.int("attribute")
        g.cover = req.str("cover").split(',').filter { it.isNotEmpty() }.toMutableList()
        g.brand = req.opt("brand") ?: ""
        g.model = req.opt("model") ?: ""
        g.supplier = req.opt("supplier") ?: ""
        g.linkUrl = req.opt("linkUrl") ?: ""
        g.alert = req.opt("alert")?.toIntOrNull() ?: 0
        g.autoOrder = req.opt("autoOrder")?.toIntOrNull() ?: 0
        g.expiration = req.opt("expiration") ?: g.expiration
    }

    override fun register(router: MutableMap<String, (Req) -> Any>) {
        // consumed and expired goods of a repository; the other lists are the home's and orders' areas
        val previous = router["goodsList"]
        router["goodsList"] = { req ->
            if (req.opt("consumed") != "1") previous?.invoke(req) ?: throw BadRequest("no such list") else {
                val s = req.state
                val repo = s.repo(req.int("repoId"))
                val word = req.opt("param")?.lowercase()
                val rows = s.stock.filter { it.repoId == repo.id }.mapNotNull { r ->
                    val expired = s.expired(r)
                    val out = s.consumed(r) + expired
                    if (out == 0) return@mapNotNull null
                    val g = s.goods.firstOrNull { it.id == r.goodsId && it.status == 1 } ?: return@mapNotNull null
                    if (req.opt("categoryId")?.let { it != g.categoryId.toString() } == true) return@mapNotNull null
                    if (word != null && word !in g.name.lowercase()) return@mapNotNull null
                    GoodsListData(g.alert, g.attribute, g.autoOrder, r.borrowed, g.brand, g.categoryId, g.cover.firstOrNull() ?: "", "", g.createdAt,
                        g.expiration, g.gartenId, r.id, g.id, g.linkUrl, r.location, g.model, g.name, s.position(r), g.price, g.purchasing,
                        out, r.repaired, s.preExpired(r), expired, 0, g.supplier, g.userId)
                }
                GoodsListVO(page(req, rows), 0, "ok", "0", rows.sumOf { it.quantity }, 0, operation(req, repo.gartenId))
            }
        }
        router["libraryGoods"] = { req ->
            val s = req.state
            val gartenId = s.garten(req.int("gartenId")).id
            val type = req.int("type")
            val word = req.opt("keyword")?.lowercase()
            val rows = s.goods.filter { g ->
                g.gartenId == gartenId && g.status == 1 && (if (type == 1) inCatalogue(s, g) else g.purchasing == 1) &&
                    req.opt("categoryId")?.let { it == g.categoryId.toString() } != false &&
                    (word == null || listOf(g.name, g.brand, g.model).any { word in it.lowercase() })
            }
            ListGoods(0, "ok", 0, operation(req, gartenId), page(req, rows).map { listGoods(s, it) })
        }
        router["createLibraryGoods"] = { req ->
            val s = req.state
            val g = Goods(s.nextId(), s.garten(req.int("gartenId")).id, 0, "", "0", userId = req.me.id, inLibrary = false)
            g.purchasing = if (req.opt("purchasing") == "1") 1 else 0
            form(req, g)
            s.goods.add(g)
            BaseVO(0, "ok", listGoods(s, g))
        }
        router["editLibraryGoods"] = { req ->
            val g = goods(req.state, req.int("id"))
            need(req, g.gartenId)
            form(req, g)
            BaseVO(0, "ok", g.id)
        }
        router["deleteLibraryGoods"] = { req ->
            val g = goods(req.state, req.int("goodsId"))
            need(req, g.gartenId)
            g.status = 0
            ok()
        }
        router["goodsDetail"] = { req ->
            val s = req.state
            val stock = req.opt("glId")?.let { row(s, it.toInt()) }
            val g = goods(s, stock?.goodsId ?: req.int("id"))
            if (s.gartensOf(req.me).none { it.id == g.gartenId }) throw BadRequest("no such goods")
            detail(req, g, stock)
        }
        router["deleteLocationGoods"] = { req ->
            val s = req.state
            val stock = row(s, req.int("glId"))
            need(req, s.repo(stock.repoId).gartenId)
            s.stock.remove(stock)
            ok()
        }
        router["shelveGoods"] = { req ->
            val s = req.state
            val stock = row(s, req.int("glId")).takeIf { it.location == "" } ?: throw BadRequest("the goods are on a shelf")
            val info = Gson().fromJson(req.str("info"), Array<PostInfo>::class.java).orEmpty()
            val moves = info.map { location(s, stock.repoId, it.location) to (it.quantity.toIntOrNull() ?: 0) }
            if (moves.isEmpty() || moves.any { it.second <= 0 }) throw BadRequest("bad quantity")
            if (moves.sumOf { it.second } > stock.quantity) throw BadRequest("more than the goods not on a shelf")
            moves.forEach { (loc, n) -> put(s, stock.goodsId, stock.repoId, loc, n, stock.lent, stock.taken) }
            stock.quantity -= moves.sumOf { it.second }
            if (stock.quantity == 0) s.stock.remove(stock)
            ok()
        }
        router["stockIn"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            val info = Gson().fromJson(req.str("info"), Array<GoodsInfo>::class.java).orEmpty()
            if (info.isEmpty() || info.any { (it.quantity.toIntOrNull() ?: 0) <= 0 }) throw BadRequest("bad quantity")
            val rows = info.map { i ->
                Triple(goods(s, i.goodsId.toInt()).takeIf { it.gartenId == repo.gartenId } ?: throw BadRequest("no such goods"), location(s, repo.id, i.location), i)
            }
            rows.forEach { (g, loc, i) -> put(s, g.id, repo.id, loc, i.quantity.toInt(), i.lent, i.taken) }
            ok()
        }
        router["categories"] = { req ->
            val gartenId = req.state.garten(req.int("gartenId")).id
            BaseVO(0, "ok", req.state.categories.filter { it.gartenId == gartenId }.map { CategoryVO(it.id.toString(), it.name, false) })
        }
        router["addCategory"] = { req ->
            val s = req.state
            val g = s.garten(req.int("gartenId"))
            val name = req.str("name").trim()
            if (s.categories.any { it.gartenId == g.id && it.name == name }) throw BadRequest("The category exists")
            s.categories.add(Category(s.nextId(), g.id, name))
            ok()
        }
        router["renameCategory"] = { req ->
            val c = category(req.state, req.str("id"))
            c.name = req.str("name").trim()
            ok()
        }
        router["deleteCategory"] = { req ->
            val s = req.state
            val c = category(s, req.str("id"))
            if (s.goods.any { it.categoryId == c.id && it.status == 1 }) throw BadRequest("The category still has goods")
            s.categories.remove(c)
            ok()
        }
        router["joinLibrary"] = { req ->
            val s = req.state
            val garten = s.garten(req.int("gartenId"))
            val ids = req.str("goodsIds").split(',').filter { it.isNotEmpty() }.map { goods(s, it.toInt()).id }
            if (ids.isEmpty()) throw BadRequest("Add goods first")
            val auditor = req.opt("auditorId")?.toIntOrNull()
            val order = Order(s.nextId(), 8, garten.id, req.me.id, 1, ids.map { OrderLine(it, "", 1) }.toMutableList())
            (auditor?.let { listOf(s.user(it).id) } ?: s.approvers[garten.id]?.get(8)?.takeIf { it.isNotEmpty() } ?: listOf(garten.ownerId))
                .forEach { order.audits.add(AuditStep(it, "1")) }
            order.fields.putAll(req.params)
            s.orders.add(order)
            ok()
        }
        // The current repository's shelves, each with its layers and drawers, under the repository's id.
        router["repoDetail"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            RepoDetailVO(s.shelves.filter { it.repoId == repo.id }.map { sh ->
                RepoDetailData(repo.id, sh.layers.map { l -> LayerVO(l.code, (1..l.drawers).map { Drawer(it, it) }, l.id) }, "${repo.name} ${sh.name}")
            }, 0, "ok")
        }
    }
}
