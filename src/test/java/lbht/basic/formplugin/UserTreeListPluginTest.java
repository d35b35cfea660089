/*
 * Checks the user list with its org tree, and the list that writes the selected users to its
 * parent. The tree shows the group org 100000, the orgs in the user's range and a noOrg node.
 * Clicking a node filters users by department, and the include-children box widens the filter to
 * child departments. Selecting a user moves the tree focus to that user's department, and a search
 * moves the focus to the matching org.
 */
package lbht.basic.formplugin;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import lbht.HostTest;

/** User list with its admin-org tree (UserTreeListPlugin); row click to the parent's cache
 *  (ListSelectToParentPlugin). */
class UserTreeListPluginTest extends HostTest {

    @Test
    void orgTreeFiltersUsersByNodeAndFollowsRowsAndSearch() {
        List<String> l = run("seed seed/misc.json", "list fxyz_usertreelist", "show");
        printed(l, "value: tree focus:", "100000");
        printed(l, "value:     100001", "绿城示例公司");
        printed(l, "value:     noOrg", "未分配部门");
        // 100003 is expected to be left out of the tree.
        assertFalse(String.join("\n", l).contains("100003 工程部"), "org outside the user's range");

        l = run("node 100001", "show");
        printed(l, "value: filter:", "entryentity.dpt = 100001");
        printed(l, "value:       100002", "广告部");
        printed(l, "value: rows:", "1");

        // 赵六 is in 广告部 and 工程部: only his 广告部 row is listed
        l = run("set fxyz_chkincludechild true", "show");
        // Including children turns the equality into an in-list of the node and its child: 100001
        // and 100002 give three rows.
        printed(l, "value: filter:", "entryentity.dpt in (100001,100002)");
        printed(l, "value: rows:", "3");

        l = run("select 200002", "show");
        printed(l, "value: tree focus:", "100002");

        l = run("node noOrg", "show");
        // noOrg lists users with no department, further limited by user type.
        printed(l, "value: filter:", "entryentity.dpt is null AND (usertype = '1'");
        printed(l, "value:   200003", "王五");

        l = run("enter 广告", "show");
        printed(l, "value: tree focus:", "100002");
        printed(l, "value:   200002", "李四");

        // The director dialog receives the focused org id as a string and the user id as a number.
        printed(run("select 200002", "item bar_director"), "form: bos_user_director (Modal)", "{\"org\":\"100002\",\"user\":200002}");
    }

    @Test
    void showAllOrgBuildsTheTreeFromTheGroupRoot() {
        // initRootOrgId sets the tree root, and the showallorg toggle switches between the whole
        // group tree and that root.
        run("seed seed/misc.json", "list fxyz_usertreelist initRootOrgId=100001");
        printed(run("set showallorg true", "show"), "value:   100000", "集团");
        printed(run("set showallorg false", "show"), "value:   100001", "绿城示例公司");
    }

    @Test
    void includeChildrenOnTheExternalUserNodeListsAllExternalUsers() {
        run("seed seed/misc.json", "seed seed/partner.json", "list fxyz_usertreelist", "set fxyz_chkincludechild true");
        // The partner seed adds external user 200005, who is listed under externalUserType once
        // children are included.
        printed(run("node externalUserType", "show"), "value:   200005", "伙伴");
    }

    @Test
    void rowClickWritesTheSelectedUsersToTheParent() {
        // _parent=top makes the open fxyz_contractappparam form the parent. Closing the list
        // writes the selection into that form's page cache.
        List<String> l = run("seed seed/misc.json", "open fxyz_contractappparam", "list fxyz_userselectlist _parent=top");
        printed(l, "form: fxyz_userselectlist list (Modal)", "{}");
        printed(run("select 200002 200003", "close", "show"), "value: pagecache", "select_users=[200002,200003]");
    }
}
