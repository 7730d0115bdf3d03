/*
 * Backend stand-in: Orders: transfer, stock check, repair, take, borrow and purchase endpoints.
 */
package backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ks.notes.base.BaseVO
import com.ks.notes.main.data.AutitorData
import com.ks.notes.main.data.AutitorVO
import com.ks.notes.main.data.CheckMessageVO
import com.ks.notes.main.data.DepartmentVO
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.Left
import com.ks.notes.main.data.MessageData
import com.ks.notes.main.data.Right
import com.ks.notes.main.data.ScheduleRepoData
import com.ks.notes.main.data.ScheduleRepoVO
import com.ks.notes.repository.data.CheckTotalData
import com.ks.notes.repository.data.CheckTotalVO
import java.math.BigDecimal

object OrderRoutes : Routes {

    private const val PAGE_SIZE = 20

    /** The lines of an order form's info JSON, each a map of string fields. */
    private fun lines(req: Req): List<Map<String, String>> =
        Gson().fromJson<List<Map<String, String>>>(req.str("info"), object : TypeToken<List<Map<String, String>>>() {}.type)
            ?.takeIf { it.isNotEmpty() } ?: throw BadRequest("no goods chosen")

    private fun count(line: Map<String, String>): Int =
        line["quantity"]?.toIntOrNull()?.takeIf { it > 0 } ?: throw BadRequest("bad quantity")

    private fun stockAt(s: State, goodsId: Int, repoId: Int, location: String) =
        s.stock.firstOrNull { it.goodsId == goodsId && it.repoId == repoId && it.location == location }
            ?: throw BadRequest("no such goods in the repository")

    private fun available(stock: Stock) = stock.quantity - stock.borrowed - stock.repaired

    private fun goodsData(s: State, stock: Stock, quantity: Int = available(stock), difference: Int = 0): GoodsListData {
        val g = s.goods(stock.goodsId)
        return GoodsListData(
            g.alert, g.attribute, g.autoOrder, stock.borrowed, g.brand, g.categoryId, g.cover.firstOrNull() ?: "", "",
            g.createdAt, g.expiration, g.gartenId, stock.id, g.id, g.linkUrl, stock.location, g.model, g.name, s.position(stock),
            g.price, g.purchasing, quantity, stock.repaired, s.preExpired(stock), s.expired(stock), difference, g.supplier, g.userId
        )
    }

