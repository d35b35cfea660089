/*
 * Makes four contract row operations on a list run on exactly one selected bill, and only after a
 * yes/no confirmation; it also opens a related list after any of four list operations succeeds.
 * beforeDoOperation cancels the first attempt and shows a confirm box whose callback id is the
 * operation key. confirmCallBack then re-invokes the same operation with the afterconfirm option
 * variable, which lets the second pass through beforeDoOperation go ahead. afterDoOperation
 * derives a form id from a list operation key and passes the selected primary keys and the current
 * bill form id as custom parameters. The two static maps are the lookup tables for both flows.
 */
package lbht.basic.business.formplugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;

public class ContractBusinessListPlugin extends AbstractListPlugin{

	/**
	 * Option variable name that marks an operation as already confirmed; confirmCallBack sets it
	 * and beforeDoOperation tests for it.
	 */
	private static final String OPPARAM_AFTERCONFIRM = "afterconfirm";

	/**
	 * 合同源单列表操作事件处理
	 */
	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		// With no selected rows, neither the single-bill check nor the confirmation applies, so
		// the operation proceeds unchanged.
		if(args.getListSelectedData()==null || args.getListSelectedData().size() == 0) {
			return;
		}
		//控制业务操作只能单张单据操作
		FormOperate  operate = (FormOperate) args.getSource();
		Map<String,String> businessOp = getBusinessOp();
		// Only keys found in getBusinessOp are guarded here; every other operation passes through
		// untouched.
		if(businessOp.get(operate.getOperateKey()) != null) {
			if(args.getListSelectedData().getPrimaryKeyValues().length>1){
				getView().showTipNotification(ResManager.loadKDString("仅支持单张单据操作，请选择1张单据。", "ContractBusinessListPlugin_0", "lbht-basic-business-formplugin"));
				args.setCancel(true);
				return;
			}
			RefObject<String> afterConfirm = new RefObject<String>();
			// On the first attempt the option carries no marker, so the operation is cancelled and
			// re-run later from confirmCallBack. Without this test the confirm box would reopen on
			// every re-run. The single-bill check above still runs on the re-run.
			if(!operate.getOption().tryGetVariableValue(OPPARAM_AFTERCONFIRM, afterConfirm)){
				ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(operate.getOperateKey(), this);
				// The confirm text embeds the action phrase mapped to this operation key.
				String confirmTip = ResManager.loadKDString("是否确认要对当前单据"+businessOp.get(operate.getOperateKey())+"?", "ContractBusinessListPlugin_1", "lbht-basic-business-formplugin");
				//弹出确认框
				getView().showConfirm(confirmTip, MessageBoxOptions.YesNo, ConfirmTypes.Default, confirmCallBacks);
				args.setCancel(true);
			}	
		}
	}
	
	/**
	 * 合同源单列表确认回调事件处理
	 */
	@Override
	public void confirmCallBack(MessageBoxClosedEvent evt) {
		super.confirmCallBack(evt);
		Map<String,String> businessOp = getBusinessOp();
		// The callback id is the operation key given to the listener in beforeDoOperation, so only
		// confirms raised there are handled; a No answer leaves the operation cancelled.
		if(businessOp.get(evt.getCallBackId()) != null) {
			if(evt.getResult() == MessageBoxResult.Yes){
				OperateOption operateOption =OperateOption.create();
				operateOption.setVariableValue(OPPARAM_AFTERCONFIRM, "true");
				// Re-runs the operation with the marker set, so beforeDoOperation skips the
				// confirm box this time.
				this.getView().invokeOperation(evt.getCallBackId(),operateOption);
			}	
		}
	}
	
	
	/**
	 * 合同源单列表操作后，打开相应关联单据列表
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		IListView listview = (IListView) this.getView();	
		if(args.getOperationResult() != null && args.getOperationResult().isSuccess()) {
			Map<String,String> businessOp = getBusinessOp();
			Map<String,String> businessOpList = getBusinessOpList();
			if((businessOp.get(args.getOperateKey()) == null) && (businessOpList.get(args.getOperateKey()) != null)) {
				//拿到合同源单转单后对应的单据
				//获取当前选中行ID数组
				Object[] objs = this.getSelectedRows().getPrimaryKeyValues();
				// Strips the four-character "list" suffix and adds the prefix, e.g.
				// "relieveconlist" becomes "relievecon", then "fxyz_relievecon".
				String formId = "fxyz_"+args.getOperateKey().substring(0, args.getOperateKey().length()-4);
				ListShowParameter showParam = new ListShowParameter();
				showParam.setBillFormId(formId);
				showParam.setCaption(businessOpList.get(args.getOperateKey()));
				showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
				// srcbillids is set only when rows are selected;
				// ContractBusinessTemplateListPlugin.setFilter reads this key and
				// fxyz_srcbillentity to narrow its rows.
				if(objs.length>0) {
					showParam.setCustomParam("srcbillids", objs);
				}
				showParam.setCustomParam("fxyz_srcbillentity", listview.getBillFormId());
				this.getView().showForm(showParam);
			}
		}
	}
	
	
	/**
	 * 合同业务中行操作与单据标识对应关系
	 */
	protected static Map<String,String> getBusinessOp(){
		// Builds a new map on each call; keys are guarded operation keys, values are the action
		// phrases used in the confirm text.
		Map<String, String> businessOp = new HashMap<String,String>();
		businessOp.put("relievecon", "进行合同解除");
		businessOp.put("cancelcon", "进行合同作废");
		businessOp.put("sideagree", "生成补充协议");
		businessOp.put("termagree", "生成终止协议");
		return businessOp;
	}
	
	/**
	 * 合同业务中列表操作与列表标题对应关系
	 */
	protected static Map<String,String> getBusinessOpList(){
		// Keys are list operation keys ending in "list", and values become the caption of the
		// opened list tab.
		Map<String, String> businessOp = new HashMap<String,String>();
		businessOp.put("relieveconlist", "合同解除列表");
		businessOp.put("cancelconlist", "合同作废列表");
		businessOp.put("sideagreelist", "补充协议列表");
		businessOp.put("termagreelist", "终止协议列表");
		return businessOp;
	}
	
}
