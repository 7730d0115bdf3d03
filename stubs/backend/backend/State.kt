/*
 * The backend stand-in's in-memory data, seeded fresh by State(). Ids come from one counter.
 */
package backend

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

/** The app's form of a date, "2027-1-31". */
private val day = DateTimeFormatter.ofPattern("u-M-d")

data class User(
    val id: Int,
    var zone: String,
    var mobile: String,
    var password: String,
    var username: String,
    var headImg: String = "",
    var wxOpenId: String? = null,
    var aliUid: String? = null
)

data class Garten(
    val id: Int,
    var name: String,
    var ownerId: Int,
    var logo: String = "",
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var detailAddress: String? = null,
    var deadline: Int = 30,
    var purchaseSingle: String = "500",
    var purchaseTotal: String = "5000",
    var takeSingle: String = "200",
    var takeTotal: String = "2000",
    var startDate: String = "2026-01-01",
    var endDate: String = "2027-01-01",
    /** Renewal hint: 0 none, 1 remind, 2 urge, 3 expired, 4 cancelled. */
    var hint: Int = 0
)

data class Category(val id: Int, var gartenId: Int, var name: String)

/** A repository of a garten; a group repository is shared by its groups, a member's (userId) is that member's own. */
data class Repo(val id: Int, var gartenId: Int, var name: String, var isGroup: Boolean = false, var userId: Int = 0)

data class Shelf(val id: Int, var repoId: Int, var name: String, val layers: MutableList<Layer> = mutableListOf())

/** A layer of a shelf, with its number of drawers. */
data class Layer(val id: Int, var code: Int, var drawers: Int)

/** A catalogue item of a garten. */
data class Goods(
    val id: Int,
    var gartenId: Int,
    var categoryId: Int,
    var name: String,
    var price: String,
    var attribute: Int = 0,
    var brand: String = "",
    var model: String = "",
    var supplier: String = "",
    var linkUrl: String = "",
    var alert: Int = 0,
    var autoOrder: Int = 0,
    var purchasing: Int = 0,
    var expiration: String = "",
    var cover: MutableList<String> = mutableListOf(),
    var userId: Int = 0,
    var status: Int = 1,
    var inLibrary: Boolean = true,
    val createdAt: String = "2026-12-01 09:00:00"
)

/**
 * Goods at one place of a repository (a gl row). location is "<repoId>_<layer>_<drawer>", or ""
 * for goods not on a shelf yet. What of it is consumed or expired, State works out when it is read.
 */
data class Stock(
    val id: Int,
    var goodsId: Int,
    var repoId: Int,
    var location: String,
    var quantity: Int,
    var borrowed: Int = 0,
    var repaired: Int = 0,
    /** Whether the goods here may be lent or taken (1) or not (0). */
    var lent: Int = 0,
    var taken: Int = 0
)

data class Group(val id: Int, var gartenId: Int, var title: String, var type: Int = 1)

/** A job (role) of a garten with its system and business rights (codes). */
data class Job(val id: Int, var gartenId: Int, var name: String, var sysRights: MutableList<String>, var bizRights: MutableList<String>, var priority: Int = 1)

/** A member's role in a garten: job, group and superior. */
data class Assignment(val id: Int, var gartenId: Int, var userId: Int, var jobId: Int, var groupId: Int, var superiorId: Int = 0)

/**
 * One line of an order. A stock check's lines also carry checkStatus (0 unchecked, 1 difference
 * recorded, 2 intact) and the counted difference.
 */
data class OrderLine(val goodsId: Int, var location: String, var quantity: Int, var repoId: Int = 0, var checkStatus: Int = 0, var difference: Int = 0)

data class AuditStep(val userId: Int, var status: String, var approvedAt: String = "")

/**
 * An order of one business code: 1 stock-in, 2 transfer, 3 stock check, 4 repair, 5 take,
 * 6 borrow, 7 purchase, 8 join the catalogue. Orders 2-7 start at status 1 (pending, audits name
 * the auditors) or 4 (accepted at once by quick approval); a stock check is 0 while it is counted.
 * Transfer, take, borrow and repair change the stock when submitted, a stock check when completed.
 */
