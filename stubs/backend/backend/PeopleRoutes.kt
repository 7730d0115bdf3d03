/*
 * Backend stand-in: People, repositories and rights endpoints.
 */
package backend

import com.google.gson.Gson
import com.ks.notes.main.data.DeadlineDetailVO
import com.ks.notes.main.data.FundDetailData
import com.ks.notes.main.data.FundDetailVO
import com.ks.notes.main.data.JobPermissionData
import com.ks.notes.main.data.JobPermissionVO
import com.ks.notes.main.data.JobRight
import com.ks.notes.main.data.PermissionList
import com.ks.notes.main.data.PermissionListVO
import com.ks.notes.main.data.Purchase
import com.ks.notes.main.data.Take
import com.ks.notes.manager.data.GroupData
import com.ks.notes.manager.data.GroupVO
import com.ks.notes.manager.data.MemberData
import com.ks.notes.manager.data.MemberDetailData
import com.ks.notes.manager.data.MemberDetailVO
import com.ks.notes.manager.data.MemberGroupListData
import com.ks.notes.manager.data.MemberGroupListVO
import com.ks.notes.manager.data.MemberJobListData
import com.ks.notes.manager.data.MemberJobListVO
import com.ks.notes.manager.data.MemberRole
import com.ks.notes.manager.data.MemberVO
import com.ks.notes.manager.data.RoleData
import com.ks.notes.manager.data.RoleDetailData
import com.ks.notes.manager.data.RoleDetailVO
import com.ks.notes.manager.data.RolesPost
import com.ks.notes.manager.data.Rolesuperior
import com.ks.notes.manager.data.Superior
import com.ks.notes.repository.data.CreateRepoData
import com.ks.notes.repository.data.CreateRepoVO
import com.ks.notes.repository.data.RepoDetailEditData
import com.ks.notes.repository.data.RepoDetailEditVO
import com.ks.notes.repository.data.RepoResData
import com.ks.notes.repository.data.RepoResVO
import com.ks.notes.repository.data.RepositoryListData
import com.ks.notes.repository.data.RepositoryListVO
import com.ks.notes.repository.data.Shelve
import com.ks.notes.repository.data.ShelveLayer

object PeopleRoutes : Routes {

    /** System rights: who may manage what; "0" is all of them. */
    val sysRights = linkedMapOf("0" to "All", "1" to "Groups", "2" to "Members", "3" to "Repositories", "4" to "Jobs and rights", "5" to "Approval settings")

    /** Business rights: the order codes a job may start; "0" is all of them. */
    val bizRights = linkedMapOf("0" to "All", "1" to "Stock in", "2" to "Transfer", "3" to "Stock check", "4" to "Repair", "5" to "Take goods", "6" to "Borrow", "7" to "Purchase", "8" to "Join the catalogue")

    private const val PAGE = 20

    /** The owner of a garten may do everything; others what the system rights of their jobs allow. */
    private fun can(req: Req, gartenId: Int, right: String) = req.state.can(req.me, gartenId, right)

    private fun need(req: Req, gartenId: Int, right: String) {
        if (!can(req, gartenId, right)) throw BadRequest("You have no permission to do this")
    }

    private fun group(s: State, id: Int) = s.groups.firstOrNull { it.id == id } ?: throw BadRequest("no such group")
    private fun job(s: State, id: Int) = s.jobs.firstOrNull { it.id == id } ?: throw BadRequest("no such job")
    private fun shelf(s: State, id: Int) = s.shelves.firstOrNull { it.id == id } ?: throw BadRequest("no such shelf")

    private fun memberRole(s: State, a: Assignment): MemberRole {
        val sup = s.users.firstOrNull { it.id == a.superiorId }
        return MemberRole("", a.id, s.groups.firstOrNull { it.id == a.groupId }?.title ?: "", a.groupId, job(s, a.jobId).name,
            sup?.let { Superior(it.id.toString(), it.headImg, it.username, s.jobNames(a.gartenId, it.id)) })
    }

    /** A superior sent as "", "0" or "null" is none. */
    private fun superiorId(value: String?) = value?.toIntOrNull() ?: 0

    private fun rights(codes: List<String>, names: Map<String, String>) = codes.map { JobRight(it, names[it] ?: it, false) }

