/*
 * Backend stand-in: Home, organisations and personal settings endpoints.
 */
package backend

import com.ks.notes.base.BaseVO
import com.ks.notes.http.data.StsTokenVO
import com.ks.notes.http.data.Token
import com.ks.notes.main.data.AddressData
import com.ks.notes.main.data.AddressVO
import com.ks.notes.main.data.GartenData
import com.ks.notes.main.data.GartenDetailData
import com.ks.notes.main.data.GartenDetailVO
import com.ks.notes.main.data.GartenVO
import com.ks.notes.main.data.GoodsListData
import com.ks.notes.main.data.GoodsListVO
import com.ks.notes.main.data.RepoAndShelfData
import com.ks.notes.main.data.RepoAndSiteData
import com.ks.notes.main.data.RepoAndSiteVO
import com.ks.notes.main.data.RepoPropertyVO
import com.ks.notes.main.data.RightData
import com.ks.notes.main.data.RightVO
import com.ks.notes.manager.data.SettingData
import com.ks.notes.manager.data.SettingVO
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar

object HomeRoutes : Routes {

    /** Regions by parent code (100000 is the country): adcode and name. */
    private val regions = mapOf(
        100000 to listOf(440000 to "Guangdong", 310000 to "Shanghai"),
        440000 to listOf(440300 to "Shenzhen", 440100 to "Guangzhou"),
        310000 to listOf(310100 to "Shanghai City"),
        440300 to listOf(440305 to "Nanshan", 440304 to "Futian"),
        440100 to listOf(440106 to "Tianhe"),
        310100 to listOf(310115 to "Pudong", 310101 to "Huangpu")
    )

    /** A garten the signed-in user belongs to. */
    private fun myGarten(req: Req, id: Int) =
        req.state.garten(id).takeIf { req.me.id in req.state.membersOf(it.id) } ?: throw BadRequest("You are not a member of this organisation")

    private fun gartenData(s: State, g: Garten) = GartenData(
        g.id, ArrayList(s.categories.filter { it.gartenId == g.id }.map { com.ks.notes.main.data.Category(it.id.toString(), it.name, false) }),
        g.endDate, s.groups.count { it.gartenId == g.id }, g.logo, s.membersOf(g.id).size, g.name, s.repos.count { it.gartenId == g.id }, 1, false, g.hint
    )

    /** The order codes the user may start in the garten: all of them for the owner or a job with "0". */
    private fun bizRights(s: State, g: Garten, user: User): List<String> {
        val codes = s.jobsOf(g.id, user.id).flatMap { it.bizRights }
        if (g.ownerId == user.id || "0" in codes) return (1..8).map { it.toString() }
        return codes.distinct().sortedBy { it.toInt() }
    }

    private fun goodsRow(s: State, r: Stock): GoodsListData {
        val g = s.goods(r.goodsId)
        return GoodsListData(g.alert, g.attribute, g.autoOrder, r.borrowed, g.brand, g.categoryId, g.cover.firstOrNull() ?: "", "", g.createdAt,
            g.expiration, g.gartenId, r.id, g.id, g.linkUrl, r.location, g.model, g.name, s.position(r), g.price, g.purchasing, r.quantity,
            r.repaired, s.preExpired(r), s.expired(r), 0, g.supplier, g.userId)
    }

    private fun repoRow(s: State, r: Repo, site: String) = RepoAndShelfData(
        r.id, r.isGroup, r.name, ArrayList(s.shelves.filter { it.repoId == r.id }.map { com.ks.notes.main.data.Shelf(it.id, it.name, false, s.stockOn(it).size) }),
        r.gartenId, site
    )

    private fun money(s: State, rows: List<Stock>, count: (Stock) -> Int) =
        rows.fold(BigDecimal.ZERO) { sum, r -> sum + BigDecimal(s.goods(r.goodsId).price) * BigDecimal(count(r)) }.setScale(2).toPlainString()

    private fun form(req: Req, g: Garten) {
        g.name = req.str("name").trim().ifEmpty { throw BadRequest("Enter the organisation name") }
        g.province = req.str("province")
        g.city = req.str("city")
        g.district = req.str("district")
        g.detailAddress = req.str("detailAddress")
        req.opt("logo")?.let { g.logo = it }
    }

    /** The user's WeChat or Alipay account field, by platform. */
    private fun platform(req: Req) = when (req.str("platform")) {
        "weixin" -> User::wxOpenId
        "alipay" -> User::aliUid
        else -> throw BadRequest("unknown platform")
    }