    private fun page(req: Req, rows: List<GoodsListData>): GoodsListVO {
        val page = req.opt("page")?.toIntOrNull() ?: 1
        val data = rows.drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)
        val money = data.fold(BigDecimal.ZERO) { sum, it -> sum + BigDecimal(it.price) * BigDecimal(it.quantity) }
        return GoodsListVO(data, 0, "ok", money.toPlainString(), data.sumOf { it.quantity }, page + 1, null)
    }

    private fun matches(req: Req, s: State, stock: Stock, keyword: String?): Boolean {
        val g = s.goods(stock.goodsId)
        return (keyword.isNullOrEmpty() || g.name.contains(keyword, ignoreCase = true)) &&
            (req.opt("categoryId") == null || g.categoryId.toString() == req.opt("categoryId")) &&
            (req.opt("shelfId") == null || s.shelfOf(stock)?.id?.toString() == req.opt("shelfId"))
    }

    /** Goods on hand in a repository, for picking what an order takes. */
    private fun repoGoods(req: Req): GoodsListVO {
        val s = req.state
        val repoId = req.int("repoId")
        return page(req, s.stock.filter { it.repoId == repoId && available(it) > 0 && s.goods(it.goodsId).status == 1 && matches(req, s, it, req.opt("param")) }
            .map { goodsData(s, it) })
    }

    /** The goods of a stock check in one state: 0 unchecked, 1 with a difference, 2 intact. */
    private fun checkGoods(req: Req): GoodsListVO {
        val s = req.state
        val order = s.order(req.int("orderId"))
        val status = req.int("status")
        return page(req, order.lines.filter { it.checkStatus == status }.mapNotNull { line ->
            s.stock.firstOrNull { it.goodsId == line.goodsId && it.repoId == line.repoId && it.location == line.location }
                ?.takeIf { matches(req, s, it, req.opt("keyword")) }
                ?.let { goodsData(s, it, line.quantity, line.difference) }
        })
    }

    private fun repoVO(s: State, repo: Repo, single: String, total: String) = com.ks.notes.main.data.Repo(
        repo.id, single, total, repo.isGroup, repo.name,
        ArrayList(s.shelves.filter { it.repoId == repo.id }.map { com.ks.notes.main.data.Shelf(it.id, it.name, false, 0) }), false
    )

    private fun departments(req: Req, purchase: Boolean): List<Left> {
        val s = req.state
        return s.gartensOf(req.me).map { g ->
            Left(
                g.id, g.name,
                s.repos.filter { it.gartenId == g.id }.map {
                    if (purchase) repoVO(s, it, g.purchaseSingle, g.purchaseTotal) else repoVO(s, it, g.takeSingle, g.takeTotal)
                },
                s.categories.filter { it.gartenId == g.id }.map { com.ks.notes.main.data.Category(it.id.toString(), it.name, false) }
            )
        }
    }

    /** The garten's members other than the signed-in user, with their job names. */
    private fun auditors(req: Req): AutitorVO {
        val s = req.state
        val garten = s.garten(req.int("gartenId"))
        val data = s.users.filter { u -> u.id != req.me.id && (u.id == garten.ownerId || s.assignments.any { it.gartenId == garten.id && it.userId == u.id }) }
            .map { u ->
                val job = s.assignments.firstOrNull { it.gartenId == garten.id && it.userId == u.id }
                    ?.let { a -> s.jobs.firstOrNull { it.id == a.jobId }?.name }
                AutitorData(u.headImg, u.id, job ?: "Owner", u.username)
            }
        return AutitorVO(0, data, "ok")
    }

    private fun price(s: State, goodsId: Int, quantity: Int) = BigDecimal(s.goods(goodsId).price) * BigDecimal(quantity)

    /**
     * How an order of this code is approved: 1 at once when it keeps within the garten's
     * quick-approval limits (single order, and the user's quick-approved orders in all), else 0
     * through the garten's approver chain, else 2: the user picks an auditor.
     */
    private fun approvalMode(req: Req, code: Int, single: String, total: String): BaseVO<Int> {
        val s = req.state
        val garten = s.garten(req.int("gartenId"))
        s.repo(req.int("repoId"))
        val sum = lines(req).fold(BigDecimal.ZERO) { acc, it -> acc + price(s, it["goodsId"]!!.toInt(), count(it)) }
        val spent = s.orders.filter { it.gartenId == garten.id && it.code == code && it.userId == req.me.id && it.fields["auditorId"] == "0" }
            .fold(BigDecimal.ZERO) { acc, o -> o.lines.fold(acc) { a, l -> a + price(s, l.goodsId, l.quantity) } }
        val mode = when {
            sum <= BigDecimal(single) && spent + sum <= BigDecimal(total) -> 1
            !s.approvers[garten.id]?.get(code).isNullOrEmpty() -> 0
            else -> 2
        }
        return BaseVO(0, "ok", mode)
    }

    /**
     * Sends an order on with its form fields: accepted at once for auditorId 0, else pending for
     * the chosen auditor, or the garten's approver chain, or its owner.
     */
    private fun route(req: Req, order: Order) {
        val s = req.state
        val garten = s.garten(order.gartenId)
        val auditor = req.opt("auditorId")?.toIntOrNull()
        order.status = if (auditor == 0) 4 else 1
        order.fields.putAll(req.params)
        val chain = when (auditor) {
            0 -> emptyList()
            null -> s.approvers[garten.id]?.get(order.code)?.takeIf { it.isNotEmpty() } ?: listOf(garten.ownerId)
            else -> listOf(s.user(auditor).id)
        }
        chain.forEach { order.audits.add(AuditStep(it, "1")) }
    }

    private fun submit(req: Req, code: Int, orderLines: List<OrderLine>) {
        val s = req.state
        val order = Order(s.nextId(), code, s.garten(req.int("gartenId")).id, req.me.id, 1, orderLines.toMutableList())
        route(req, order)
        s.orders.add(order)
    }

    /** Refuses more goods than a stock row has on hand. */
    private fun check(stock: Stock, count: Int): Stock {
        if (count > available(stock)) throw BadRequest("not enough goods in stock")
        return stock
    }

    /** Puts goods into a repository, not yet on a shelf. */
    private fun putInto(s: State, goodsId: Int, repoId: Int, count: Int) {
        val row = s.stock.firstOrNull { it.goodsId == goodsId && it.repoId == repoId && it.location == "" }
            ?: Stock(s.nextId(), goodsId, repoId, "", 0).also { s.stock.add(it) }
        row.quantity += count
    }

    /** Moves the info lines from sourceRepoId to dstRepoId (transfer, take). */
    private fun move(req: Req, code: Int): Any {
        val s = req.state
        val source = s.repo(req.int("sourceRepoId")).id
        val destination = s.repo(req.int("dstRepoId")).id
        val orderLines = lines(req).map { OrderLine(it["goodsId"]!!.toInt(), it["location"] ?: "", count(it), source) }
        orderLines.forEach { check(stockAt(s, it.goodsId, source, it.location), it.quantity).quantity -= it.quantity }
        orderLines.forEach { putInto(s, it.goodsId, destination, it.quantity) }
        submit(req, code, orderLines)
        return ok()
    }

    /** The open stock check of a repository, if any. */
    private fun openCheck(s: State, repoId: Int) = s.orders.firstOrNull { it.code == 3 && it.status == 0 && it.fields["repoId"] == repoId.toString() }

    override fun register(router: MutableMap<String, (Req) -> Any>) {
        // Shared with the other areas' lists: a stock check's tabs and the order screens' goods
        // (no gartenId, no orderId) are answered here, the rest by the list registered before.
        val previous = router["goodsList"]
        router["goodsList"] = { req ->
            when {
                req.opt("orderId") != null && req.opt("status") != null -> checkGoods(req)
                req.opt("gartenId") == null && req.opt("orderId") == null -> repoGoods(req)
                else -> previous?.invoke(req) ?: repoGoods(req)
            }
        }
        router["schedule"] = { req -> ScheduleRepoVO(departments(req, false).let { l -> ScheduleRepoData(l, l.map { Right(it.id, it.name, it.repo) }) }, 0, "ok") }
        router["departments"] = { req -> DepartmentVO(0, departments(req, true), "ok") }
        router["repoList"] = { req ->
            val s = req.state
            val garten = s.garten(req.int("gartenId"))
            val current = req.opt("repoId")?.toIntOrNull()
            ok(s.repos.filter { it.gartenId == garten.id }.sortedBy { if (it.id == current) 0 else 1 }
                .map { repoVO(s, it, garten.takeSingle, garten.takeTotal) })
        }
        router["auditors"] = { req -> auditors(req) }
        router["purchaseMode"] = { req -> req.state.garten(req.int("gartenId")).let { approvalMode(req, 7, it.purchaseSingle, it.purchaseTotal) } }
        router["takeMode"] = { req -> req.state.garten(req.int("gartenId")).let { approvalMode(req, 5, it.takeSingle, it.takeTotal) } }
        router["scheduling"] = { req -> move(req, 2) }
        router["receive"] = { req -> move(req, 5) }
        router["borrow"] = { req ->
            val s = req.state
            val source = s.repo(req.int("sourceRepoId")).id
            s.repo(req.int("dstRepoId"))
            if (req.opt("startDate").isNullOrEmpty() || req.opt("endDate").isNullOrEmpty()) throw BadRequest("choose the dates")
            val orderLines = lines(req).map { OrderLine(it["goodsId"]!!.toInt(), it["location"] ?: "", count(it), source) }
            orderLines.forEach { check(stockAt(s, it.goodsId, source, it.location), it.quantity).borrowed += it.quantity }
            submit(req, 6, orderLines)
            ok()
        }
        router["repair"] = { req ->
            val s = req.state
            if (req.opt("remark").isNullOrEmpty()) throw BadRequest("give the reason")
            val orderLines = lines(req).map { OrderLine(it["goodsId"]!!.toInt(), it["location"] ?: "", count(it), s.repo(it["repoId"]!!.toInt()).id) }
            orderLines.forEach { check(stockAt(s, it.goodsId, it.repoId, it.location), it.quantity).repaired += it.quantity }
            submit(req, 4, orderLines)
            ok()
        }
        router["purchase"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("dstRepoId")).id
            if (req.opt("remark").isNullOrEmpty()) throw BadRequest("give the reason")
            submit(req, 7, lines(req).map { OrderLine(s.goods(it["goodsId"]!!.toInt()).id, "", count(it), repo) })
            ok()
        }
        router["checkMessage"] = { req ->
            val check = openCheck(req.state, req.state.repo(req.int("repoId")).id)
            val title = check?.let { "A stock check is open" }
            CheckMessageVO(0, MessageData("Leave", "Continue", check?.let { "${req.state.user(it.userId).username} started a check of this repository on ${it.date}." } ?: "", title), "ok")
        }
        router["checkTotal"] = { req ->
            val s = req.state
            val garten = s.garten(req.int("gartenId"))
            val repo = s.repo(req.int("repoId"))
            val order = openCheck(s, repo.id) ?: run {
                val rows = s.stock.filter { it.repoId == repo.id && it.quantity > 0 }
                if (rows.isEmpty()) throw BadRequest("This repository holds no goods to check")
                Order(s.nextId(), 3, garten.id, req.me.id, 0, rows.map { OrderLine(it.goodsId, it.location, it.quantity, repo.id) }.toMutableList())
                    .also { it.fields["repoId"] = repo.id.toString(); s.orders.add(it) }
            }
            CheckTotalVO(0, CheckTotalData(order.lines.count { it.checkStatus == 1 }, order.lines.count { it.checkStatus == 2 }, order.id, order.lines.count { it.checkStatus == 0 }), "ok")
        }
        router["checkGoods"] = { req ->
            val order = req.state.order(req.int("orderId")).takeIf { it.code == 3 && it.status == 0 } ?: throw BadRequest("the check is closed")
            val goodsId = req.int("goodsId")
            val line = order.lines.firstOrNull { it.goodsId == goodsId && it.location == req.str("location") } ?: throw BadRequest("no such goods in the check")
            val difference = req.int("quantity")
            if (difference < -line.quantity || difference > line.quantity) throw BadRequest("bad quantity")
            line.difference = difference
            line.checkStatus = if (difference == 0) 2 else 1
            ok()
        }
        router["cancelCheck"] = { req ->
            val order = req.state.order(req.int("orderId")).takeIf { it.code == 3 && it.status == 0 } ?: throw BadRequest("the check is closed")
            req.state.orders.remove(order)
            ok()
        }
        router["finishCheck"] = { req ->
            val s = req.state
            val order = s.order(req.int("orderId")).takeIf { it.code == 3 && it.status == 0 } ?: throw BadRequest("the check is closed")
            order.lines.filter { it.checkStatus == 1 }.forEach { stockAt(s, it.goodsId, it.repoId, it.location).quantity += it.difference }
            route(req, order)
            ok()
        }
    }
}
