/*
 * Drives the counterparty list, where toolbar clicks open a detail view, open a blacklist dialog,
 * or start a background job that refreshes the selected records, and closedCallBack receives what
 * those dialogs return. Blacklist dialogs use the item key as callback action id, so
 * closedCallBack can tell a move-in from a move-out and write the flag plus a log row back to
 * fxyz_otherside. The refresh job uses action id taskcloseback, whose result goes through
 * taskCallBack and is shown once the task ends. filterContainerInit presets common filter values
 * when the list is opened with a labelap parameter.
 */
package lbht.basic.formplugin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.JobForm;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

import lbht.basic.common.DateUtil;

/**
 * 相对方信息列表插件
 */
public class RelativeObjectBillListPlugin extends AbstractListPlugin {

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        final BillList billList = getView().getControl("billlistap");
        // Rows are read from the billlistap control on each click, and pks keeps only distinct
        // primary keys. So for the blacklist checks, several selected rows of one record count as
        // one, while the detail and refresh branches count raw rows from getSelectedRows().
        final List<ListSelectedRow> selectedRows = billList.getSelectedRows();
        //查询被选中行的主键Id
        final List<String> pks = selectedRows.stream().map(t -> t.getPrimaryKeyValue().toString()).distinct().collect(Collectors.toList());
        switch (evt.getItemKey()) {
            case "fxyz_complete_msg":
                // Exactly one selected row is required; zero or several rows show the tip and
                // cancel the click.
                if (1 != getSelectedRows().size()) {
                    getView().showTipNotification("请选择一条合同数据!");
                    evt.setCancel(true);
                    break;
                }

                // Opens fxyz_otherside_view for the selected key through the shared builder below,
                // as a modal 700 high.
                getView().showForm(getModifyFormShowParameter(getSelectedRows().get(0).getPrimaryKeyValue().toString(),
                        "fxyz_otherside_view"));
                break;
            //任务云平台更新相对方数据
            case "fxyz_updaterelativeinfo":
                Object[] keys = getSelectedRows().getPrimaryKeyValues();
                // An empty selection, or more than five keys, only shows a tip; the event is not
                // cancelled and no job is dispatched. One to five keys, e.g. three, go to dispatch
                // as they are.
                if (keys.length == 0) {
                    getView().showTipNotification("请选择需要更新的相对方数据！");
                    break;
                }

                if (keys.length > 5) {
                    getView().showTipNotification("一次最多只能选择5条数据进行相对方数据更新操作！");
                    break;
                }

                dispatch(keys);
                break;
            //移入黑名单
            case "fxyz_moveblacklist":
                // Uses the distinct key count, so two rows with the same key still pass, and the
                // first row's key is sent.
                if (1 != pks.size()) {
                    getView().showTipNotification("请选择一条合同数据!");
                    evt.setCancel(true);
                    break;
                }
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("fxyz_openblacklist");
                showParameter.setCustomParam("id", getSelectedRows().get(0).getPrimaryKeyValue().toString());
                // state true asks the dialog to move the record into the blacklist, while the
                // removal branch sends false. The item key is reused as callback action id so
                // closedCallBack can match it.
                showParameter.setCustomParam("state", true);
                showParameter.setCloseCallBack(new CloseCallBack(this, evt.getItemKey()));
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                getView().showForm(showParameter);
                break;
            //移出黑名单
            case "fxyz_removeblacklist":
                if (1 != pks.size()) {
                    getView().showTipNotification("请选择一条合同数据!");
                    evt.setCancel(true);
                    break;
                }
                // Same dialog as the move-in branch, differing only in state false and in the
                // callback action id.
                FormShowParameter showParameter2 = new FormShowParameter();
                showParameter2.setFormId("fxyz_openblacklist");
                showParameter2.setCustomParam("id", getSelectedRows().get(0).getPrimaryKeyValue().toString());
                showParameter2.setCustomParam("state", false);
                showParameter2.setCloseCallBack(new CloseCallBack(this, evt.getItemKey()));
                showParameter2.getOpenStyle().setShowType(ShowType.Modal);
                getView().showForm(showParameter2);
                break;
        }
    }

    /**
     * 获取修改相对方数据显示的表单
     *
     * @param primaryKeyValue 相对方主键id
     * @param formid          表单id
     * @return 表单配置
     */
    public static FormShowParameter getModifyFormShowParameter(String primaryKeyValue, String formid) {
        // Builds a bill form parameter for an existing record by primary key, with the form id
        // chosen by the caller; the custom parameter fxyz_otherside_view is set on every call
        // whatever formid is.
        BillShowParameter showParameter = new BillShowParameter();
        StyleCss styleCss = new StyleCss();
        styleCss.setHeight("700");
        showParameter.setFormId(formid);
        showParameter.setPkId(primaryKeyValue);
        showParameter.setCustomParam("fxyz_otherside_view", "fxyz_otherside_view");
        //设置弹窗为模态框并设置样式
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.getOpenStyle().setInlineStyleCss(styleCss);
        return showParameter;
    }

    /**
     * 异步调度定时任务
     *
     * @param keys 待更新相对方数据id
     */
    private void dispatch(Object[] keys) {
        //1.构建 JobInfo
        JobInfo jobInfo = new JobInfo();
        //提供AppId
        jobInfo.setAppId("fxyz_basic");
        //标记 Job 的执行策略
        jobInfo.setJobType(JobType.REALTIME);
        //Job 名称
        jobInfo.setName("UpdateRelativeInfo job");
        // A random id gives each dispatch its own job.
        jobInfo.setId(UUID.randomUUID().toString());
        //Task 类全限定名
        jobInfo.setTaskClassname("lbht.basic.task.UpdateRelativeInfoTask");
        Map<String, Object> params = new HashMap<>();
        // The selected primary keys travel to the task class under the key time, as the raw Object
        // array from the selection.
        params.put("time", keys);
        jobInfo.setParams(params);
        //2. 构建弹出表单
        //1）设置弹出页面的回调函数
        CloseCallBack closeCallBack = new CloseCallBack(this, "taskcloseback");
        //2）构建相对方任务参数
        JobFormInfo clientJobInfo = new JobFormInfo(jobInfo);
        //3）设置可以在后台进行任务执行
        clientJobInfo.setCanBackground(true);
        // closedCallBack checks for the action id taskcloseback to pass the job result to
        // taskCallBack.
        clientJobInfo.setCloseCallBack(closeCallBack);
        //3. 调用 JobForm 完成弹出表单并提交点调任务
        JobForm.dispatch(clientJobInfo, getView());
    }

    /**
     * 业务逻辑完成后等同于回调业务,将返回值放入里面,形参是关闭窗口传递的参数
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The return data is cast to a map before the action id is examined; the task branch
        // passes the raw object on, and the blacklist branch needs a non-empty map.
        Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
        if ("taskcloseback".equals(closedCallBackEvent.getActionId())) {
            taskCallBack(closedCallBackEvent.getReturnData());
        } else if (null != returnData && !returnData.isEmpty() &&
                (closedCallBackEvent.getActionId().equals("fxyz_removeblacklist") ||
                        closedCallBackEvent.getActionId().equals("fxyz_moveblacklist"))) {
            // The id returned by the dialog, not the list selection, decides which fxyz_otherside
            // record is loaded; if none is found, nothing is saved and no message is shown.
            final DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(returnData.get("id"), "fxyz_otherside");
            if (dynamicObject != null) {
                dynamicObject.set("fxyz_blacklist", (Boolean) returnData.get("state"));
                //新增黑名单操作日志
                DynamicObjectCollection entitys = dynamicObject.getDynamicObjectCollection("fxyz_blacklistlog");
                final DynamicObject dynamicObj = entitys.addNew();
                //设置操作人
                dynamicObj.set("fxyz_operator", UserServiceHelper.getCurrentUserId());
                dynamicObj.set("fxyz_operationtime", new Date());
                // The log stores 0 for a move into the blacklist (state true) and 1 for a removal,
                // while the header flag fxyz_blacklist takes the boolean itself.
                dynamicObj.set("fxyz_operatestate", (Boolean) returnData.get("state") ? "0" : "1");
                dynamicObj.set("fxyz_operationlog", returnData.get("blacklist"));
                // The header flag and the new log row are saved together in one save of the whole
                // record.
                SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                getView().showSuccessNotification("操作成功!");
            }

        }
    }

    /**
     * 更新相对方信息调任务执行结果回调函数
     *
     * @param returnData 返回数据
     */
    @SuppressWarnings("unchecked")
    private void taskCallBack(Object returnData) {
        //弹出表单返回为null，什么都不用做
        if (returnData == null) {
            return;
        }
        //数据格式为MAP
        if (returnData instanceof Map) {
            Map<String, Object> result = (Map<String, Object>) returnData;
            // Only a map holding a non-blank taskinfo string is handled; any other shape is
            // ignored without a message.
            if (result.containsKey("taskinfo")) {
                String taskInfoStr = (String) result.get("taskinfo");
                if (StringUtils.isNotBlank(taskInfoStr)) {
                    //反序列化获取任务执行结果
                    TaskInfo taskInfo = SerializationUtils.fromJsonString(taskInfoStr, TaskInfo.class);
                    //任务执行完成
                    if (taskInfo.isTaskEnd()) {
                        String data = taskInfo.getData();
                        getView().showMessage(data);
                    }
                }

            }
        }

    }

    /**
     * 设置过滤条件默认值
     */
    @Override
    public void filterContainerInit(FilterContainerInitArgs e) {
        super.filterContainerInit(e);
        // Defaults are set only when the list is opened with a labelap custom parameter; rating is
        // the fxyz_rating parameter, compared against a fixed text further down.
        String labelap = this.getView().getFormShowParameter().getCustomParam("labelap");
        String rating = this.getView().getFormShowParameter().getCustomParam("fxyz_rating");
        if (labelap != null) {
            List<FilterColumn> filterColumnList = e.getFilterContainerInitEvent().getCommonFilterColumns();
            if (filterColumnList.size() > 0) {
                filterColumnList.forEach(t -> {
                    System.out.println(t.getFieldName());
                    if ("createtime".equals(t.getFieldName())) {
                        SimpleDateFormat f = new SimpleDateFormat("yyyy");
                        String sDate = f.format(new Date());
                        // The year comes from formatting today with pattern yyyy and parsing it to
                        // an int. DateUtil turns it into the first and last day of that year,
                        // giving createtime a two-value range default.
                        int i = Integer.parseInt(sDate);
                        String currYearFirst = DateUtil.formatDate(DateUtil.getYearFirst(i));
                        String currYearLast = DateUtil.formatDate(DateUtil.getYearLast(i));
                        t.setDefaultValues(new Object[]{currYearFirst,currYearLast});
                    } else if ("status".equals(t.getFieldName())) {
                        t.setDefaultValues(new Object[]{"C"});
                    }else if ("enable".equals(t.getFieldName())) {
                        t.setDefaultValues(new Object[]{"1"});
                    }else if ("fxyz_rating".equals(t.getFieldName()) && !rating.equals("不设置")) {
                        t.setDefaultValues(new Object[]{" "});
                    }
                });
            }
        }
    }
}