    override fun register(router: MutableMap<String, (Req) -> Any>) {
        // organisations
        router["gartens"] = { req -> GartenVO(req.state.gartensOf(req.me).map { gartenData(req.state, it) }, 0, "ok") }
        router["gartenDetail"] = { req ->
            val g = myGarten(req, req.int("id"))
            GartenDetailVO(GartenDetailData(g.city, g.startDate, g.detailAddress, g.district, g.endDate, g.id, "KS" + g.id, g.logo, g.name, g.ownerId, g.province, g.startDate, 1), 0, "ok")
        }
        router["addGarten"] = { req ->
            val s = req.state
            val day = SimpleDateFormat("yyyy-MM-dd")
            val now = Calendar.getInstance()
            val start = day.format(now.time)
            now.add(Calendar.YEAR, 1)
            val g = Garten(s.nextId(), "", req.me.id, startDate = start, endDate = day.format(now.time))
            form(req, g)
            s.gartens += g
            BaseVO(0, "ok", g.id)
        }
        router["updateGarten"] = { req ->
            val g = myGarten(req, req.int("id"))
            if (g.ownerId != req.me.id) throw BadRequest("Only the owner may edit the organisation")
            form(req, g)
            ok()
        }
        router["addressList"] = { req ->
            val parent = req.int("parentCode")
            AddressVO((regions[parent] ?: throw BadRequest("no such region")).sortedBy { it.first }.map { AddressData(it.first, it.second, parent) }, 0, "ok")
        }
        // home
        router["rights"] = { req ->
            val s = req.state
            val g = myGarten(req, req.int("gartenId"))
            RightVO(bizRights(s, g, req.me).map { RightData(it, PeopleRoutes.bizRights[it] ?: it) }, 0, "ok")
        }
        router["repoAndSite"] = { req ->
            val s = req.state
            val g = myGarten(req, req.int("gartenId"))
            val repos = s.repos.filter { it.gartenId == g.id }
            RepoAndSiteVO(RepoAndSiteData(
                ArrayList(repos.filter { !it.isGroup && it.userId == 0 }.map { repoRow(s, it, "repos") }),
                ArrayList(repos.filter { it.isGroup }.map { repoRow(s, it, "groups") }),
                ArrayList(repos.filter { it.userId != 0 }.map { repoRow(s, it, "members") })
            ), 0, "ok")
        }
        router["repoProperty"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            myGarten(req, repo.gartenId)
            val rows = s.stock.filter { it.repoId == repo.id }
            BaseVO(0, "ok", RepoPropertyVO(money(s, rows) { it.quantity }, money(s, rows) { it.quantity - s.expired(it) }, money(s, rows) { s.consumed(it) }))
        }
        // The home screen's goods of a repository, by name, category ("-2" in repair) and shelf ("-1" none).
        router["goodsList"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            val g = myGarten(req, repo.gartenId)
            val word = req.opt("param")
            val category = req.opt("categoryId")
            val shelf = req.opt("shelfId")
            val page = req.opt("page")?.toIntOrNull() ?: 1
            val rows = s.stock.filter { r ->
                val goods = s.goods(r.goodsId)
                r.repoId == repo.id && r.quantity > 0 && goods.status == 1 && (word == null || goods.name.contains(word, true)) &&
                    (category == null || if (category == "-2") r.repaired > 0 else goods.categoryId.toString() == category) &&
                    (shelf == null || if (shelf == "-1") r.location == "" else s.shelfOf(r)?.id?.toString() == shelf)
            }.map { goodsRow(s, it) }
            val data = rows.drop((page - 1) * 20).take(20)
            GoodsListVO(data, 0, "ok", money(s, s.stock.filter { r -> data.any { it.gl_id == r.id } }) { it.quantity }, data.sumOf { it.quantity }, page + 1, if (s.can(req.me, g.id, "3")) "cud" else "")
        }
        router["taskCount"] = { req ->
            val s = req.state
            val g = myGarten(req, req.int("gartenId"))
            s.repo(req.int("repoId"))
            BaseVO(0, "ok", s.orders.count { it.gartenId == g.id && TaskRoutes.orderStatusFor(it, req.me.id) != 0 })
        }
        // account
        router["stsToken"] = { req ->
            val expiry = Calendar.getInstance().apply { add(Calendar.HOUR, 1) }.time
            val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }
            val token = "token-" + req.state.nextId()
            ObjectStore.tokens += token
            StsTokenVO(0, "ok", Token("sts-" + req.me.id, "secret", iso.format(expiry), token))
        }
        router["setting"] = { req ->
            val u = req.me
            SettingVO(SettingData(u.aliUid, "2026-01-01 09:00:00", "android", "", u.headImg, u.id, u.mobile, 1, u.username, u.wxOpenId, u.zone.toInt()), 0, "ok")
        }
        router["logout"] = { req ->
            req.state.tokens.values.removeAll { it == req.me.id }
            ok()
        }
        router["bindPlatform"] = { req ->
            val field = platform(req)
            val uid = req.str("uid")
            if (req.state.users.any { it !== req.me && field.get(it) == uid }) throw BadRequest("This account is bound to another user")
            field.set(req.me, uid)
            ok()
        }
        router["unbindPlatform"] = { req ->
            val field = platform(req)
            if (field.get(req.me).isNullOrEmpty() || field.get(req.me) != req.opt("uid")) throw BadRequest("This account is not bound")
            field.set(req.me, null)
            ok()
        }
    }
}