data class Order(
    val id: Int,
    val code: Int,
    val gartenId: Int,
    val userId: Int,
    var status: Int,
    val lines: MutableList<OrderLine> = mutableListOf(),
    val audits: MutableList<AuditStep> = mutableListOf(),
    val fields: MutableMap<String, String> = mutableMapOf(),
    var unread: Boolean = true,
    val date: String = "2026-12-15"
)

class State {
    private var next = 100
    fun nextId() = ++next

    /** What getInit reports: the newest version, and the oldest one that may run without updating. */
    var newestVersion = "1.2.4"
    var minVersion = "1.0.0"
    val roles = listOf(com.ks.notes.main.data.Role(1, "Owner", "Create your organisation"), com.ks.notes.main.data.Role(2, "Member", "Ask your administrator to add you"))

    val tokens = HashMap<String, Int>()
    /** Countries offered at log-in: name, mobile number rule and dial code. */
    val zones = listOf(
        com.ks.notes.login.data.ZoneData("China", "^1(3|5|7|8|4|9|6)\\d{9}", "86"),
        com.ks.notes.login.data.ZoneData("Hong Kong", "^[5-9]\\d{7}", "852"),
        com.ks.notes.login.data.ZoneData("United Kingdom", "^7\\d{9}", "44")
    )
    val users = mutableListOf(
        User(1, "86", "13800000000", "123456", "Admin"),
        User(2, "86", "13900000000", "123456", "Li Lei")
    )
    val gartens = mutableListOf(Garten(1, "Head Office", 1, province = "Guangdong", city = "Shenzhen", district = "Nanshan", detailAddress = "1 Keji Road"))
    val categories = mutableListOf(Category(1, 1, "Stationery"), Category(2, 1, "Electronics"))
    val repos = mutableListOf(Repo(1, 1, "Main store"), Repo(2, 1, "Branch store"), Repo(3, 1, "Shared store", isGroup = true), Repo(4, 1, "Li Lei's store", userId = 2))
    val shelves = mutableListOf(
        Shelf(1, 1, "A", mutableListOf(Layer(1, 1, 2), Layer(2, 2, 2))),
        Shelf(2, 2, "B", mutableListOf(Layer(3, 1, 2)))
    )
    val goods = mutableListOf(
        Goods(1, 1, 1, "Pen", "2.50", attribute = 0, brand = "Hero", alert = 10, expiration = LocalDate.now().plusDays(10).format(day), userId = 1),
        Goods(2, 1, 2, "Laptop", "5999.00", attribute = 1, brand = "Lenovo", model = "T14", userId = 1),
        Goods(3, 1, 1, "Notebook", "8.00", attribute = 0, expiration = "2025-6-30", userId = 1)
    )
    val stock = mutableListOf(
        Stock(1, 1, 1, "1_1_1", 100),
        Stock(2, 2, 1, "1_2_1", 5),
        Stock(3, 3, 2, "2_1_1", 40),
        Stock(4, 3, 1, "", 12),
        Stock(5, 1, 3, "", 20),
        Stock(6, 3, 3, "", 6)
    )
    val groups = mutableListOf(Group(1, 1, "Office"), Group(2, 1, "Warehouse"))
    val jobs = mutableListOf(
        Job(1, 1, "Manager", mutableListOf("1", "2", "3"), mutableListOf("1", "2", "3", "4", "5", "6", "7", "8")),
        Job(2, 1, "Clerk", mutableListOf(), mutableListOf("5", "6"))
    )
    val assignments = mutableListOf(Assignment(1, 1, 1, 1, 1), Assignment(2, 1, 2, 2, 2, superiorId = 1))
    /** Approver chains: garten id and business code to the approvers' user ids, in order. */
    val approvers = mutableMapOf(1 to mutableMapOf(5 to mutableListOf(1), 6 to mutableListOf(1), 7 to mutableListOf(1)))
    /** The pens of the shared store came by an approved take order. */
    val orders = mutableListOf(Order(5, 5, 1, 2, 6, mutableListOf(OrderLine(1, "1_1_1", 20, 1)), mutableListOf(AuditStep(1, "4")), mutableMapOf("dstRepoId" to "3"), false))

