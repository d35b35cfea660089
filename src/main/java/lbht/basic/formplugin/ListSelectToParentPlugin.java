/*
 * When a row in the billlistap list is clicked, writes the primary keys of every selected row as a
 * JSON array string under "select_users" in the parent view's page cache, where the parent page
 * can read them.
 */
package lbht.basic.formplugin;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;

import kd.bos.form.IPageCache;
import kd.bos.list.BillList;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.plugin.StandardTreeListPlugin;

/**
 * 列表单击行时，把选中行主键写入父页面缓存
 */
public class ListSelectToParentPlugin extends StandardTreeListPlugin implements ListRowClickListener {



    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        //获取单据列表标识
        BillList billList = this.getView().getControl("billlistap");
        // If the form has no such control, no listener is added and listRowClick never fires.
        if(billList != null) billList.addActiveViewListener(this);
    }

    /* 列表单击行事件 */
    @Override
    public void listRowClick(ListRowClickEvent evt) {
        //选中行主键
        Object[] users = evt.getListSelectedRowCollection().getPrimaryKeyValues();
        IPageCache pageCache = this.getView().getParentView().getPageCache();
        // Each click replaces the earlier value, so the cache holds only the latest selection.
        pageCache.put("select_users", JSONObject.toJSONString(users));
    }
}
