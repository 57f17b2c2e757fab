// Stand-in server for the app's API (used by tests and the start command): the 助手 (bidding assistant) tab:
// favourite folders, followed projects, tracked projects, monthly-winner subscriptions, watched owners, agents
// and competitors. Catalogues (projects, owners, agents, winners, award records) come from the seed projects
// and notices; the lists are the user's own.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Paths of the 助手 tab (url ids 3010-3074). */
public final class AssistantApi {
    private AssistantApi() {
    }

    /** At most this many favourite folders, the default one included. */
    static final int MAX_FOLDERS = 10;
    /** At most this many tracked projects; the list screen says "最大限制10条". */
    static final int MAX_TRACKS = 10;
    /** At most this many watched owners, agents (each) and competitors; the list screen says "最大限制20条". */
    static final int MAX_WATCHES = 20;

    /** The project tabs of a tracked project, in the screen's order (specialties of kind fuwu have none). */
    static final String[] KINDS = {"kancha", "sheji", "shigong", "jianli", "huowu"};

    /** A tracked project (项目跟踪). */
    public static final class Track {
        /**
         * guid identifies the track itself and is the xmzdGuid that deleteTrack and trackNotices
         * look up. projectGuid points into the project catalogue.
         */
        public String guid, projectGuid;
        public long time;
    }

    /** A monthly-winner subscription (月度中标企业): yueFen is the month's first moment in epoch ms. */
    public static final class WinnerSub {
        /**
         * hangYeGuid and zhuanYeGuid are checked together on save, so the specialty belongs to the
         * industry. keywors keeps the raw text and is only split when matching.
         */
        public String guid, mingCheng, hangYeGuid, zhuanYeGuid, keywors;
        /**
         * Always stored through monthOf, so winnerRecords can compare it with == against monthOf
         * of a notice's publish time.
         */
        public long yueFen;
    }

    /** A watched owner (flag "0", 盯业主), agent (flag "1", 盯代理) or competitor (盯对手). */
    public static final class Watch {
        /**
         * Owners and agents share u.watches and are told apart by flag. Competitors use this class
         * in u.rivals with flag left null.
         */
        public String guid, name, flag;
        public long time;
    }

    /**
     * Each path maps to a handler that takes the request and returns a reply object. The owner and
     * agent list, search and project paths share handlers, with the flag fixed by the lambda ("0"
     * owner, "1" agent).
     */
    static void register(StandInServer s) {
        s.on("tbHelp/api/myShouCang", AssistantApi::favourites);  // 3010
        s.on("tbHelp/api/delgg", AssistantApi::deleteFavourite);  // 3015
        s.on("tbHelp/api/guanZhuPage", AssistantApi::follows);    // 3020
        s.on("tbHelp/api/delgz", AssistantApi::deleteFollow);     // 3021
        s.on("tbHelp/api/qxmbygzId", AssistantApi::followNotices); // 3022
        s.on("tbHelp/api/xmgz", AssistantApi::tracks);            // 3030
        s.on("tbHelp/api/ssxm", AssistantApi::searchProjects);    // 3031
        s.on("tbHelp/api/addxmgz", AssistantApi::addTrack);       // 3032
        s.on("tbHelp/api/delxmgz", AssistantApi::deleteTrack);    // 3033
        s.on("tbHelp/api/qxmbyzdId", AssistantApi::trackNotices); // 3034
        s.on("tbHelp/api/ydzbqy", AssistantApi::winnerSubs);      // 3040
        s.on("tbHelp/api/savedy", AssistantApi::saveWinnerSub);   // 3041
        s.on("tbHelp/api/deldy", AssistantApi::deleteWinnerSub);  // 3042
        s.on("tbHelp/api/qdyc", AssistantApi::winnerSub);         // 3043
        s.on("tbHelp/api/qzbRec", AssistantApi::winnerRecords);   // 3044
        s.on("tbHelp/api/movegg", AssistantApi::moveFavourites);  // 3045
        s.on("tbHelp/api/deletescj", AssistantApi::deleteFolders); // 3046
        s.on("tbHelp/api/modifyscj", AssistantApi::renameFolder); // 3047
        s.on("tbHelp/api/addscj", AssistantApi::addFolder);       // 3048
        s.on("tbHelp/api/qdyz", r -> watches(r, "0"));            // 3050
        s.on("tbHelp/api/yzqymc", r -> searchParties(r, "0"));    // 3051
        // Owners and agents share this one add path. Here the flag comes from the request instead
        // of the registration.
        s.on("tbHelp/api/addqy", AssistantApi::addWatch);         // 3052
        // There is also one shared delete path, which finds the watch by guid whatever its flag.
        s.on("tbHelp/api/delxmzd", AssistantApi::deleteWatch);    // 3053
        s.on("tbHelp/api/zdyz", r -> watchProjects(r, "0"));      // 3054
        s.on("tbHelp/api/qxmbyxmId", AssistantApi::projectNotices); // 3055
        s.on("tbHelp/api/qddl", r -> watches(r, "1"));            // 3060
        s.on("tbHelp/api/dlqymc", r -> searchParties(r, "1"));    // 3061
        s.on("tbHelp/api/zddl", r -> watchProjects(r, "1"));      // 3063
        s.on("tbHelp/api/jzdszbxm", AssistantApi::rivals);        // 3070
        s.on("tbHelp/api/adddsjk", AssistantApi::addRival);       // 3071
        s.on("tbHelp/api/deldsjk", AssistantApi::deleteRival);    // 3072
        s.on("tbHelp/api/mfbd", AssistantApi::searchCompanies);   // 3073
        s.on("tbHelp/api/qdszb", AssistantApi::rivalRecords);     // 3074
    }

