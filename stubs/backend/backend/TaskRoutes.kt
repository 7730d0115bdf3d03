/*
 * Backend stand-in: Tasks, approvals and returns endpoints.
 *
 * An order's status (the lists' badge): 1 pending with the auditor whose step is "1", 2 a repair
 * in progress, 3 passed on to a further auditor, 4 approved, 5 rejected, 6 done, 7 borrowed goods
 * to give back. Audit steps: "1" waiting, "2" rejected, "3" passed on, "4" approved.
 * What a user may do with an order (order_status, the detail screen's buttons): 2 approve, reject
 * or pass on; 1 confirm that the goods came, or refuse them; 4 start the repair; 6 note or finish
 * the repair; 7 give back borrowed goods; 0 nothing.
 */
package backend

import com.google.gson.Gson
import com.ks.notes.main.data.ApplyTaskData
import com.ks.notes.main.data.ApplyTaskVO
import com.ks.notes.main.data.Audit
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.TaskData
import com.ks.notes.main.data.TaskVO
import com.ks.notes.manager.data.ApprovalData
import com.ks.notes.manager.data.ApprovalVO
import com.ks.notes.manager.data.MemberData
import com.ks.notes.manager.data.MemberVO
import com.ks.notes.repository.data.BorrowInfo
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date

object TaskRoutes : Routes {

    private const val PAGE = 20

    private fun name(code: Int) = PeopleRoutes.bizRights[code.toString()] ?: "Order"

    private fun title(s: State, o: Order) = "${name(o.code)} #${o.id} · ${s.user(o.userId).username}"

    /** The step of the auditor the order waits for, if it waits for one. */
    private fun waiting(o: Order) = o.audits.firstOrNull { it.status == "1" }?.takeIf { o.status == 1 || o.status == 3 }

    fun orderStatusFor(o: Order, userId: Int): Int = when {
        waiting(o)?.userId == userId -> 2
        o.userId != userId -> 0
        o.status == 4 && o.code == 4 -> 4
        o.status == 4 && o.code != 3 && o.code != 8 -> 1
        o.status == 2 && o.code == 4 -> 6
        o.status == 7 -> 7
        else -> 0
    }

    /** The order's page for the detail screen; a tap on a goods line calls the app's goodsDetail bridge. */
    private fun page(s: State, o: Order): String {
        val rows = o.lines.joinToString("") { l ->
            val g = s.goods(l.goodsId)
            "<li onclick='goodsDetail.postMessage(JSON.stringify({ids: \"${g.id}\"}))'>${g.name} x ${l.quantity}</li>"
        }
        val html = "<html><body><h3>${title(s, o)}</h3><p>${o.date} ${o.fields["remark"] ?: ""}</p><ul>$rows</ul></body></html>"
        return "data:text/html;charset=utf-8," + URLEncoder.encode(html, "UTF-8").replace("+", "%20")
    }

    /** The push that tells a user about an order: the extras the app's receiver hands on. */
    fun push(s: State, o: Order, userId: Int) = mapOf(
        "id" to o.id.toString(), "code" to o.code.toString(), "status" to orderStatusFor(o, userId).toString(),
        "unread" to o.unread.toString(), "detail_url" to page(s, o)
    )

    private fun task(s: State, o: Order, me: Int): ApplyTaskData {
        val status = orderStatusFor(o, me)
        return ApplyTaskData(
            o.audits.map { Audit(it.approvedAt, it.status, s.user(it.userId).username) }, o.date, o.id, title(s, o), o.status,
            o.fields["remark"] ?: "", o.audits.lastOrNull { it.userId == me }?.status ?: "", o.audits.size, page(s, o), status,
            o.unread, status != 0
        )
    }

    /** One page of the garten's orders of a code that pass the filter, the newest first. */
    private fun list(req: Req, filter: (Order) -> Boolean): ApplyTaskVO {
        val s = req.state
        val gartenId = s.garten(req.int("gartenId")).id
        val code = req.int("code")
        val page = req.opt("page")?.toIntOrNull() ?: 1
        val rows = s.orders.filter { it.gartenId == gartenId && it.code == code && filter(it) }.sortedByDescending { it.id }
        return ApplyTaskVO(rows.drop((page - 1) * PAGE).take(PAGE).map { task(s, it, req.me.id) }, 0, "ok")
    }

