/*
 * List plugin for contract bills. It narrows the list with custom parameters given when the list
 * is opened (billno, maincontractbillno, bizType) and preselects the department filter with the
 * current user's departments. The toolbar buttons for viewing subcontracts, renewal and permission
 * change check the selection before they act, and submit checks the signing mechanism and
 * attachments of each selected row. beforeShowBill opens bills in status C, E or H read-only and
 * requires a business type that resolves before a new bill opens. The permission-change dialog's
 * close callback and the recalleip operation both clear the selection in billlistap and refresh
 * it.
 */
package lbht.basic.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.AbstractListView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

public class ContractDraftingTemplateListPlugin extends AbstractListPlugin {
	
	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		//若是从主合同列表下查看子合同，则隐藏查看子合同按钮
		if(getView().getFormShowParameter().getCustomParam("maincontractbillno")!=null) {
			getView().setVisible(false, "fxyz_viewsubcontract");
		}
	}
	
	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {
		// The department filter is preselected with the id of each department of the current user;
		// a user with no departments gets an empty default array.
		FilterColumn departmentfilter = args.getFilterColumn("fxyz_department.name");
		Set<String> orgIds=new HashSet<>();
		DynamicObjectCollection userDepts=UserServiceHelper.getCurrentUserDepts("id", false);
		for(DynamicObject userDept:userDepts) {
			orgIds.add(userDept.getString("id"));
		}
		// 部门过滤

		departmentfilter.setDefaultValues(orgIds.toArray());
	}

 
    
	@Override
	public void beforeItemClick(BeforeItemClickEvent evt) {
		super.beforeItemClick(evt);
		// Cancelling evt stops the standard click handling, and each failing check breaks out
		// right after it cancels.
		switch (evt.getItemKey()) {
		case "fxyz_viewsubcontract":
			// Primary keys go into a set so that duplicate rows for one bill count once, and
			// exactly one distinct bill must be selected.
			Set<Object> set=new HashSet<>();
			for (ListSelectedRow obj : getSelectedRows()) {
				set.add(obj.getPrimaryKeyValue());
			}
			if(set.size()!=1) {
				getView().showTipNotification("请选择一条主合同数据!");
				evt.setCancel(true);
				break;
			}
			IListView ilv = (IListView) this.getView();
			// Only a bill whose fxyz_masterslave is the string "0" is accepted as a main contract;
			// any other value cancels the click.
			DynamicObject contbill = QueryServiceHelper.queryOne(ilv.getBillFormId(), "id,billno,fxyz_maincontract,fxyz_masterslave", new QFilter[] {
					new QFilter("id", QCP.equals,getSelectedRows().get(0).getPrimaryKeyValue()),
			});
			if(!"0".equals(contbill.getString("fxyz_masterslave")))
			{
				getView().showTipNotification("请选择主合同数据!");
				evt.setCancel(true);
				break;
			}
			// The child list uses the form id held in this list's own billFormId custom parameter,
			// and setFilter in the new list keeps only rows whose fxyz_maincontract equals this
			// bill number.
			ListShowParameter listShowParameter = new ListShowParameter();
			listShowParameter.setBillFormId(getView().getFormShowParameter().getCustomParam("billFormId"));
			listShowParameter.setCustomParam("maincontractbillno" ,contbill.getString("billno"));
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            getView().showForm(listShowParameter);
			break;
		case "fxyz_contractrenewal":
			if(getSelectedRows().size()!=1) {
				getView().showTipNotification("请选择一条合同数据!");
				evt.setCancel(true);
				break;
			}
			// Messages from failed rules are joined into tipStr, and a non-empty result blocks the
			// renewal.
			String tipStr="";
			IListView ilvr = (IListView) this.getView();
			
			// Loads the audited (status C), enabled rule set for the contractrenewal business; if
			// there is none, renewal passes with no checks.
			DynamicObject contractstatuscon=BusinessDataServiceHelper.loadSingleFromCache("fxyz_contractstatuscon", new QFilter[] {
					new QFilter("status", QCP.equals, "C"),
					new QFilter("enable", QCP.equals, "1"),
					new QFilter("fxyz_contractbuss", QCP.equals, "contractrenewal"),
			});
			if(contractstatuscon!=null) {
				DynamicObjectCollection contractrules=contractstatuscon.getDynamicObjectCollection("fxyz_contractrules");
				for (DynamicObject contractrule:contractrules) {
					DynamicObject src=
			                BusinessDataServiceHelper.loadSingleFromCache(getSelectedRows().get(0).getPrimaryKeyValue(), ilvr.getBillFormId());
					// Each rule names a field of the selected contract and compares its string
					// value with the rule's value; operators other than = and != are ignored.
					String contractruleval=contractrule.getString("fxyz_controlfield");
					String srcval=src.getString(contractruleval);
					String operatorval=contractrule.getString("fxyz_comparisonval");
					switch(contractrule.getString("fxyz_operator")) {
					case "=":
						if(!srcval.equals(operatorval)) {
							tipStr+=contractrule.getString("fxyz_describe");
						}
						break;
					case "!=":
						if(srcval.equals(operatorval)) {
							tipStr+=contractrule.getString("fxyz_describe");
						}
						break;
					}
				}
			}
			if(tipStr.length()>0) {
				getView().showTipNotification(tipStr);
				evt.setCancel(true);
				break;
			}
			// The renewal flag and the source bill id are written to the page cache as strings
			// only after every rule has passed.
			this.getPageCache().put("contractrenewal","true");
			this.getPageCache().put("sourcebillid", getSelectedRows().get(0).getPrimaryKeyValue().toString());
			break;
		case "fxyz_orgpermchange": // 权限变更
			// 添加校验
			ListSelectedRowCollection rows = getSelectedRows();
			if (rows.isEmpty()) {
				getView().showTipNotification(
						ResManager.loadKDString("请选择要执行的数据。", "BaseDataListPlugin_14", "lbht-contract-formplugin"));
				evt.setCancel(true);
				break;
			}
			Map<String, Object> params = new HashMap<>(16);
			String entityName = getEntityNumber();
			List<Long> ids = new ArrayList<>(rows.size());
			rows.forEach(row -> {
				// The cast assumes long primary keys; other key types fail with a
				// ClassCastException.
				ids.add((Long) row.getPrimaryKeyValue());
			});
			// The creating org is read from the first selected row only and sent for all ids.
			DynamicObject data = BusinessDataServiceHelper.loadSingle(ids.get(0), entityName, "org");
			DynamicObject createOrg = data.getDynamicObject("org");
			params.put("ids", ids);
			params.put("createOrg", createOrg.getPkValue());
			params.put("appid", getView().getFormShowParameter().getAppId());
			params.put("objecttype", entityName);
			params.put("entitynumber", getEntityNumber());
			// The callback id must match the string that closedCallBack compares against.
			CloseCallBack callBack = new CloseCallBack(this, "permChangeCallBack");
			this.showForm("fxyz_orgpermchangepage", params, callBack, ShowType.Modal);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		switch (operateKey) {
			case "submit":
				IListView ilv = (IListView) this.getView();
				// Bills of form fxyz_cancelcon skip all submit checks.
				if(!"fxyz_cancelcon".equals(ilv.getBillFormId())) {
					// Rows are checked in order; the first failing row cancels the whole submit
					// and shows only its own message.
					for (ListSelectedRow row : getSelectedRows()) {
						DynamicObject contract = BusinessDataServiceHelper.loadSingleFromCache(row.getPrimaryKeyValue(),
								ilv.getBillFormId());
						// Only the OFFLINE signing mechanism can be submitted from the list.
						if(!"OFFLINE".equals(contract.getString("fxyz_sign_mechanism"))) {
							this.getView().showTipNotification("请进入单据详情内确认签署规则后提交！");
							args.setCancel(true);
							return;
						}
						// Sample contracts need a body document URL, and other contracts need at
						// least one file in attachmentpanel; change contracts skip both checks.
						if(contract.getBoolean("fxyz_issample")&& !contract.getBoolean("fxyz_changecontract")) {
							String contdocurl=contract.getString("fxyz_contdocurl");
							if(contdocurl==null||"".equals(contdocurl)) {
								this.getView().showTipNotification("编号为"+contract.getString("billno")+"的数据，请保存合同正文附件!");
								args.setCancel(true);
								return;
							}
						}
						else{
							List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(ilv.getBillFormId(),
									row.getPrimaryKeyValue(), "attachmentpanel");
							if(attachments.size()==0&& !contract.getBoolean("fxyz_changecontract")) {
								this.getView().showTipNotification("编号为"+contract.getString("billno")+"的数据，请上传合同附件!");
								args.setCancel(true);
								return;
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * When params or closeCallBack is null, it is simply left unset on the show parameter.
	 */
	private void showForm(String formId, Map<String, Object> params, CloseCallBack closeCallBack, ShowType showType) {
		FormShowParameter param = new FormShowParameter();
		param.getOpenStyle().setShowType(showType);
		param.setFormId(formId);
		if (params != null) {
			param.setCustomParams(params);
		}
		if (closeCallBack != null) {
			param.setCloseCallBack(closeCallBack);
		}
		this.getView().showForm(param);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent evt) {
		super.closedCallBack(evt);
		String callBackId = evt.getActionId();
		if ("permChangeCallBack".equals(callBackId)) {
			// 取消选中，并刷新列表
			BillList billList = this.getControl("billlistap");
			billList.clearSelection();
			billList.refresh();
		}
	}

	@Override
	public void afterDoOperation(AfterDoOperationEventArgs evt) {
		super.afterDoOperation(evt);
		String operateKey = evt.getOperateKey();
		switch (operateKey) {
		case "recalleip":
			BillList list = this.getView().getControl("billlistap");
			list.clearSelection();
			list.refresh();
			break;
		}
	}
	
	/**
	 * Resolves the list's bill form id to its entity type id through the form metadata cache; the
	 * result is the entity used to load rows and the objecttype and entitynumber parameters.
	 */
	private String getEntityNumber() {
		String entity = ((AbstractListView) this.getView()).getBillFormId();
		entity = FormMetadataCache.getFormConfig(entity).getEntityTypeId();
		return entity;
	}
	
	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);
		String billNo = getView().getFormShowParameter().getCustomParam("billno");
		if (billNo != null) {
			e.getQFilters().add(new QFilter("billno", QCP.equals, billNo));
		}
		String maincontractbillno = getView().getFormShowParameter().getCustomParam("maincontractbillno");
		if (maincontractbillno != null) {
			e.getQFilters().add(new QFilter("fxyz_maincontract", QCP.equals, maincontractbillno));
		}
		String bizTypeCode = getView().getFormShowParameter().getCustomParam("bizType");
		if (bizTypeCode != null) {
			// The bizType code must match an enabled, audited business type by number; an unknown
			// code adds no type filter, so the list is not limited by type.
			DynamicObject businessType = BusinessDataServiceHelper.loadSingle(
					"fxyz_businesstype",
					"id", 
					new QFilter[] {
							new QFilter("number", QCP.equals, bizTypeCode),
							new QFilter("enable", QCP.equals, "1"),
							new QFilter("status", QCP.equals, "C")
					});
			if(businessType != null) {
				e.getQFilters().add(new QFilter("fxyz_types", QCP.equals, businessType.getPkValue()));
			}
		} 
	}
	
	private void showSelectContract(String formId, String pk, String billFormId){
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        showParameter.setCustomParam("pk",pk);
        showParameter.setCustomParam("billFormId",billFormId);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        getView().showForm(showParameter);
    }
	
	@Override
	public void beforeShowBill(BeforeShowBillFormEvent e) {
		super.beforeShowBill(e);
		if(!BillOperationStatus.ADDNEW.equals(e.getParameter().getBillStatus())) {
			DynamicObject contract = QueryServiceHelper.queryOne(
					e.getParameter().getFormId(), 
					"id,billstatus", 
					new QFilter[] {
							new QFilter("id", QCP.equals, e.getParameter().getPkId())
					});
			
			if(contract != null && ("C".equals(contract.getString("billstatus")) || "E".equals(contract.getString("billstatus")) || "H".equals(contract.getString("billstatus")))) {
				e.getParameter().setBillStatus(BillOperationStatus.VIEW);
			}
		}
		
		// A new bill needs the list's bizType parameter resolved to a business type id, passed to
		// the form as bizTypeId; a missing or unknown code cancels the opening with a message.
		if(BillOperationStatus.ADDNEW.equals(e.getParameter().getBillStatus())) {
			String bizTypeCode = getView().getFormShowParameter().getCustomParam("bizType");
			if (bizTypeCode != null) {
				DynamicObject businessType = BusinessDataServiceHelper.loadSingle(
						"fxyz_businesstype",
						"id", 
						new QFilter[] {
								new QFilter("number", QCP.equals, bizTypeCode),
								new QFilter("enable", QCP.equals, "1"),
								new QFilter("status", QCP.equals, "C")
						});
				if(businessType != null) {
					e.getParameter().setCustomParam("bizTypeId", businessType.getPkValue());
				} else {
					getView().showTipNotification("通过编码:'"+bizTypeCode+"'找不到对应的业务类型，请检查入口参数配置!");
					e.setCancel(true);
				}
			} else {
				getView().showTipNotification("请先配置'" + getView().getFormShowParameter().getFormName() + "'合同的业务类型!");
				e.setCancel(true);
			}
		}
	}
	
}
