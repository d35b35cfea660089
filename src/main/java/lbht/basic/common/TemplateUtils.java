/*
 * Static helpers that look up organisations for a user through the platform's org and user service
 * helpers. One path gathers the second-level orgs under the first first-level org. It reports each
 * region that is, or contains, a given org as a key/value map. Two other paths start from the
 * user's main org, load it as a bos_org record and climb to the direct superior, one step per
 * recursive call. The climb ends at pattern name 公司, or also 事业部 in the label variant, returning
 * the record or a fixed label.
 */
package lbht.basic.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class TemplateUtils {
    /**
     * 根据用户 ID 获取当前用户所在的组织
     */
    public static List<Long> getUserMainOrgIds(Long userId) {
        // The service helper takes a list, so the single id is wrapped in a list of capacity 1 and
        // the helper's result is returned unchanged.
        List<Long> userIds = new ArrayList<>(1);
        userIds.add(userId);
        return UserServiceHelper.getUserMainOrgIds(userIds);
    }
    /**
     * 区域组织 当前所在集团的组织
     * */
    public static List<Map<String, Object>> erLeverOrg(DynamicObject orgDyn){
        List<Long> regionOrgIds = new ArrayList<>();
        // Level-1 orgs under view type "15"; the two boolean flags are passed as false here and in
        // the level-2 query below.
        List<Long> firstLevelOrgIds = OrgUnitServiceHelper.getOrgByLevel("15", 1,  false,  false);
        List<Map<String,Object>> listMap = new ArrayList<>();
        if (firstLevelOrgIds.size()>0){
            List<Long> secondLevelOrgIds = OrgUnitServiceHelper.getOrgByLevel("15", 2,  false,  false);
            if (secondLevelOrgIds.size() > 0){
                for (int i = 0; i<secondLevelOrgIds.size(); i++){
                    // Only the first first-level id serves as the parent, so when several
                    // first-level orgs exist, second-level orgs under the others are not added.
                    boolean isParent = OrgUnitServiceHelper.isParentOrg("15", firstLevelOrgIds.get(0), secondLevelOrgIds.get(i));
                    if (isParent){
                        regionOrgIds.add(secondLevelOrgIds.get(i));
                    }
                }
            }
        }
        // When no region org was collected, the method returns an empty list, not null.
        if (regionOrgIds.size()>0){
            for (int i = 0; i<regionOrgIds.size(); i++){
                Long orgid = regionOrgIds.get(i);
                // If the region is the given org itself, both key and value are the region id:
                // orgDyn id 10 with region 10 gives {key 10, value 10}.
                if (orgid == (orgDyn.getLong("id"))){
                   Map<String,Object> map = new HashMap<>();
                    map.put("key",orgid);
                    map.put("value",orgid);
                    listMap.add(map);
                }else {
                    List<Long> orgIds = new ArrayList<>(1);
                    orgIds.add(regionOrgIds.get(i));
                    // Otherwise the region's subordinates are fetched (flag true passed as is) and
                    // searched for the given org's id.
                    List<Long> subOrgIds = OrgUnitServiceHelper.getAllSubordinateOrgs("15", orgIds, true);
                    if (subOrgIds.size()>0){
                        // The first subordinate equal to orgDyn's id becomes the value: region 20
                        // with subordinate 25 and orgDyn id 25 gives {key 20, value 25}.
                        List<Long> temp = subOrgIds.stream().filter(t -> t.equals(orgDyn.getLong("id"))).collect(Collectors.toList());
                        if (temp.size()>0){
                            Map<String,Object> map = new HashMap<>();
                            map.put("key",orgid);
                            map.put("value",temp.get(0));
                            listMap.add(map);
                        }
                    }
                }
            }
        }
        // At most one map is added per region.
        return listMap;
    }

    /**
     * 根据 当前登录人的组织往上获取 集团所对应的组织数据
     * */
    public static DynamicObject getDirectSuperiorOrg(Long userId) {
        // Takes the single main-org id, while getDirectSuperiorOrgC uses the list form and its
        // first element.
        long userMainOrgId = UserServiceHelper.getUserMainOrgId(userId);
        /**
         * 根据组织id查询组织
         * */
        DynamicObject org = BusinessDataServiceHelper.loadSingle(userMainOrgId,"bos_org");
        // A missing org record yields null rather than an exception.
        if (org != null){
            DynamicObject orgpattern = org.getDynamicObject("orgpattern");
            // An org whose pattern name is 公司 is returned as is; any other pattern starts the
            // upward climb in getOrgC.
            if (orgpattern.getString("name").equals("公司")){
                return org;
            }else {
                List<Long> orgList = new ArrayList<>();
                orgList.add(org.getLong("id"));
                return getOrgC(orgList);
            }
        }
        return null;
    }

    /**
     * 逐级向上查询直属上级组织，直到组织形态为公司
     */
    private static DynamicObject getOrgC(List<Long> orgIds) {
        /**
         * 查询直属上级组织信息
         * */
        Map<Long, Long> orgParentMap = OrgUnitServiceHelper.getDirectSuperiorOrg("01", orgIds);
        // Looks up the direct superior of the first id only, under view "01" rather than the "15"
        // used in erLeverOrg, and loads it as bos_org.
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingle(orgParentMap.get(orgIds.get(0)), "bos_org");
        // Returns null when the superior record cannot be loaded; otherwise the method recurses
        // once per level until it meets a 公司 org.
        if (orgObj != null){
            DynamicObject orgpattern = orgObj.getDynamicObject("orgpattern");
            if (orgpattern.getString("name").equals("公司")){
                return orgObj;
            }else {
                List<Long> org = new ArrayList<>();
                org.add(orgObj.getLong("id"));
                return getOrgC(org);
            }
        }
        return null ;
    }

    /**
     * 根据 当前登录人的组织往上获取 集团所对应的组织 名称
     * */
    public static String getDirectSuperiorOrgC(Long userId) {
        // Only the first id of the returned list is loaded.
        List<Long> orgIds = TemplateUtils.getUserMainOrgIds(userId);
        /**
         * 根据组织id查询组织
         * */
        DynamicObject org = BusinessDataServiceHelper.loadSingle(orgIds.get(0),"bos_org");
        if (org != null){
            DynamicObject orgpattern = org.getDynamicObject("orgpattern");
            // The labels are fixed strings: 公司 gives 基层公司(战区), 事业部 gives 事业部, and any other
            // pattern climbs through getOrgCS.
            if (orgpattern.getString("name").equals("公司")){
                return "基层公司(战区)";
            }else if (orgpattern.getString("name").equals("事业部")){
                return "事业部";
            }else {
                List<Long> orgList = new ArrayList<>();
                orgList.add(org.getLong("id"));
                return getOrgCS(orgList);
            }
        }
        return null;
    }

    /**
     * 逐级向上查询直属上级组织，直到组织形态为公司或事业部
     */
    private static String getOrgCS(List<Long> orgIds) {
        /**
         * 查询直属上级组织信息
         * */
        Map<Long, Long> orgParentMap = OrgUnitServiceHelper.getDirectSuperiorOrg("01", orgIds);
        // Same climb as getOrgC, but it stops at either 公司 or 事业部 and returns the label instead of
        // the record.
        DynamicObject orgObj = BusinessDataServiceHelper.loadSingle(orgParentMap.get(orgIds.get(0)), "bos_org");
        if (orgObj != null){
            DynamicObject orgpattern = orgObj.getDynamicObject("orgpattern");
            if (orgpattern.getString("name").equals("公司")){
                return "基层公司(战区)";
            }else if (orgpattern.getString("name").equals("事业部")){
                return "事业部";
            }else {
                List<Long> org = new ArrayList<>();
                org.add(orgObj.getLong("id"));
                return getOrgCS(org);
            }
        }
        return null ;
    }
}