    private fun codes(value: String?, names: Map<String, String>): MutableList<String> {
        val list = value.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        if (list.any { it !in names }) throw BadRequest("unknown right")
        return list.toMutableList()
    }

    /** Goods money of the stock rows, at the goods' price. */
    private fun money(s: State, rows: List<Stock>) = rows.sumOf { r -> r.quantity * (s.goods.firstOrNull { it.id == r.goodsId }?.price?.toDoubleOrNull() ?: 0.0) }


    override fun register(router: MutableMap<String, (Req) -> Any>) {
        // members
        router["members"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            val groupId = req.opt("groupId")?.toIntOrNull() ?: 0
            val manage = can(req, gartenId, "2")
            val users = s.membersOf(gartenId).map { s.user(it) }.filter { u -> groupId == 0 || s.assignments.any { it.gartenId == gartenId && it.userId == u.id && it.groupId == groupId } }
            MemberVO(users.map { u -> s.jobNames(gartenId, u.id).let { MemberData(u.headImg, u.id, u.mobile, manage && u.id != s.garten(gartenId).ownerId, it, u.username, it) } },
                0, "ok", if (manage) "cud" else "")
        }
        router["removeMember"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            val userId = req.int("userId")
            need(req, gartenId, "2")
            if (s.garten(gartenId).ownerId == userId) throw BadRequest("The owner cannot be removed")
            s.assignments.removeAll { it.gartenId == gartenId && it.userId == userId }
            ok()
        }
        router["addMember"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            need(req, gartenId, "2")
            val roles = Gson().fromJson(req.str("roles"), Array<RolesPost>::class.java)
                .map { Triple(job(s, it.kgRoleId.toIntOrNull() ?: 0).id, group(s, it.groupId.toIntOrNull() ?: 0).id, superiorId(it.superior)) }
            if (roles.isEmpty()) throw BadRequest("A member needs a job")
            val mobile = req.str("mobile")
            val user = s.users.firstOrNull { it.mobile == mobile }
                ?: User(s.nextId(), "86", mobile, "", req.str("username")).also { s.users += it }
            if (user.id in s.membersOf(gartenId)) throw BadRequest("This mobile number is a member already")
            req.opt("headImg")?.let { if (user.headImg.isEmpty()) user.headImg = it }
            roles.forEach { (job, group, superior) -> s.assignments += Assignment(s.nextId(), gartenId, user.id, job, group, superior) }
            ok()
        }
        // A member's profile and roles; without ids, the signed-in user's own, over all gartens.
        router["memberDetail"] = { req ->
            val s = req.state
            val gartenId = req.opt("gartenId")?.toIntOrNull()
            val user = s.user(req.opt("userId")?.toIntOrNull() ?: req.me.id)
            val roles = s.assignments.filter { it.userId == user.id && (gartenId == null || it.gartenId == gartenId) }.map { memberRole(s, it) }
            MemberDetailVO(0, MemberDetailData(user.headImg, user.mobile, gartenId != null && can(req, gartenId, "2"), roles, user.username), "ok")
        }
        router["saveMemberDetail"] = { req ->
            val user = req.state.user(req.opt("userId")?.toIntOrNull() ?: req.me.id)
            if (user.id != req.me.id && req.state.gartensOf(user).none { can(req, it.id, "2") }) throw BadRequest("You have no permission to do this")
            req.opt("username")?.let { user.username = it }
            req.opt("headImg")?.let { user.headImg = it }
            ok()
        }
        router["assignRole"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            need(req, gartenId, "2")
            s.assignments += Assignment(s.nextId(), gartenId, s.user(req.int("userId")).id, job(s, req.int("kgRoleId")).id, group(s, req.int("groupId")).id, superiorId(req.opt("superior")))
            ok()
        }
        router["editRole"] = { req ->
            val s = req.state
            need(req, req.int("gartenId"), "2")
            val a = s.assignments.firstOrNull { it.id == req.int("id") && it.userId == req.int("userId") } ?: throw BadRequest("no such role")
            a.jobId = job(s, req.int("kgRoleId")).id
            a.groupId = group(s, req.int("groupId")).id
            a.superiorId = superiorId(req.opt("superior"))
            ok()
        }
        router["deleteRole"] = { req ->
            need(req, req.int("gartenId"), "2")
            if (!req.state.assignments.removeAll { it.id == req.int("id") && it.userId == req.int("userId") }) throw BadRequest("no such role")
            ok()
        }
        router["roleDetail"] = { req ->
            val s = req.state
            val a = s.assignments.firstOrNull { it.id == req.int("roleId") } ?: throw BadRequest("no such role")
            val job = job(s, a.jobId)
            val group = s.groups.firstOrNull { it.id == a.groupId }
            val sup = s.users.firstOrNull { it.id == a.superiorId }
            RoleDetailVO(0, "ok", RoleDetailData(a.id, RoleData(job.name, job.id.toString()), RoleData(group?.title ?: "", a.groupId.toString()),
                Rolesuperior(sup?.id?.toString(), sup?.headImg, sup?.username, sup?.let { s.jobNames(a.gartenId, it.id) })))
        }
        // groups
        router["groups"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            GroupVO(s.groups.filter { it.gartenId == gartenId }.map { g ->
                val members = s.assignments.filter { it.groupId == g.id }.map { it.userId }.distinct().size
                GroupData(g.id, members, g.title, if (members == 0) 1 else 0, g.type)
            }, 0, "ok", if (can(req, gartenId, "1")) "cud" else "")
        }
        router["groupList"] = { req ->
            val gartenId = req.int("gartenId")
            MemberGroupListVO(0, req.state.groups.filter { it.gartenId == gartenId }.map { MemberGroupListData(it.id, it.title) }, "ok")
        }
        router["addGroup"] = { req ->
            val s = req.state
            need(req, req.int("gartenId"), "1")
            s.groups += Group(s.nextId(), req.int("gartenId"), req.str("title"), req.int("type"))
            ok()
        }
        router["editGroup"] = { req ->
            val g = group(req.state, req.int("id"))
            need(req, g.gartenId, "1")
            g.title = req.str("title")
            ok()
        }
        router["deleteGroup"] = { req ->
            val s = req.state
            val g = group(s, req.int("id"))
            need(req, g.gartenId, "1")
            if (s.assignments.any { it.groupId == g.id }) throw BadRequest("This group still has members")
            s.groups.remove(g)
            ok()
        }
        // jobs and rights
        router["jobList"] = { req ->
            val gartenId = req.int("gartenId")
            MemberJobListVO(0, req.state.jobs.filter { it.gartenId == gartenId }.map { MemberJobListData(it.id, it.name) }, "ok")
        }
        router["jobs"] = { req ->
            val gartenId = req.int("gartenId")
            val page = req.int("page")
            val jobs = req.state.jobs.filter { it.gartenId == gartenId }.drop((page - 1) * PAGE).take(PAGE)
            JobPermissionVO(0, jobs.map { JobPermissionData(rights(it.bizRights, bizRights), it.id, it.name, it.priority, rights(it.sysRights, sysRights)) },
                "ok", if (can(req, gartenId, "4")) "c" else "")
        }
        router["permissions"] = { _ ->
            PermissionListVO(0, "ok", PermissionList(ArrayList(rights(sysRights.keys.toList(), sysRights)), ArrayList(rights(bizRights.keys.toList(), bizRights))))
        }
        router["createJob"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            need(req, gartenId, "4")
            s.jobs += Job(s.nextId(), gartenId, req.str("name"), codes(req.opt("sysRights"), sysRights), codes(req.str("bizRights"), bizRights))
            ok()
        }
        router["updateJob"] = { req ->
            val job = job(req.state, req.int("kgRoleId"))
            need(req, job.gartenId, "4")
            job.name = req.str("name")
            job.sysRights = codes(req.opt("sysRights"), sysRights)
            job.bizRights = codes(req.str("bizRights"), bizRights)
            ok()
        }
        router["deleteJob"] = { req ->
            val s = req.state
            val job = job(s, req.int("kgRoleId"))
            need(req, job.gartenId, "4")
            if (s.assignments.any { it.jobId == job.id }) throw BadRequest("Members still hold this job")
            s.jobs.remove(job)
            ok()
        }
        // approval settings
        router["fund"] = { req ->
            val g = req.state.garten(req.int("id"))
            FundDetailVO(0, FundDetailData(Purchase(g.purchaseSingle, g.purchaseTotal), Take(g.takeSingle, g.takeTotal)), "ok", if (can(req, g.id, "5")) "u" else "")
        }
        router["saveFund"] = { req ->
            val g = req.state.garten(req.int("id"))
            need(req, g.id, "5")
            val fund = Gson().fromJson(req.str("approvalFund"), FundDetailData::class.java)
            g.purchaseSingle = fund.purchase.single
            g.purchaseTotal = fund.purchase.total
            g.takeSingle = fund.take.single
            g.takeTotal = fund.take.total
            ok()
        }
        router["deadline"] = { req ->
            val g = req.state.garten(req.int("id"))
            DeadlineDetailVO(0, g.deadline, "ok", if (can(req, g.id, "5")) "u" else "")
        }
        router["saveDeadline"] = { req ->
            val g = req.state.garten(req.int("id"))
            need(req, g.id, "5")
            g.deadline = req.int("deadline")
            ok()
        }
        // repositories and shelves
        router["repositoryList"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            RepositoryListVO(s.repos.filter { it.gartenId == gartenId }.map { r ->
                RepositoryListData(r.id, r.isGroup, r.name, s.shelves.count { it.repoId == r.id }, money(s, s.stock.filter { it.repoId == r.id }).toFloat())
            }, 0, "ok", if (can(req, gartenId, "3")) "cud" else "")
        }
        router["createRepo"] = { req ->
            val s = req.state
            val gartenId = req.int("gartenId")
            need(req, gartenId, "3")
            val repo = Repo(s.nextId(), s.garten(gartenId).id, req.str("name"))
            s.repos += repo
            CreateRepoVO(CreateRepoData(repo.id, repo.name, listOf()), 0, "ok")
        }
        router["deleteRepository"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            need(req, repo.gartenId, "3")
            s.repos.remove(repo)
            s.shelves.removeAll { it.repoId == repo.id }
            ok()
        }
        router["repoResList"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            RepoResVO(0, s.shelves.filter { it.repoId == repo.id }.map { sh ->
                val rows = s.stockOn(sh)
                RepoResData(sh.id, sh.name, "%.2f".format(money(s, rows)), rows.sumOf { it.quantity })
            }, "ok", if (can(req, repo.gartenId, "3")) "cud" else "")
        }
        router["repoDetailEdit"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            RepoDetailEditVO(RepoDetailEditData(repo.id, repo.name, s.shelves.filter { it.repoId == repo.id }.map { sh ->
                Shelve(sh.id, sh.layers.map { ShelveLayer(it.id, it.code, it.drawers) }, sh.name)
            }), 0, "ok")
        }
        router["renameRepo"] = { req ->
            val repo = req.state.repo(req.int("repoId"))
            need(req, repo.gartenId, "3")
            repo.name = req.str("name")
            ok()
        }
        // A new shelf is named with the next free letter and has three layers of one drawer.
        router["addShelf"] = { req ->
            val s = req.state
            val repo = s.repo(req.int("repoId"))
            need(req, repo.gartenId, "3")
            val names = s.shelves.filter { it.repoId == repo.id }.map { it.name }
            val name = ('A'..'Z').map { it.toString() }.firstOrNull { it !in names } ?: "Shelf ${names.size + 1}"
            s.shelves += Shelf(s.nextId(), repo.id, name, MutableList(3) { Layer(s.nextId(), it + 1, 1) })
            ok()
        }
        router["removeShelf"] = { req ->
            val sh = shelf(req.state, req.int("shelfId"))
            need(req, req.state.repo(sh.repoId).gartenId, "3")
            req.state.shelves.remove(sh)
            ok()
        }
        router["deleteShelf"] = { req ->
            val sh = shelf(req.state, req.int("shelfId"))
            if (sh.repoId != req.int("repoId")) throw BadRequest("no such shelf")
            need(req, req.state.repo(sh.repoId).gartenId, "3")
            req.state.shelves.remove(sh)
            ok()
        }
        router["setDrawers"] = { req ->
            val s = req.state
            val layerId = req.int("layerId")
            val sh = s.shelves.firstOrNull { it.layers.any { l -> l.id == layerId } } ?: throw BadRequest("no such layer")
            need(req, s.repo(sh.repoId).gartenId, "3")
            val count = req.int("count")
            if (count < 1) throw BadRequest("A layer needs a drawer")
            sh.layers.first { it.id == layerId }.drawers = count
            ok()
        }
    }
}