    /** The application and approval lists' tabs: 1 in review, 2 approved, 3 rejected, 4 given back (borrowing). */
    private fun inTab(o: Order, tab: Int) = when (tab) {
        1 -> o.status == 1 || o.status == 3
        2 -> o.status == 2 || o.status == 4 || o.status == 7 || (o.status == 6 && o.code != 6)
        3 -> o.status == 5
        else -> o.status == 6
    }

    private fun order(req: Req) =
        req.state.order(req.int("orderId")).takeIf { it.code.toString() == req.str("code") } ?: throw BadRequest("no such order")

    private fun stockOf(s: State, l: OrderLine) = s.stock.firstOrNull { it.goodsId == l.goodsId && it.repoId == l.repoId && it.location == l.location }

    /** Gives back what an order held since it was sent: repaired or borrowed goods, goods moved away. */
    private fun release(s: State, o: Order) = o.lines.forEach { l ->
        val row = stockOf(s, l) ?: return@forEach
        when (o.code) {
            4 -> row.repaired -= l.quantity
            6 -> row.borrowed -= l.quantity
            2, 5 -> s.stock.firstOrNull { it.goodsId == l.goodsId && it.repoId.toString() == o.fields["dstRepoId"] && it.location == "" }
                ?.let { it.quantity -= l.quantity; row.quantity += l.quantity }
        }
    }

    private fun reason(req: Req) = req.opt("reason")?.trim()?.takeIf { it.isNotEmpty() } ?: throw BadRequest("give the reason")

    /** An auditor's step: 2 reject, 3 pass on (to the chosen superior, else the next in the chain), 4 approve. */
    private fun audit(req: Req, o: Order, step: Int) {
        val s = req.state
        val mine = waiting(o)!!
        when (step) {
            2 -> { o.fields["reason"] = reason(req); release(s, o); o.status = 5 }
            3 -> {
                req.opt("superiorId")?.toIntOrNull()?.let { id ->
                    if (o.audits.none { it.userId == id && it.status == "1" }) o.audits.add(AuditStep(s.user(id).id, "1"))
                }
                if (o.audits.count { it.status == "1" } < 2) throw BadRequest("Choose whom to pass it on to")
                o.status = 3
            }
            4 -> { o.audits.removeAll { it !== mine && it.status == "1" }; o.status = 4 }
            else -> throw BadRequest("unknown step")
        }
        mine.status = step.toString()
        mine.approvedAt = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
    }

    private fun member(s: State, g: Garten, u: User): MemberData {
        val jobs = s.jobNames(g.id, u.id).ifEmpty { "Owner" }
        return MemberData(u.headImg, u.id, u.mobile, null, jobs, u.username, jobs)
    }

    /** The goods of a borrowing still to give back; a borrow's lines count the goods still out. */
    private fun returnable(req: Req): GoodsListVO {
        val s = req.state
        val o = s.order(req.int("orderId"))
        val page = req.opt("page")?.toIntOrNull() ?: 1
        val rows = o.lines.filter { it.quantity > 0 }.drop((page - 1) * PAGE).take(PAGE).map { l ->
            val g = s.goods(l.goodsId)
            val row = stockOf(s, l)
            GoodsListData(g.alert, g.attribute, g.autoOrder, row?.borrowed ?: 0, g.brand, g.categoryId, g.cover.firstOrNull() ?: "", "",
                g.createdAt, g.expiration, g.gartenId, row?.id ?: 0, g.id, g.linkUrl, l.location, g.model, g.name, row?.let { s.position(it) } ?: "",
                g.price, g.purchasing, l.quantity, row?.repaired ?: 0, null, null, 0, g.supplier, g.userId)
        }
        return GoodsListVO(rows, 0, "ok", "0", rows.sumOf { it.quantity }, page + 1, null)
    }