    fun garten(id: Int) = gartens.firstOrNull { it.id == id } ?: throw BadRequest("no such organisation")
    fun repo(id: Int) = repos.firstOrNull { it.id == id } ?: throw BadRequest("no such repository")
    fun goods(id: Int) = goods.firstOrNull { it.id == id } ?: throw BadRequest("no such goods")
    fun user(id: Int) = users.firstOrNull { it.id == id } ?: throw BadRequest("no such user")
    fun order(id: Int) = orders.firstOrNull { it.id == id } ?: throw BadRequest("no such order")

    /** The jobs the user holds in the garten. */
    fun jobsOf(gartenId: Int, userId: Int) = assignments.filter { it.gartenId == gartenId && it.userId == userId }.mapNotNull { a -> jobs.firstOrNull { it.id == a.jobId } }

    /** Their names, comma-joined. */
    fun jobNames(gartenId: Int, userId: Int) = jobsOf(gartenId, userId).joinToString(",") { it.name }

    /** The owner of a garten may do everything; others what the system rights of their jobs allow ("0": all). */
    fun can(user: User, gartenId: Int, right: String) = garten(gartenId).ownerId == user.id ||
        jobsOf(gartenId, user.id).any { "0" in it.sysRights || right in it.sysRights }

    /** Ids of the garten's owner and of the users with a role in it, the owner first. */
    fun membersOf(gartenId: Int) = (listOf(garten(gartenId).ownerId) + assignments.filter { it.gartenId == gartenId }.map { it.userId }).distinct()

    /** The layer code of a location "<repo>_<layer>_<drawer>", or null for goods on no shelf. */
    private fun layerOf(r: Stock) = r.location.split('_').getOrNull(1)?.toIntOrNull()

    /** The repository's shelf that holds the layer of the row's location. */
    fun shelfOf(r: Stock) = layerOf(r)?.let { l -> shelves.firstOrNull { sh -> sh.repoId == r.repoId && sh.layers.any { it.code == l } } }

    /** The stock rows on a shelf: rows of its repository whose location names one of its layers. */
    fun stockOn(shelf: Shelf) = stock.filter { r -> r.repoId == shelf.repoId && layerOf(r).let { l -> shelf.layers.any { it.code == l } } }

    /** Days from today to the goods' expiry date, or null for goods that don't expire. */
    fun daysLeft(g: Goods) = runCatching { ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(g.expiration, day)) }.getOrNull()

    /** Consumable goods (attribute 0) that approved take orders brought into the repository, off its shelves. */
    fun consumed(r: Stock) = if (r.location != "" || goods(r.goodsId).attribute != 0) 0 else
        orders.filter { it.code == 5 && (it.status == 4 || it.status == 6) && it.fields["dstRepoId"] == r.repoId.toString() }
            .sumOf { o -> o.lines.filter { it.goodsId == r.goodsId }.sumOf { it.quantity } }.coerceAtMost(r.quantity)

    /** The row's goods not consumed, once their expiry date has passed. */
    fun expired(r: Stock) = if ((daysLeft(goods(r.goodsId)) ?: 0) < 0) r.quantity - consumed(r) else 0

    /** The row's goods not consumed that expire within the garten's goods deadline (days). */
    fun preExpired(r: Stock) = goods(r.goodsId).let { g -> if ((daysLeft(g) ?: -1) in 0..garten(g.gartenId).deadline) r.quantity - consumed(r) else 0 }

    /** Where the row stands, "<shelf>-<layer>-<drawer>", or "" off the shelves. */
    fun position(r: Stock) = shelfOf(r)?.let { it.name + "-" + r.location.split('_').drop(1).joinToString("-") } ?: ""

    /** Gartens the user belongs to. */
    fun gartensOf(user: User) = gartens.filter { g -> g.ownerId == user.id || assignments.any { it.gartenId == g.id && it.userId == user.id } }

    /** Signs the user in with a new token. */
    fun signIn(user: User): String {
        val token = "t" + nextId() + "-" + user.id
        tokens[token] = user.id
        return token
    }
}