    // ---- reply rows (field names as the app's beans read them) -------------------------------------

    record FolderRow(String guid, String mingcheng) {
    }

    /**
     * guid is the notice's guid and scjggGuid the favourite's own guid. deleteFavourite accepts
     * either one; moveFavourites takes only scjggGuid.
     */
    record FavouriteRow(String guid, String scjggGuid, String scjGuid, String ggMingCheng, String ggType,
                        String faBuTime, String ggProvince, String ggCity, String[] zyList) {
    }

    /**
     * scjList always lists every folder of the user, even when the favourites are narrowed to one
     * folder.
     */
    record Favourites(List<FolderRow> scjList, List<FavouriteRow> scjGongGao) {
    }

    record FollowRow(String guid, String xmMingCheng) {
    }

    record ProjectRow(String guid, String xiangMuMingCheng) {
    }

    record NoticeItem(String guid, String ggMingCheng) {
    }

    record SubRow(String guid, String mingCheng) {
    }

    record SubDetail(String mingCheng, String hangYeGuid, String hangYeName, String zhuanYeGuid, String zhuanYeName,
                     String yueFen, String keywors) {
    }

    /**
     * Filled by award(): xmMingCheng and bdMingCheng both carry the project name, and zbJinE is
     * the amount in 万元 from wan.
     */
    record AwardRow(String xmMingCheng, String zbJinE, String bdMingCheng, String zbTime, String qiYeMingCheng,
                    String ggGuid, String ggProvince, String ggCity) {
    }

    record WatchRow(String guid, String name) {
    }

    record RivalRow(String guid, String qyName) {
    }

    record PartyRow(String qyName) {
    }

    record CompanyRow(String danWeiName) {
    }

    /**
     * qyName is always the owner and dlName the agent, whichever of the two is being watched.
     */
    record WatchProjectRow(String guid, String qyName, String xmName, String dlName) {
    }

    record WatchProjects(List<WatchProjectRow> zdqyList) {
    }

    // ---- helpers -------------------------------------------------------------------------------------