    override fun register(router: MutableMap<String, (Req) -> Any>) {
        router["task"] = { req ->
            val s = req.state
            val gartenId = s.garten(req.int("gartenId")).id
            val mine = s.orders.filter { it.gartenId == gartenId && orderStatusFor(it, req.me.id) != 0 }
            TaskVO((1..8).map { code -> mine.filter { it.code == code }.let { TaskData(code.toString(), name(code), it.size, it.any { o -> o.unread }) } }, 0, "ok")
        }
        router["applyTasks"] = { req ->
            val status = req.int("status")
            val param = req.opt("param")
            list(req) { o ->
                o.status == status && (o.userId == req.me.id || o.audits.any { it.userId == req.me.id }) &&
                    (param == null || title(req.state, o).contains(param, ignoreCase = true))
            }
        }
        router["myApplications"] = { req -> req.int("status").let { tab -> list(req) { it.userId == req.me.id && inTab(it, tab) } } }
        router["approvalTasks"] = { req -> req.int("status").let { tab -> list(req) { o -> o.audits.any { it.userId == req.me.id } && inTab(o, tab) } } }
        router["readOrder"] = { req -> order(req).unread = false; ok() }
        router["orderStatus"] = { req ->
            val s = req.state
            val o = order(req)
            val step = req.int("status")
            when (orderStatusFor(o, req.me.id)) {
                2 -> audit(req, o, step)
                1 -> when (step) {
                    5 -> o.status = if (o.code == 6) 7 else 6
                    4 -> { release(s, o); o.status = 5 }
                    else -> throw BadRequest("unknown step")
                }
                6 -> when (step) {
                    2 -> o.fields["remark"] = reason(req)
                    4 -> { o.lines.forEach { l -> stockOf(s, l)?.let { it.repaired -= l.quantity } }; o.status = 6 }
                    else -> throw BadRequest("unknown step")
                }
                else -> throw BadRequest("This order is not waiting for you")
            }
            o.unread = true
            ok()
        }
        router["startRepair"] = { req ->
            val o = order(req)
            if (orderStatusFor(o, req.me.id) != 4) throw BadRequest("This order is not waiting for you")
            o.status = 2
            ok()
        }
        // A borrowing's goods to give back; the other lists with an orderId are answered as before.
        val previous = router["goodsList"]
        router["goodsList"] = { req ->
            if (req.opt("orderId") != null && req.opt("status") == null) returnable(req)
            else previous?.invoke(req) ?: throw BadRequest("no such list")
        }
        router["remand"] = { req ->
            val s = req.state
            val o = s.order(req.int("orderId"))
            if (orderStatusFor(o, req.me.id) != 7) throw BadRequest("This order is not waiting for you")
            val info = Gson().fromJson(req.str("info"), Array<BorrowInfo>::class.java).orEmpty()
            if (info.isEmpty()) throw BadRequest("no goods chosen")
            info.map { i ->
                val l = o.lines.firstOrNull { it.goodsId.toString() == i.goodsId && it.location == i.location } ?: throw BadRequest("no such goods in the order")
                l to (i.quantity.toIntOrNull()?.takeIf { it in 1..l.quantity } ?: throw BadRequest("bad quantity"))
            }.forEach { (l, q) -> l.quantity -= q; stockOf(s, l)?.let { it.borrowed -= q } }
            req.opt("remark")?.let { o.fields["remark"] = it }
            if (o.lines.all { it.quantity == 0 }) o.status = 6
            ok()
        }
        router["approvals"] = { req -> req.state.garten(req.int("gartenId")); ApprovalVO((2..8).map { ApprovalData(it, name(it)) }, 0, "ok") }
        router["approvers"] = { req ->
            val s = req.state
            val g = s.garten(req.int("gartenId"))
            MemberVO(s.approvers[g.id]?.get(req.int("code")).orEmpty().map { member(s, g, s.user(it)) }, 0, "ok", null)
        }
        router["saveApprovers"] = { req ->
            val s = req.state
            val g = s.garten(req.int("gartenId"))
            val code = req.int("code").takeIf { it in 2..8 } ?: throw BadRequest("no such approval")
            if (!s.can(req.me, g.id, "5")) throw BadRequest("You have no permission to do this")
            val ids = req.str("people").split(',').filter { it.isNotBlank() }
                .map { id -> id.trim().toIntOrNull()?.takeIf { it in s.membersOf(g.id) } ?: throw BadRequest("$id is not a member") }
            s.approvers.getOrPut(g.id) { mutableMapOf() }[code] = ids.toMutableList()
            ok()
        }
    }
}
