package lbht.basic.formplugin;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class RelativeGradeEdit extends AbstractFormPlugin{
	@Override
	public void propertyChanged(PropertyChangedArgs e) {		
		super.propertyChanged(e);				
		String property = e.getProperty().getName();			
		if(property.equals("fxyz_rgrade")) { //查询征信信息
			ChangeData[] changeData = e.getChangeSet();
			DynamicObject changedata = (DynamicObject)changeData[0].getNewValue(); //选择列改变的对象
			DynamicObject otherside = changedata == null ? null : BusinessDataServiceHelper.loadSingle(changedata.getString("id"),"fxyz_otherside"); //关系人信息表单				
			//删除所有分表			
			this.getModel().deleteEntryData("fxyz_untrustworthy"); //失信信息			
			this.getModel().deleteEntryData("fxyz_untrustworthyperson"); //执行人信息
			this.getModel().deleteEntryData("fxyz_administrativepenal"); //行政处罚信息
			this.getModel().deleteEntryData("fxyz_abnormaloperation"); //异常经营信息
			this.getModel().deleteEntryData("fxyz_legalaction"); //法律诉讼信息
			this.getModel().deleteEntryData("fxyz_legalproceedings"); //诉讼案件当事人
			this.getModel().deleteEntryData("fxyz_legalactiondetails"); //诉讼审案信息
			
			//刷新实体			
			this.getView().updateView("fxyz_untrustworthy"); //失信信息
			this.getView().updateView("fxyz_untrustworthyperson"); //执行人信息
			this.getView().updateView("fxyz_administrativepenal"); //行政处罚信息
			this.getView().updateView("fxyz_abnormaloperation"); //异常经营信息
			this.getView().updateView("fxyz_legalaction"); //法律诉讼信息
			this.getView().updateView("fxyz_legalproceedings"); //诉讼案件当事人
			this.getView().updateView("fxyz_legalactiondetails"); //诉讼审案信息

			if(otherside != null) {
				System.err.println(otherside);
						
				DynamicObject dataEntity = this.getModel().getDataEntity(true); //获取主数据包
				
				DynamicObjectCollection dishonest = otherside.getDynamicObjectCollection("fxyz_dishonest"); //失信信息
				if(dishonest != null && dishonest.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_untrustworthy"); //失信信息
					for(int j = 0;j < dishonest.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						dynamicObject.set("fxyz_disrupttypename", ((DynamicObject)dishonest.get(j)).get("fxyz_disrupttypename"));
						dynamicObject.set("fxyz_courtname", ((DynamicObject)dishonest.get(j)).get("fxyz_courtname"));
						dynamicObject.set("fxyz_dishonesttype", ((DynamicObject)dishonest.get(j)).get("fxyz_dishonesttype"));
						dynamicObject.set("fxyz_gistunit", ((DynamicObject)dishonest.get(j)).get("fxyz_gistunit"));
						dynamicObject.set("fxyz_cardnum", ((DynamicObject)dishonest.get(j)).get("fxyz_cardnum"));
						dynamicObject.set("fxyz_performance", ((DynamicObject)dishonest.get(j)).get("fxyz_performance"));
						dynamicObject.set("fxyz_casecode", ((DynamicObject)dishonest.get(j)).get("fxyz_casecode"));
						dynamicObject.set("fxyz_businessentity", ((DynamicObject)dishonest.get(j)).get("fxyz_businessentity"));
						dynamicObject.set("fxyz_gistid", ((DynamicObject)dishonest.get(j)).get("fxyz_gistid") );
						dynamicObject.set("fxyz_regdate", ((DynamicObject)dishonest.get(j)).get("fxyz_regdate"));
						dynamicObject.set("fxyz_unperformpart_tag", ((DynamicObject)dishonest.get(j)).get("fxyz_unperformpart_tag"));
						dynamicObject.set("fxyz_duty_tag", ((DynamicObject)dishonest.get(j)).get("fxyz_duty_tag") );
						dynamicObject.set("fxyz_areaname", ((DynamicObject)dishonest.get(j)).get("fxyz_areaname"));
						dynamicObject.set("fxyz_performedpart", ((DynamicObject)dishonest.get(j)).get("fxyz_performedpart"));
						dynamicObject.set("fxyz_performedpart_tag", ((DynamicObject)dishonest.get(j)).get("fxyz_performedpart_tag") );
						dynamicObject.set("fxyz_iname", ((DynamicObject)dishonest.get(j)).get("fxyz_iname"));
						dynamicObject.set("fxyz_unperformpart", ((DynamicObject)dishonest.get(j)).get("fxyz_unperformpart"));
						dynamicObject.set("fxyz_duty", ((DynamicObject)dishonest.get(j)).get("fxyz_duty"));
						dynamicObject.set("fxyz_publishdate", ((DynamicObject)dishonest.get(j)).get("fxyz_publishdate"));
									
						DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_untrustworthyperson"); //失信人员
						DynamicObjectCollection dishoneststaff = ((DynamicObject)dishonest.get(j)).getDynamicObjectCollection("fxyz_dishoneststaff"); //下拉下的人员信息
						
						for(int k = 0;k < dishoneststaff.size();k++) {
							DynamicObject subRowObj = subRowObjs.addNew();
							subRowObj.set("fxyz_role", ((DynamicObject)dishoneststaff.get(k)).get("fxyz_role"));
							subRowObj.set("fxyz_code", ((DynamicObject)dishoneststaff.get(k)).get("fxyz_code"));
							subRowObj.set("fxyz_name", ((DynamicObject)dishoneststaff.get(k)).get("fxyz_name"));
						}					
					}
				}
				
				DynamicObjectCollection punishmentinfo = otherside.getDynamicObjectCollection("fxyz_punishmentinfo"); //行政处罚信息
				if(punishmentinfo != null && punishmentinfo.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_administrativepenal"); //行政处罚信息
					for(int j = 0;j < punishmentinfo.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						dynamicObject.set("fxyz_remark", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_remark"));
						dynamicObject.set("fxyz_departmentname", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_departmentname"));
						dynamicObject.set("fxyz_punishstatus", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_punishstatus"));
						dynamicObject.set("fxyz_reason_tag", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_reason_tag"));
						dynamicObject.set("fxyz_punishtype", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_punishtype"));
						dynamicObject.set("fxyz_evidence", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_evidence"));
						dynamicObject.set("fxyz_punishnumber", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_punishnumber"));
						dynamicObject.set("fxyz_source", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_source"));
						dynamicObject.set("fxyz_content_tag", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_content_tag"));

						dynamicObject.set("fxyz_typesecond", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_typesecond"));
						dynamicObject.set("fxyz_punishname", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_punishname"));
						dynamicObject.set("fxyz_content", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_content"));
						dynamicObject.set("fxyz_legalpersonname", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_legalpersonname"));
						dynamicObject.set("fxyz_reason", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_reason"));
						dynamicObject.set("fxyz_decisiondate", ((DynamicObject)punishmentinfo.get(j)).get("fxyz_decisiondate"));
					}
				}

				DynamicObjectCollection abnormal = otherside.getDynamicObjectCollection("fxyz_abnormal"); //异常经营信息
				if(abnormal != null && abnormal.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_abnormaloperation"); //异常经营信息
					for(int j = 0;j < abnormal.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						dynamicObject.set("fxyz_putdate", ((DynamicObject)abnormal.get(j)).get("fxyz_putdate"));
						dynamicObject.set("fxyz_removedate", ((DynamicObject)abnormal.get(j)).get("fxyz_removedate"));
						dynamicObject.set("fxyz_removereason_tag", ((DynamicObject)abnormal.get(j)).get("fxyz_removereason_tag"));
						dynamicObject.set("fxyz_putdepartment", ((DynamicObject)abnormal.get(j)).get("fxyz_putdepartment"));
						dynamicObject.set("fxyz_putreason", ((DynamicObject)abnormal.get(j)).get("fxyz_putreason"));
						dynamicObject.set("fxyz_removereason", ((DynamicObject)abnormal.get(j)).get("fxyz_removereason"));
						dynamicObject.set("fxyz_removedepartment", ((DynamicObject)abnormal.get(j)).get("fxyz_removedepartment"));
						dynamicObject.set("fxyz_putreason_tag", ((DynamicObject)abnormal.get(j)).get("fxyz_putreason_tag"));
					}
				}
				
				DynamicObjectCollection lawsuit = otherside.getDynamicObjectCollection("fxyz_lawsuit"); //诉讼信息
				if(lawsuit != null && lawsuit.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_legalaction"); //法律诉讼信息
					for(int j = 0;j < lawsuit.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						
						dynamicObject.set("fxyz_title", ((DynamicObject)lawsuit.get(j)).get("fxyz_title"));
						dynamicObject.set("fxyz_relevantid", ((DynamicObject)lawsuit.get(j)).get("fxyz_relevantid"));
						dynamicObject.set("fxyz_uuid", ((DynamicObject)lawsuit.get(j)).get("fxyz_uuid"));
						dynamicObject.set("fxyz_casemoney", ((DynamicObject)lawsuit.get(j)).get("fxyz_casemoney"));
						dynamicObject.set("fxyz_doctype", ((DynamicObject)lawsuit.get(j)).get("fxyz_doctype"));
						
						//将对应字符串日期转为date类型并赋值
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						try {
							if(((DynamicObject)lawsuit.get(j)).get("fxyz_submittime") != null) {
								dynamicObject.set("fxyz_submittime", sdf.parse(((DynamicObject)lawsuit.get(j)).get("fxyz_submittime").toString()));
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
						}						
						dynamicObject.set("fxyz_judgetime", ((DynamicObject)lawsuit.get(j)).get("fxyz_judgetime"));
						dynamicObject.set("fxyz_casereason", ((DynamicObject)lawsuit.get(j)).get("fxyz_casereason"));
						dynamicObject.set("fxyz_lawsuith5url", ((DynamicObject)lawsuit.get(j)).get("fxyz_lawsuith5url"));
						dynamicObject.set("fxyz_lawsuiturl", ((DynamicObject)lawsuit.get(j)).get("fxyz_lawsuiturl"));
						dynamicObject.set("fxyz_caseno", ((DynamicObject)lawsuit.get(j)).get("fxyz_caseno"));
						dynamicObject.set("fxyz_casetype", ((DynamicObject)lawsuit.get(j)).get("fxyz_casetype"));
						dynamicObject.set("fxyz_court", ((DynamicObject)lawsuit.get(j)).get("fxyz_court"));
						
						DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_legalactiondetails"); //法律诉讼审案信息
						DynamicObjectCollection sublawsuitdetail = ((DynamicObject)lawsuit.get(j)).getDynamicObjectCollection("fxyz_sublawsuitdetail"); //下拉下的审案信息							
						for(int k = 0;k < sublawsuitdetail.size();k++) {
							DynamicObject subRowObj = subRowObjs.addNew();
							subRowObj.set("fxyz_lawfirms_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawfirms_tag"));
							subRowObj.set("fxyz_defendantreplyoffirs", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_defendantreplyoffirs"));
							subRowObj.set("fxyz_courtinspect", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtinspect"));
							subRowObj.set("fxyz_companies", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_companies"));
							subRowObj.set("fxyz_courtinspect_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtinspect_tag"));
							subRowObj.set("fxyz_lawsuitcourt", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawsuitcourt"));
							subRowObj.set("fxyz_defendantreply_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_defendantreply_tag"));
							subRowObj.set("fxyz_judgeresult", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_judgeresult"));
							subRowObj.set("fxyz_trialassistperson", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_trialassistperson"));
							subRowObj.set("fxyz_appellantrequest_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_appellantrequest_tag"));
							subRowObj.set("fxyz_lawfirms", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawfirms"));
							subRowObj.set("fxyz_plaintiffrequest", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintiffrequest"));
							subRowObj.set("fxyz_appelleearguing_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_appelleearguing_tag"));
							subRowObj.set("fxyz_companies_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_companies_tag"));
							subRowObj.set("fxyz_judgedate", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_judgedate"));
							subRowObj.set("fxyz_trialprocedure", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_trialprocedure"));
							subRowObj.set("fxyz_defendantreplyoffirs_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_defendantreplyoffirs_tag"));
							subRowObj.set("fxyz_courtconsider", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtconsider"));
							subRowObj.set("fxyz_courtconsideroffirst", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtconsideroffirst"));
							subRowObj.set("fxyz_appellantrequest", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_appellantrequest"));
							subRowObj.set("fxyz_lawsuitdoctype", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawsuitdoctype"));
							subRowObj.set("fxyz_courtinspectoffirst", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtinspectoffirst"));
							subRowObj.set("fxyz_courtconsideroffirst_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtconsideroffirst_tag"));
							subRowObj.set("fxyz_lawsuitcasetype", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawsuitcasetype"));
							subRowObj.set("fxyz_url", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_url"));
							subRowObj.set("fxyz_defendantreply", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_defendantreply"));
							subRowObj.set("fxyz_plaintiffrequest", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintiffrequest"));
							subRowObj.set("fxyz_plaintiffrequestoffi", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintiffrequestoffi"));
							subRowObj.set("fxyz_judgeresult_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_judgeresult_tag"));
							subRowObj.set("fxyz_trialperson_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_trialperson_tag"));
							subRowObj.set("fxyz_courtinspectoffirst_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtinspectoffirst_tag"));
							subRowObj.set("fxyz_plaintiffrequestoffi_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintiffrequestoffi_tag"));
							subRowObj.set("fxyz_plaintext", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintext"));
							subRowObj.set("fxyz_plaintext_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintext_tag"));
							subRowObj.set("fxyz_lawsuitcaseno", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawsuitcaseno"));
							subRowObj.set("fxyz_lawsuituuid", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawsuituuid"));
							subRowObj.set("fxyz_trialprocedure_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_trialprocedure_tag"));
							subRowObj.set("fxyz_appellor", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_appellor"));
							subRowObj.set("fxyz_trialperson", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_trialperson"));
							subRowObj.set("fxyz_appelleearguing", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_appelleearguing"));
							subRowObj.set("fxyz_courtconsider_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_courtconsider_tag"));
							subRowObj.set("fxyz_lawsuittitle", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_lawsuittitle"));
							subRowObj.set("fxyz_plaintiffrequest_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_plaintiffrequest_tag"));
							subRowObj.set("fxyz_appellor_tag", ((DynamicObject)sublawsuitdetail.get(k)).get("fxyz_appellor_tag"));
						}				

						DynamicObjectCollection subRowObjsl = dynamicObject.getDynamicObjectCollection("fxyz_legalproceedings"); //法律诉讼当事人
						DynamicObjectCollection lawsuicasepersons = ((DynamicObject)lawsuit.get(j)).getDynamicObjectCollection("fxyz_lawsuicasepersons"); //下拉下的当事人信息
						if(lawsuicasepersons != null && lawsuicasepersons.size() > 0) {
							for(int k = 0;k < lawsuicasepersons.size();k++) {
								DynamicObject subRowObj = subRowObjsl.addNew();
								subRowObj.set("fxyz_gid", ((DynamicObject)lawsuicasepersons.get(k)).get("fxyz_gid"));
								subRowObj.set("fxyz_result", ((DynamicObject)lawsuicasepersons.get(k)).get("fxyz_result"));
								subRowObj.set("fxyz_casepersonstype", ((DynamicObject)lawsuicasepersons.get(k)).get("fxyz_casepersonstype"));
								subRowObj.set("fxyz_emotion", ((DynamicObject)lawsuicasepersons.get(k)).get("fxyz_emotion"));
								subRowObj.set("fxyz_casepersonsrole", ((DynamicObject)lawsuicasepersons.get(k)).get("fxyz_casepersonsrole"));
								subRowObj.set("fxyz_casepersonsname", ((DynamicObject)lawsuicasepersons.get(k)).get("fxyz_casepersonsname"));
							}
						}
					}
				}		

				//刷新实体			
				this.getView().updateView("fxyz_untrustworthy"); //失信信息				
				this.getModel().getEntryEntity("fxyz_untrustworthy"); //失信信息
				this.getView().updateView("fxyz_untrustworthyperson"); //执行人信息
				this.getView().updateView("fxyz_administrativepenal"); //行政处罚信息
				this.getView().updateView("fxyz_abnormaloperation"); //异常经营信息
				this.getView().updateView("fxyz_legalaction"); //法律诉讼信息
				this.getView().updateView("fxyz_legalproceedings"); //诉讼案件当事人
				this.getView().updateView("fxyz_legalactiondetails"); //诉讼审案信息
			}
		}
	}		

	/**
	 * 审核后根据评估结果更新关系人评级
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String key = operate.getOperateKey();
		if (key.equalsIgnoreCase("audit")) {
			DynamicObject rgrade = (DynamicObject) this.getModel().getValue("fxyz_rgrade");//获取法人主信息
			if (rgrade!=null) {
				Object evaluationresults = this.getModel().getValue("fxyz_evaluationresults");
                 if (evaluationresults!=null) {
                	                                      
                	 String fxyz_rating="";               	 
                	 if (evaluationresults.toString().equalsIgnoreCase("A")) {
                		 fxyz_rating="0";
 					} else if(evaluationresults.toString().equalsIgnoreCase("B")){
 						fxyz_rating="1";
 					}
 					else if(evaluationresults.toString().equalsIgnoreCase("C")){
 						fxyz_rating="2";
 					}
 					else if(evaluationresults.toString().equalsIgnoreCase("D")){
 						fxyz_rating="3";
 					}
 					else{
 						fxyz_rating="4";
 					}
                	 rgrade.set("fxyz_rating", fxyz_rating);
                	 SaveServiceHelper.update(rgrade);
				}
			}				
		} 
	}
}