    private static <T> Object page(Request r, List<T> rows, int defSize) {
        // Every matching row is built first, then Replies.page cuts the requested page. pageNo
        // defaults to 1 and pageSize to defSize.
        return Replies.ok(Replies.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", defSize)));
    }

    /** The user, who must be a member (the lists and adds whose screens offer renewal). */
    private static State.User requireVip(Request r) {
        // Membership is checked only after requireUser. The refusal is thrown as Replies.Refused
        // rather than returned, so callers use the result without checking it.
        State.User u = r.requireUser();
        if (!u.isVip()) {
            throw new Replies.Refused(Replies.vipRefusal(u));
        }
        return u;
    }

    /**
     * Searches only this user's folders, so another user's folder guid gives null.
     */
    private static State.Folder folder(State.User u, String guid) {
        for (State.Folder f : u.folders) {
            if (f.guid.equals(guid)) {
                return f;
            }
        }
        return null;
    }

    /**
     * except lets a rename keep its own name: renaming folder "A" to "A" is no clash, because that
     * folder is skipped. Names are compared exactly, including case and spaces.
     */
    private static boolean folderNameTaken(State.User u, String name, State.Folder except) {
        for (State.Folder f : u.folders) {
            if (f != except && f.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** The group key (3022/3055) of a notice type: its tag. */
    private static Map<String, List<NoticeItem>> groupByType(State state, String projectGuid) {
        // The outer loop over noticeTypes fixes the group order to the type catalogue's order,
        // which the LinkedHashMap keeps. computeIfAbsent makes a group only when a notice of that
        // type exists, so types without notices never appear. Types sharing a tag fall into one
        // group.
        Map<String, List<NoticeItem>> groups = new LinkedHashMap<>();
        for (State.NoticeType t : state.noticeTypes) {
            for (State.Notice n : state.noticesOf(projectGuid)) {
                if (n.type == t) {
                    groups.computeIfAbsent(t.tag, k -> new ArrayList<>()).add(new NoticeItem(n.guid, n.ggMingCheng));
                }
            }
        }
        return groups;
    }

    /** A tracked project's list key (3034) of a notice type tag: announcements, prices, changes and results. */
    private static String trackKey(String tag) {
        // Folds several tags into one of the ten lists that trackNotices builds: a "cggg" notice
        // goes to "zbgg" and a "gzgg" to "bg". Any other tag is returned as is and must be one of
        // those ten keys.
        switch (tag) {
        case "cgygg":
        case "zbgg":
        case "cggg":
            return "zbgg";
        case "zbkzj":
            return "kzj";
        case "bggg":
        case "gzgg":
            return "bg";
        case "zbjg":
            return "zb";
        case "jgygg":
            return "jgy";
        default:
            return tag; // kb, pb, lb, db, zz
        }
    }

    /** A month's first moment (local time) of an instant. */
    private static long monthOf(long time) {
        // Uses the JVM's default time zone. For example, 15 March 10:30 local becomes 1 March
        // 00:00:00.000 local.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** An amount in yuan as the award lists show it, in 万元. */
    private static String wan(String yuan) {
        try {
            // Divides by 10000 to two decimals, rounding half up: "1234567" gives "123.46万元".
            return new BigDecimal(yuan).divide(BigDecimal.valueOf(10000), 2, RoundingMode.HALF_UP).toPlainString() + "万元";
        } catch (RuntimeException e) {
            // A non-numeric amount raises NumberFormatException, and null raises
            // NullPointerException. Both are RuntimeExceptions, so the text comes back unchanged,
            // and null stays null.
            return yuan;
        }
    }

    /** The award records: each project's 中标结果公示 with its winner, newest first. */
    private static List<State.Notice> awards(State state) {
        // Only zbjg notices whose project has a non-empty winner are kept, in the order of
        // state.notices.
        List<State.Notice> out = new ArrayList<>();
        for (State.Notice n : state.notices) {
            if ("zbjg".equals(n.type.tag) && n.proj.winner != null && !n.proj.winner.isEmpty()) {
                out.add(n);
            }
        }
        return out;
    }

    private static AwardRow award(State.Notice n) {
        // The winner and amount come from the project, not the notice, so every zbjg notice of one
        // project repeats them.
        return new AwardRow(n.proj.name, wan(n.proj.amount), n.proj.name, Replies.ms(n.faBuTime), n.proj.winner,
                n.guid, n.province.provinceName, n.city.cityName);
    }

    private static boolean anyKeyword(String keywords, String... texts) {
        // Splits on runs of commas, full-width commas and whitespace: "路桥，隧道 桥梁" gives three
        // keywords. A leading separator gives an empty first piece, which is skipped. One keyword
        // found in any non-null text is enough.
        for (String k : keywords.split("[,，\\s]+")) {
            if (k.isEmpty()) {
                continue;
            }
            for (String t : texts) {
                if (t != null && HomeApi.matches(t, k)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- favourites and folders (3010, 3015, 3045-3048) ----------------------------------------------

    static Object favourites(Request r) {
        State.User u = r.requireUser();
        // An empty shouCangJiaGuid means all folders. A non-empty guid that names none of the
        // user's folders fails rather than falling back to all.
        String folderGuid = r.text("shouCangJiaGuid");
        State.Folder only = null;
        if (!folderGuid.isEmpty()) {
            only = folder(u, folderGuid);
            if (only == null) {
                return Replies.fail("收藏夹不存在");
            }
        }
        List<FolderRow> folders = new ArrayList<>();
        // Each favourite is paired with its folder, because the row also needs the folder's guid.
        List<Object[]> items = new ArrayList<>();
        for (State.Folder f : u.folders) {
            folders.add(new FolderRow(f.guid, f.name));
            if (only == null || only == f) {
                for (State.Favourite fav : f.items) {
                    items.add(new Object[] {f, fav});
                }
            }
        }
        // Orders favourites newest first across folders by Favourite.time. List.sort is stable, so
        // equal times keep folder order.
        items.sort((a, b) -> Long.compare(((State.Favourite) b[1]).time, ((State.Favourite) a[1]).time));
        String key = r.text("nameKey");
        List<FavouriteRow> rows = new ArrayList<>();
        for (Object[] item : items) {
            State.Folder f = (State.Folder) item[0];
            State.Favourite fav = (State.Favourite) item[1];
            State.Notice n = r.state().notice(fav.noticeGuid);
            // Favourites whose notice is no longer in the catalogue, or whose name misses nameKey,
            // are dropped before paging. A page therefore counts only rows that are shown.
            if (n == null || !HomeApi.matches(n.ggMingCheng, key)) {
                continue;
            }
            HomeApi.NoticeRow row = HomeApi.row(n);
            rows.add(new FavouriteRow(n.guid, fav.guid, f.guid, n.ggMingCheng, row.ggType(), row.faBuTime(),
                    row.ggProvince(), row.ggCity(), row.zhuanYeList()));
        }
        List<FavouriteRow> pageRows = Replies.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 15));
        return Replies.ok(new Favourites(folders, pageRows));
    }

    static Object deleteFavourite(Request r) {
        // Needs a session only, not membership.
        State.User u = r.requireUser();
        State.Folder f = folder(u, r.text("scjGuid"));
        String guid = r.text("ggGuid");
        if (f != null) {
            for (State.Favourite fav : f.items) {
                // ggGuid may be the favourite's own guid or its notice's guid; only the first
                // match in the named folder goes. The method returns right after the remove, so
                // the for-each never advances past the change, which would throw
                // ConcurrentModificationException.
                if (fav.guid.equals(guid) || fav.noticeGuid.equals(guid)) {
                    f.items.remove(fav);
                    return Replies.done("删除成功");
                }
            }
        }
        return Replies.fail("收藏不存在");
    }

    /** Moves favourites (by their scjggGuid) from whatever folder holds them into the folder scjGuid. */
    static Object moveFavourites(Request r) {
        State.User u = r.requireUser();
        State.Folder to = folder(u, r.text("scjGuid"));
        if (to == null) {
            return Replies.fail("分组不存在");
        }
        int moved = 0;
        // Guids are split on commas and trimmed. An empty scjggGuidArr still gives one empty guid.
        for (String guid : r.text("scjggGuidArr").split(",")) {
            for (State.Folder f : u.folders) {
                State.Favourite found = null;
                // The whole folder is scanned and the last match kept. The removal waits until
                // after this loop, so the folder is not changed while it is iterated.
                for (State.Favourite fav : f.items) {
                    if (fav.guid.equals(guid.trim())) {
                        found = fav;
                    }
                }
                if (found != null) {
                    // A favourite already in the target folder still counts, so the call succeeds
                    // even when nothing changes place.
                    moved++;
                    if (f != to) {
                        f.items.remove(found);
                        // Each moved item goes to the front, so moving a then b leaves b, a at the
                        // head of the target.
                        to.items.add(0, found);
                    }
                }
            }
        }
        return moved == 0 ? Replies.fail("请先选择收藏") : Replies.done("移动成功");
    }

    /** Deletes folders; the default one stays. Their favourites go back to the default folder. */
    static Object deleteFolders(Request r) {
        State.User u = r.requireUser();
        List<State.Folder> doomed = new ArrayList<>();
        // Every guid is checked before any folder is removed. One unknown guid, or the default
        // folder, leaves all folders as they were.
        for (String guid : r.text("guidArr").split(",")) {
            if (guid.trim().isEmpty()) {
                continue;
            }
            State.Folder f = folder(u, guid.trim());
            if (f == null) {
                return Replies.fail("分组不存在");
            }
            if (f == u.defaultFolder()) {
                return Replies.fail("默认收藏夹不能删除");
            }
            doomed.add(f);
        }
        if (doomed.isEmpty()) {
            return Replies.fail("请先选择分组");
        }
        for (State.Folder f : doomed) {
            // Contents move to the default folder before their folder is removed. The sort below
            // puts them in time order, since appended items would otherwise sit after the default
            // folder's own.
            u.defaultFolder().items.addAll(f.items);
            u.folders.remove(f);
        }
        u.defaultFolder().items.sort((a, b) -> Long.compare(b.time, a.time));
        return Replies.done("删除成功");
    }

    static Object renameFolder(Request r) {
        State.User u = r.requireUser();
        // The default folder can be renamed; only its deletion is refused.
        State.Folder f = folder(u, r.text("guid"));
        String name = r.text("name");
        if (f == null) {
            return Replies.fail("分组不存在");
        }
        if (name.isEmpty()) {
            return Replies.fail("名称不能为空");
        }
        if (folderNameTaken(u, name, f)) {
            return Replies.fail("分组名称已存在");
        }
        f.name = name;
        return Replies.done("修改成功");
    }

    static Object addFolder(Request r) {
        State.User u = r.requireUser();
        String name = r.text("name");
        if (name.isEmpty()) {
            return Replies.fail("名称不能为空");
        }
        // The cap counts the default folder, so nine more can be added. This check comes before
        // the name check, so a full user sees the limit message even for a taken name.
        if (u.folders.size() >= MAX_FOLDERS) {
            return Replies.fail("分组不能超过" + MAX_FOLDERS + "个");
        }
        if (folderNameTaken(u, name, null)) {
            return Replies.fail("分组名称已存在");
        }
        State.Folder f = new State.Folder();
        f.guid = State.newId();
        f.name = name;
        u.folders.add(f);
        return Replies.done("新建成功");
    }

    // ---- followed projects (3020-3022) and a project's notices (3055) --------------------------------

    static Object follows(Request r) {
        State.User u = requireVip(r);
        String key = r.text("nameKey");
        List<FollowRow> rows = new ArrayList<>();
        // Walks the list backwards so the most recently added follow comes first. Follows whose
        // project left the catalogue are dropped before paging.
        for (int i = u.follows.size() - 1; i >= 0; i--) {
            State.Follow f = u.follows.get(i);
            State.Project p = r.state().project(f.projectGuid);
            if (p != null && HomeApi.matches(p.name, key)) {
                rows.add(new FollowRow(f.guid, p.name));
            }
        }
        return page(r, rows, 20);
    }

    static Object deleteFollow(Request r) {
        // Deleting needs only a session, whereas listing needs membership.
        State.User u = r.requireUser();
        String guid = r.text("guanZhuGuid");
        for (State.Follow f : u.follows) {
            if (f.guid.equals(guid)) {
                u.follows.remove(f);
                return Replies.done("删除成功");
            }
        }
        return Replies.fail("关注不存在");
    }

    /** The notices grouped by type tag; a project without notices has no data. */
    private static Object grouped(Request r, String projectGuid) {
        Map<String, List<NoticeItem>> groups = groupByType(r.state(), projectGuid);
        return Replies.ok(groups.isEmpty() ? null : groups);
    }

    static Object followNotices(Request r) {
        State.User u = r.requireUser();
        String guid = r.text("guanZhuGuid");
        // guanZhuGuid is the follow's guid, not the project's, and is resolved to the project
        // here.
        for (State.Follow f : u.follows) {
            if (f.guid.equals(guid)) {
                return grouped(r, f.projectGuid);
            }
        }
        return Replies.fail("关注不存在");
    }

    static Object projectNotices(Request r) {
        // Any catalogue project can be shown this way; only a session is needed.
        r.requireUser();
        State.Project p = r.state().project(r.text("xmGuid"));
        if (p == null) {
            return Replies.fail("项目不存在");
        }
        return grouped(r, p.guid);
    }

    // ---- tracked projects (3030-3034) ------------------------------------------------------------------

    private static Track track(State.User u, String guid) {
        for (Track t : u.tracks) {
            if (t.guid.equals(guid)) {
                return t;
            }
        }
        return null;
    }

    static Object tracks(Request r) {
        State.User u = requireVip(r);
        String key = r.text("nameKey");
        List<ProjectRow> rows = new ArrayList<>();
        // Newest track first. The default page size of 10 equals MAX_TRACKS, so one page holds the
        // full list.
        for (int i = u.tracks.size() - 1; i >= 0; i--) {
            Track t = u.tracks.get(i);
            State.Project p = r.state().project(t.projectGuid);
            if (p != null && HomeApi.matches(p.name, key)) {
                rows.add(new ProjectRow(t.guid, p.name));
            }
        }
        return page(r, rows, 10);
    }

    static Object searchProjects(Request r) {
        r.requireUser();
        String key = r.text("nameKey");
        List<ProjectRow> rows = new ArrayList<>();
        // Searches the whole catalogue and returns project guids, the xmGuid that addTrack
        // expects, not track guids.
        for (State.Project p : r.state().projects) {
            if (HomeApi.matches(p.name, key)) {
                rows.add(new ProjectRow(p.guid, p.name));
            }
        }
        return page(r, rows, 20);
    }

    static Object addTrack(Request r) {
        State.User u = requireVip(r);
        State.Project p = r.state().project(r.text("xmGuid"));
        if (p == null) {
            return Replies.fail("项目不存在");
        }
        // The duplicate check comes before the cap. At the limit, re-adding a tracked project is
        // therefore reported as already tracked.
        for (Track t : u.tracks) {
            if (t.projectGuid.equals(p.guid)) {
                return Replies.fail("已跟踪该项目");
            }
        }
        if (u.tracks.size() >= MAX_TRACKS) {
            return Replies.fail("项目跟踪最多" + MAX_TRACKS + "个");
        }
        Track t = new Track();
        t.guid = State.newId();
        t.projectGuid = p.guid;
        t.time = System.currentTimeMillis();
        u.tracks.add(t);
        return Replies.done("添加成功");
    }

    static Object deleteTrack(Request r) {
        State.User u = r.requireUser();
        Track t = track(u, r.text("xmzdGuid"));
        if (t == null) {
            return Replies.fail("项目跟踪不存在");
        }
        u.tracks.remove(t);
        return Replies.done("删除成功");
    }

    /**
     * The tracked project's notices by tab (the kinds of the notices' specialties), each tab with all ten
     * lists and only the notices of its kind. A project whose notices' specialties have no tab gives an
     * empty data object.
     */
    static Object trackNotices(Request r) {
        State.User u = r.requireUser();
        Track t = track(u, r.text("xmzdGuid"));
        if (t == null) {
            return Replies.fail("项目跟踪不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String kind : KINDS) {
            Map<String, List<NoticeItem>> lists = new LinkedHashMap<>();
            // Every kind that is shown carries all ten lists, empty ones included.
            for (String key : new String[] {"zbgg", "kzj", "bg", "kb", "pb", "lb", "zb", "jgy", "db", "zz"}) {
                lists.put(key, new ArrayList<>());
            }
            boolean any = false;
            for (State.Notice n : r.state().noticesOf(t.projectGuid)) {
                // A notice with specialties of two kinds appears under both tabs. For example, a
                // zbgg notice with a sheji and a shigong specialty lands in data.sheji.zbgg and
                // data.shigong.zbgg. Kinds outside KINDS, such as fuwu, never get a tab.
                if (n.zhuanYe.stream().anyMatch(z -> z.kind.equals(kind))) {
                    lists.get(trackKey(n.type.tag)).add(new NoticeItem(n.guid, n.ggMingCheng));
                    any = true;
                }
            }
            // A kind is added only when at least one notice matched it.
            if (any) {
                data.put(kind, lists);
            }
        }
        return Replies.ok(data);
    }

    // ---- monthly-winner subscriptions (3040-3044) ------------------------------------------------------

    private static WinnerSub winnerSub(State.User u, String guid) {
        for (WinnerSub s : u.winnerSubs) {
            if (s.guid.equals(guid)) {
                return s;
            }
        }
        return null;
    }

    static Object winnerSubs(Request r) {
        State.User u = requireVip(r);
        List<SubRow> rows = new ArrayList<>();
        for (int i = u.winnerSubs.size() - 1; i >= 0; i--) {
            rows.add(new SubRow(u.winnerSubs.get(i).guid, u.winnerSubs.get(i).mingCheng));
        }
        return page(r, rows, 10);
    }

    /** Adds (guid "") or edits a subscription: name, month, an industry with one of its specialties, keywords. */
    static Object saveWinnerSub(Request r) {
        State.User u = requireVip(r);
        String guid = r.text("guid");
        // An empty guid starts a new subscription that is not yet in the list. A non-empty guid
        // must name one of the user's subscriptions, or the save fails before any field check.
        WinnerSub s = guid.isEmpty() ? new WinnerSub() : winnerSub(u, guid);
        if (s == null) {
            return Replies.fail("订阅不存在");
        }
        String name = r.text("mingCheng");
        String keywords = r.text("keywors");
        State.HangYe h = r.state().hangYe(r.text("hangYeGuid"));
        State.ZhuanYe z = r.state().zhuanYe(r.text("zhuanYeGuid"));
        long month;
        // yueFen must parse as a long of epoch ms. It is checked before the name, so a bad month
        // is reported first.
        try {
            month = Long.parseLong(r.text("yueFen"));
        } catch (NumberFormatException e) {
            return Replies.fail("请选择月份");
        }
        if (name.isEmpty()) {
            return Replies.fail("请输入订阅词");
        }
        if (h == null) {
            return Replies.fail("请设置行业类型");
        }
        // The specialty must belong to the chosen industry. A specialty of another industry fails
        // as though none were set.
        if (z == null || !h.guid.equals(z.hangYeGuid)) {
            return Replies.fail("请设置专业类型");
        }
        if (keywords.isEmpty()) {
            return Replies.fail("请输入关键词");
        }
        // Fields are written only after every check passes, so a failed edit leaves the
        // subscription as it was.
        s.mingCheng = name;
        // Stored normalised, so any instant in March is kept as 1 March 00:00 local.
        s.yueFen = monthOf(month);
        s.hangYeGuid = h.guid;
        s.zhuanYeGuid = z.guid;
        s.keywors = keywords;
        // Only a new subscription gets a guid and joins the list here. No cap on their number is
        // checked.
        if (guid.isEmpty()) {
            s.guid = State.newId();
            u.winnerSubs.add(s);
            return Replies.done("添加成功");
        }
        return Replies.done("修改成功");
    }

    static Object deleteWinnerSub(Request r) {
        State.User u = r.requireUser();
        WinnerSub s = winnerSub(u, r.text("guid"));
        if (s == null) {
            return Replies.fail("订阅不存在");
        }
        u.winnerSubs.remove(s);
        return Replies.done("删除成功");
    }

    static Object winnerSub(Request r) {
        State.User u = r.requireUser();
        WinnerSub s = winnerSub(u, r.text("guid"));
        if (s == null) {
            return Replies.fail("订阅不存在");
        }
        // Looks up the guids that saveWinnerSub stored after resolving both in the catalogue.
        State.HangYe h = r.state().hangYe(s.hangYeGuid);
        State.ZhuanYe z = r.state().zhuanYe(s.zhuanYeGuid);
        return Replies.ok(new SubDetail(s.mingCheng, h.guid, h.hangYeName, z.guid, z.zhuanYeName,
                Replies.ms(s.yueFen), s.keywors));
    }

    /**
     * The subscription's award records: won in its month, in its industry and specialty, with one of its
     * keywords in the project, notice or winner name; xmMingCheng narrows by project name.
     */
    static Object winnerRecords(Request r) {
        State.User u = r.requireUser();
        WinnerSub s = winnerSub(u, r.text("guid"));
        if (s == null) {
            return Replies.fail("订阅不存在");
        }
        String key = r.text("xmMingCheng");
        List<AwardRow> rows = new ArrayList<>();
        for (State.Notice n : awards(r.state())) {
            // All five tests must hold. The notice must fall in the same local month (both sides
            // go through monthOf) and the project in the subscription's industry and specialty.
            // One keyword must occur in the project, notice or winner name, and xmMingCheng must
            // match the project name.
            if (monthOf(n.faBuTime) == s.yueFen && s.hangYeGuid.equals(n.proj.hangYe)
                    && n.proj.zhuanYe.contains(s.zhuanYeGuid)
                    && anyKeyword(s.keywors, n.proj.name, n.ggMingCheng, n.proj.winner)
                    && HomeApi.matches(n.proj.name, key)) {
                rows.add(award(n));
            }
        }
        return page(r, rows, 10);
    }

    // ---- watched owners and agents (3050-3063) ---------------------------------------------------------

    private static Watch watch(List<Watch> list, String guid) {
        for (Watch w : list) {
            if (w.guid.equals(guid)) {
                return w;
            }
        }
        return null;
    }

    private static String party(State.Project p, String flag) {
        // Any flag other than "0" selects the agent.
        return "0".equals(flag) ? p.owner : p.agent;
    }

    static Object watches(Request r, String flag) {
        State.User u = requireVip(r);
        List<WatchRow> rows = new ArrayList<>();
        // Only watches of this flag, newest first; competitors are kept in u.rivals and never show
        // here.
        for (int i = u.watches.size() - 1; i >= 0; i--) {
            Watch w = u.watches.get(i);
            if (flag.equals(w.flag)) {
                rows.add(new WatchRow(w.guid, w.name));
            }
        }
        return page(r, rows, 20);
    }

    /** Owner (flag "0") or agent ("1") names of the projects, each once, that contain the key. */
    static Object searchParties(Request r, String flag) {
        r.requireUser();
        String key = r.text("nameKey");
        // The LinkedHashSet drops repeated names and keeps first-seen project order, so two
        // projects with one owner give a single row.
        Set<String> names = new LinkedHashSet<>();
        for (State.Project p : r.state().projects) {
            String name = party(p, flag);
            if (name != null && HomeApi.matches(name, key)) {
                names.add(name);
            }
        }
        List<PartyRow> rows = new ArrayList<>();
        for (String n : names) {
            rows.add(new PartyRow(n));
        }
        return page(r, rows, 20);
    }

    static Object addWatch(Request r) {
        State.User u = requireVip(r);
        // Any flag other than "1" is taken as the owner flag "0".
        String flag = "1".equals(r.text("flag")) ? "1" : "0";
        String name = r.text("qyName");
        boolean known = false;
        for (State.Project p : r.state().projects) {
            // The name must exactly equal the owner, or agent, of some catalogue project. |= scans
            // every project without stopping early.
            known |= name.equals(party(p, flag));
        }
        if (!known) {
            return Replies.fail("没有该企业");
        }
        // Duplicates and the cap are counted only among watches of the same flag. One company can
        // therefore be both a watched owner and a watched agent, and each list holds up to 20.
        int count = 0;
        for (Watch w : u.watches) {
            if (flag.equals(w.flag)) {
                if (w.name.equals(name)) {
                    return Replies.fail("已添加该企业");
                }
                count++;
            }
        }
        if (count >= MAX_WATCHES) {
            return Replies.fail("最多添加" + MAX_WATCHES + "个");
        }
        Watch w = new Watch();
        w.guid = State.newId();
        w.name = name;
        w.flag = flag;
        w.time = System.currentTimeMillis();
        u.watches.add(w);
        return Replies.done("添加成功");
    }

    static Object deleteWatch(Request r) {
        State.User u = r.requireUser();
        // Looks among owners and agents alike, so this one path removes either kind.
        Watch w = watch(u.watches, r.text("qyxmzdGuid"));
        if (w == null) {
            return Replies.fail("该企业未关注");
        }
        u.watches.remove(w);
        return Replies.done("删除成功");
    }

    /** The projects of a watched owner or agent, narrowed by searchName. */
    static Object watchProjects(Request r, String flag) {
        State.User u = r.requireUser();
        Watch w = watch(u.watches, r.text("xmzdqyGuid"));
        // The watch's flag must match the path. An agent watch's guid sent on the owner path fails
        // as not watched.
        if (w == null || !flag.equals(w.flag)) {
            return Replies.fail("该企业未关注");
        }
        String key = r.text("searchName");
        List<WatchProjectRow> rows = new ArrayList<>();
        for (State.Project p : r.state().projects) {
            if (w.name.equals(party(p, flag)) && HomeApi.matches(p.name, key)) {
                rows.add(new WatchProjectRow(p.guid, p.owner, p.name, p.agent));
            }
        }
        // The page is wrapped in zdqyList rather than sent as a bare list.
        List<WatchProjectRow> pageRows = Replies.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 20));
        return Replies.ok(new WatchProjects(pageRows));
    }

    // ---- watched competitors (3070-3074) -----------------------------------------------------------------

    static Object rivals(Request r) {
        State.User u = requireVip(r);
        List<RivalRow> rows = new ArrayList<>();
        // Newest competitor first.
        for (int i = u.rivals.size() - 1; i >= 0; i--) {
            rows.add(new RivalRow(u.rivals.get(i).guid, u.rivals.get(i).name));
        }
        return page(r, rows, 20);
    }

    /** Winning companies, each once, whose name contains the key. */
    static Object searchCompanies(Request r) {
        r.requireUser();
        String key = r.text("danWeiMingCheng");
        Set<String> names = new LinkedHashSet<>();
        for (State.Project p : r.state().projects) {
            // Projects without a winner are skipped, so only companies that have won appear.
            if (p.winner != null && !p.winner.isEmpty() && HomeApi.matches(p.winner, key)) {
                names.add(p.winner);
            }
        }
        List<CompanyRow> rows = new ArrayList<>();
        for (String n : names) {
            rows.add(new CompanyRow(n));
        }
        return page(r, rows, 20);
    }

    static Object addRival(Request r) {
        State.User u = requireVip(r);
        String name = r.text("qiYeMingCheng");
        boolean known = false;
        for (State.Project p : r.state().projects) {
            // The name must exactly equal some project's winner.
            known |= name.equals(p.winner);
        }
        if (!known) {
            return Replies.fail("没有该企业");
        }
        for (Watch w : u.rivals) {
            if (w.name.equals(name)) {
                return Replies.fail("已添加该企业");
            }
        }
        // Unlike owners and agents, all competitors share one cap of 20.
        if (u.rivals.size() >= MAX_WATCHES) {
            return Replies.fail("最多添加" + MAX_WATCHES + "个");
        }
        Watch w = new Watch();
        w.guid = State.newId();
        w.name = name;
        // flag is left null, as competitors have no owner or agent kind.
        w.time = System.currentTimeMillis();
        u.rivals.add(w);
        return Replies.done("添加成功");
    }

    static Object deleteRival(Request r) {
        State.User u = r.requireUser();
        Watch w = watch(u.rivals, r.text("guid"));
        if (w == null) {
            return Replies.fail("该企业未关注");
        }
        u.rivals.remove(w);
        return Replies.done("删除成功");
    }

    /** The award records won by a watched competitor, narrowed by project name. */
    static Object rivalRecords(Request r) {
        State.User u = r.requireUser();
        Watch w = watch(u.rivals, r.text("guid"));
        if (w == null) {
            return Replies.fail("该企业未关注");
        }
        String key = r.text("xmMingCheng");
        List<AwardRow> rows = new ArrayList<>();
        for (State.Notice n : awards(r.state())) {
            // Matched on the exact stored name. The rows keep the order that awards gives.
            if (w.name.equals(n.proj.winner) && HomeApi.matches(n.proj.name, key)) {
                rows.add(award(n));
            }
        }
        return page(r, rows, 10);
    }
}
