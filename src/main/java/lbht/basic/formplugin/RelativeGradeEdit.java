/*
 * Keeps a form's detail grids in step with a related record and writes a rating back after audit.
 * When the fxyz_rgrade field changes, seven entry grids are emptied and then refilled from the
 * fxyz_otherside record that the new value points to. Each field is copied under the same key it
 * has in the source. After an audit operation, the letter in fxyz_evaluationresults is turned into
 * a numeric code and saved onto the record referenced by fxyz_rgrade. The two handlers share
 * nothing but the form model: the first builds rows for display, and the second reads the form's
 * current field values.
 */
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
	/**
	 * Runs for every field change on the form, but only a change of fxyz_rgrade does any work.
	 * That change rebuilds all the credit grids from scratch rather than merging rows.
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs e) {		
		// The base handler runs first, so any behaviour it adds happens before the grids are
		// rebuilt.
		super.propertyChanged(e);				
		String property = e.getProperty().getName();			
		// A change to any other property falls through with no effect.
		if(property.equals("fxyz_rgrade")) { //查询征信信息
			ChangeData[] changeData = e.getChangeSet();
			// Only the first entry of the change set is read. Its new value is the selected
			// reference object, or null when the field has been cleared.
			DynamicObject changedata = (DynamicObject)changeData[0].getNewValue(); //选择列改变的对象
			// The full fxyz_otherside record is loaded by the selected object's id, so its nested
			// collections are available below. When the field was cleared, no load happens and
			// otherside stays null.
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

			// With no related record the method ends here, and the grids have already been cleared
			// and redrawn as empty.
			if(otherside != null) {
				System.err.println(otherside);
						
				// New rows are appended to entry collections taken from this data entity, which is
				// why the later updateView calls can show them.
				DynamicObject dataEntity = this.getModel().getDataEntity(true); //获取主数据包
				
				DynamicObjectCollection dishonest = otherside.getDynamicObjectCollection("fxyz_dishonest"); //失信信息
				// A missing or empty source collection skips the block and leaves the target grid
				// empty after the earlier clear.
				if(dishonest != null && dishonest.size() > 0) {
					// The source collection is fxyz_dishonest, but the target grid key is
					// fxyz_untrustworthy. Only the field keys inside each row match.
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_untrustworthy"); //失信信息
					// Each source row produces exactly one new grid row, in the same order.
					for(int j = 0;j < dishonest.size();j++) {
						// addNew appends a blank row to the collection and returns it, so the set
						// calls below fill that row.
						DynamicObject dynamicObject = entitys.addNew();
						// Values are copied unchanged under the same key, with no conversion or
						// validation.
						dynamicObject.set("fxyz_disrupttypename", dishonest.get(j).get("fxyz_disrupttypename"));
						dynamicObject.set("fxyz_courtname", dishonest.get(j).get("fxyz_courtname"));
						dynamicObject.set("fxyz_dishonesttype", dishonest.get(j).get("fxyz_dishonesttype"));
						dynamicObject.set("fxyz_gistunit", dishonest.get(j).get("fxyz_gistunit"));
						dynamicObject.set("fxyz_cardnum", dishonest.get(j).get("fxyz_cardnum"));
						dynamicObject.set("fxyz_performance", dishonest.get(j).get("fxyz_performance"));
						dynamicObject.set("fxyz_casecode", dishonest.get(j).get("fxyz_casecode"));
						dynamicObject.set("fxyz_businessentity", dishonest.get(j).get("fxyz_businessentity"));
						dynamicObject.set("fxyz_gistid", dishonest.get(j).get("fxyz_gistid") );
						dynamicObject.set("fxyz_regdate", dishonest.get(j).get("fxyz_regdate"));
						dynamicObject.set("fxyz_unperformpart_tag", dishonest.get(j).get("fxyz_unperformpart_tag"));
						dynamicObject.set("fxyz_duty_tag", dishonest.get(j).get("fxyz_duty_tag") );
						dynamicObject.set("fxyz_areaname", dishonest.get(j).get("fxyz_areaname"));
						dynamicObject.set("fxyz_performedpart", dishonest.get(j).get("fxyz_performedpart"));
						dynamicObject.set("fxyz_performedpart_tag", dishonest.get(j).get("fxyz_performedpart_tag") );
						dynamicObject.set("fxyz_iname", dishonest.get(j).get("fxyz_iname"));
						dynamicObject.set("fxyz_unperformpart", dishonest.get(j).get("fxyz_unperformpart"));
						dynamicObject.set("fxyz_duty", dishonest.get(j).get("fxyz_duty"));
						dynamicObject.set("fxyz_publishdate", dishonest.get(j).get("fxyz_publishdate"));
									
						// fxyz_untrustworthyperson is a child collection of the row just added, so
						// staff entries attach to their own parent row. For example, two source
						// records with three and one staff entries give two grid rows holding
						// three and one child rows.
						DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_untrustworthyperson"); //失信人员
						// Each staff entry comes from the nested fxyz_dishoneststaff collection of
						// the current source row.
						DynamicObjectCollection dishoneststaff = dishonest.get(j).getDynamicObjectCollection("fxyz_dishoneststaff"); //下拉下的人员信息
						
						// Each staff entry becomes one child row with three copied fields. Unlike
						// the outer collection, this loop runs without a null or size guard.
						for(int k = 0;k < dishoneststaff.size();k++) {
							DynamicObject subRowObj = subRowObjs.addNew();
							subRowObj.set("fxyz_role", dishoneststaff.get(k).get("fxyz_role"));
							subRowObj.set("fxyz_code", dishoneststaff.get(k).get("fxyz_code"));
							subRowObj.set("fxyz_name", dishoneststaff.get(k).get("fxyz_name"));
						}					
					}
				}
				
				// fxyz_punishmentinfo follows the same one-row-per-source-row pattern and fills
				// fxyz_administrativepenal, which has no child grid.
				DynamicObjectCollection punishmentinfo = otherside.getDynamicObjectCollection("fxyz_punishmentinfo"); //行政处罚信息
				if(punishmentinfo != null && punishmentinfo.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_administrativepenal"); //行政处罚信息
					for(int j = 0;j < punishmentinfo.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						dynamicObject.set("fxyz_remark", punishmentinfo.get(j).get("fxyz_remark"));
						dynamicObject.set("fxyz_departmentname", punishmentinfo.get(j).get("fxyz_departmentname"));
						dynamicObject.set("fxyz_punishstatus", punishmentinfo.get(j).get("fxyz_punishstatus"));
						dynamicObject.set("fxyz_reason_tag", punishmentinfo.get(j).get("fxyz_reason_tag"));
						dynamicObject.set("fxyz_punishtype", punishmentinfo.get(j).get("fxyz_punishtype"));
						dynamicObject.set("fxyz_evidence", punishmentinfo.get(j).get("fxyz_evidence"));
						dynamicObject.set("fxyz_punishnumber", punishmentinfo.get(j).get("fxyz_punishnumber"));
						dynamicObject.set("fxyz_source", punishmentinfo.get(j).get("fxyz_source"));
						dynamicObject.set("fxyz_content_tag", punishmentinfo.get(j).get("fxyz_content_tag"));

						dynamicObject.set("fxyz_typesecond", punishmentinfo.get(j).get("fxyz_typesecond"));
						dynamicObject.set("fxyz_punishname", punishmentinfo.get(j).get("fxyz_punishname"));
						dynamicObject.set("fxyz_content", punishmentinfo.get(j).get("fxyz_content"));
						dynamicObject.set("fxyz_legalpersonname", punishmentinfo.get(j).get("fxyz_legalpersonname"));
						dynamicObject.set("fxyz_reason", punishmentinfo.get(j).get("fxyz_reason"));
						dynamicObject.set("fxyz_decisiondate", punishmentinfo.get(j).get("fxyz_decisiondate"));
					}
				}

				// fxyz_abnormal fills the flat fxyz_abnormaloperation grid in the same way.
				DynamicObjectCollection abnormal = otherside.getDynamicObjectCollection("fxyz_abnormal"); //异常经营信息
				if(abnormal != null && abnormal.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_abnormaloperation"); //异常经营信息
					for(int j = 0;j < abnormal.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						dynamicObject.set("fxyz_putdate", abnormal.get(j).get("fxyz_putdate"));
						dynamicObject.set("fxyz_removedate", abnormal.get(j).get("fxyz_removedate"));
						dynamicObject.set("fxyz_removereason_tag", abnormal.get(j).get("fxyz_removereason_tag"));
						dynamicObject.set("fxyz_putdepartment", abnormal.get(j).get("fxyz_putdepartment"));
						dynamicObject.set("fxyz_putreason", abnormal.get(j).get("fxyz_putreason"));
						dynamicObject.set("fxyz_removereason", abnormal.get(j).get("fxyz_removereason"));
						dynamicObject.set("fxyz_removedepartment", abnormal.get(j).get("fxyz_removedepartment"));
						dynamicObject.set("fxyz_putreason_tag", abnormal.get(j).get("fxyz_putreason_tag"));
					}
				}
				
				// Lawsuit rows feed fxyz_legalaction, and each new row also gets two child
				// collections: trial details and case parties.
				DynamicObjectCollection lawsuit = otherside.getDynamicObjectCollection("fxyz_lawsuit"); //诉讼信息
				if(lawsuit != null && lawsuit.size() > 0) {
					DynamicObjectCollection entitys = dataEntity.getDynamicObjectCollection("fxyz_legalaction"); //法律诉讼信息
					for(int j = 0;j < lawsuit.size();j++) {
						DynamicObject dynamicObject = entitys.addNew();
						
						dynamicObject.set("fxyz_title", lawsuit.get(j).get("fxyz_title"));
						dynamicObject.set("fxyz_relevantid", lawsuit.get(j).get("fxyz_relevantid"));
						dynamicObject.set("fxyz_uuid", lawsuit.get(j).get("fxyz_uuid"));
						dynamicObject.set("fxyz_casemoney", lawsuit.get(j).get("fxyz_casemoney"));
						dynamicObject.set("fxyz_doctype", lawsuit.get(j).get("fxyz_doctype"));
						
						//将对应字符串日期转为date类型并赋值
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// fxyz_submittime is the only field that is converted. Its source value is
						// turned into a string and parsed with the pattern yyyy-MM-dd HH:mm:ss. If
						// the text does not match that pattern, the ParseException is caught here
						// and the field is left unset, while the rest of the row is still copied.
						try {
							// A null source value skips parsing, so the target field keeps its
							// default.
							if(lawsuit.get(j).get("fxyz_submittime") != null) {
								dynamicObject.set("fxyz_submittime", sdf.parse(lawsuit.get(j).get("fxyz_submittime").toString()));
							}
						} catch (ParseException e1) {
							e1.printStackTrace();
						}						
						// fxyz_judgetime is copied as is, with none of the string-to-date
						// conversion applied to fxyz_submittime.
						dynamicObject.set("fxyz_judgetime", lawsuit.get(j).get("fxyz_judgetime"));
						dynamicObject.set("fxyz_casereason", lawsuit.get(j).get("fxyz_casereason"));
						dynamicObject.set("fxyz_lawsuith5url", lawsuit.get(j).get("fxyz_lawsuith5url"));
						dynamicObject.set("fxyz_lawsuiturl", lawsuit.get(j).get("fxyz_lawsuiturl"));
						dynamicObject.set("fxyz_caseno", lawsuit.get(j).get("fxyz_caseno"));
						dynamicObject.set("fxyz_casetype", lawsuit.get(j).get("fxyz_casetype"));
						dynamicObject.set("fxyz_court", lawsuit.get(j).get("fxyz_court"));
						
						// The trial-detail rows are attached under the lawsuit row just added,
						// taken from that source row's fxyz_sublawsuitdetail collection.
						DynamicObjectCollection subRowObjs = dynamicObject.getDynamicObjectCollection("fxyz_legalactiondetails"); //法律诉讼审案信息
						DynamicObjectCollection sublawsuitdetail = lawsuit.get(j).getDynamicObjectCollection("fxyz_sublawsuitdetail"); //下拉下的审案信息							
						// Each detail entry yields one child row. Each fxyz_..._tag key is copied
						// alongside its plain counterpart, as a separate field.
						for(int k = 0;k < sublawsuitdetail.size();k++) {
							DynamicObject subRowObj = subRowObjs.addNew();
							subRowObj.set("fxyz_lawfirms_tag", sublawsuitdetail.get(k).get("fxyz_lawfirms_tag"));
							subRowObj.set("fxyz_defendantreplyoffirs", sublawsuitdetail.get(k).get("fxyz_defendantreplyoffirs"));
							subRowObj.set("fxyz_courtinspect", sublawsuitdetail.get(k).get("fxyz_courtinspect"));
							subRowObj.set("fxyz_companies", sublawsuitdetail.get(k).get("fxyz_companies"));
							subRowObj.set("fxyz_courtinspect_tag", sublawsuitdetail.get(k).get("fxyz_courtinspect_tag"));
							subRowObj.set("fxyz_lawsuitcourt", sublawsuitdetail.get(k).get("fxyz_lawsuitcourt"));
							subRowObj.set("fxyz_defendantreply_tag", sublawsuitdetail.get(k).get("fxyz_defendantreply_tag"));
							subRowObj.set("fxyz_judgeresult", sublawsuitdetail.get(k).get("fxyz_judgeresult"));
							subRowObj.set("fxyz_trialassistperson", sublawsuitdetail.get(k).get("fxyz_trialassistperson"));
							subRowObj.set("fxyz_appellantrequest_tag", sublawsuitdetail.get(k).get("fxyz_appellantrequest_tag"));
							subRowObj.set("fxyz_lawfirms", sublawsuitdetail.get(k).get("fxyz_lawfirms"));
							subRowObj.set("fxyz_plaintiffrequest", sublawsuitdetail.get(k).get("fxyz_plaintiffrequest"));
							subRowObj.set("fxyz_appelleearguing_tag", sublawsuitdetail.get(k).get("fxyz_appelleearguing_tag"));
							subRowObj.set("fxyz_companies_tag", sublawsuitdetail.get(k).get("fxyz_companies_tag"));
							subRowObj.set("fxyz_judgedate", sublawsuitdetail.get(k).get("fxyz_judgedate"));
							subRowObj.set("fxyz_trialprocedure", sublawsuitdetail.get(k).get("fxyz_trialprocedure"));
							subRowObj.set("fxyz_defendantreplyoffirs_tag", sublawsuitdetail.get(k).get("fxyz_defendantreplyoffirs_tag"));
							subRowObj.set("fxyz_courtconsider", sublawsuitdetail.get(k).get("fxyz_courtconsider"));
							subRowObj.set("fxyz_courtconsideroffirst", sublawsuitdetail.get(k).get("fxyz_courtconsideroffirst"));
							subRowObj.set("fxyz_appellantrequest", sublawsuitdetail.get(k).get("fxyz_appellantrequest"));
							subRowObj.set("fxyz_lawsuitdoctype", sublawsuitdetail.get(k).get("fxyz_lawsuitdoctype"));
							subRowObj.set("fxyz_courtinspectoffirst", sublawsuitdetail.get(k).get("fxyz_courtinspectoffirst"));
							subRowObj.set("fxyz_courtconsideroffirst_tag", sublawsuitdetail.get(k).get("fxyz_courtconsideroffirst_tag"));
							subRowObj.set("fxyz_lawsuitcasetype", sublawsuitdetail.get(k).get("fxyz_lawsuitcasetype"));
							subRowObj.set("fxyz_url", sublawsuitdetail.get(k).get("fxyz_url"));
							subRowObj.set("fxyz_defendantreply", sublawsuitdetail.get(k).get("fxyz_defendantreply"));
							subRowObj.set("fxyz_plaintiffrequest", sublawsuitdetail.get(k).get("fxyz_plaintiffrequest"));
							subRowObj.set("fxyz_plaintiffrequestoffi", sublawsuitdetail.get(k).get("fxyz_plaintiffrequestoffi"));
							subRowObj.set("fxyz_judgeresult_tag", sublawsuitdetail.get(k).get("fxyz_judgeresult_tag"));
							subRowObj.set("fxyz_trialperson_tag", sublawsuitdetail.get(k).get("fxyz_trialperson_tag"));
							subRowObj.set("fxyz_courtinspectoffirst_tag", sublawsuitdetail.get(k).get("fxyz_courtinspectoffirst_tag"));
							subRowObj.set("fxyz_plaintiffrequestoffi_tag", sublawsuitdetail.get(k).get("fxyz_plaintiffrequestoffi_tag"));
							subRowObj.set("fxyz_plaintext", sublawsuitdetail.get(k).get("fxyz_plaintext"));
							subRowObj.set("fxyz_plaintext_tag", sublawsuitdetail.get(k).get("fxyz_plaintext_tag"));
							subRowObj.set("fxyz_lawsuitcaseno", sublawsuitdetail.get(k).get("fxyz_lawsuitcaseno"));
							subRowObj.set("fxyz_lawsuituuid", sublawsuitdetail.get(k).get("fxyz_lawsuituuid"));
							subRowObj.set("fxyz_trialprocedure_tag", sublawsuitdetail.get(k).get("fxyz_trialprocedure_tag"));
							subRowObj.set("fxyz_appellor", sublawsuitdetail.get(k).get("fxyz_appellor"));
							subRowObj.set("fxyz_trialperson", sublawsuitdetail.get(k).get("fxyz_trialperson"));
							subRowObj.set("fxyz_appelleearguing", sublawsuitdetail.get(k).get("fxyz_appelleearguing"));
							subRowObj.set("fxyz_courtconsider_tag", sublawsuitdetail.get(k).get("fxyz_courtconsider_tag"));
							subRowObj.set("fxyz_lawsuittitle", sublawsuitdetail.get(k).get("fxyz_lawsuittitle"));
							subRowObj.set("fxyz_plaintiffrequest_tag", sublawsuitdetail.get(k).get("fxyz_plaintiffrequest_tag"));
							subRowObj.set("fxyz_appellor_tag", sublawsuitdetail.get(k).get("fxyz_appellor_tag"));
						}				

						// The case-party rows go into a second child collection of the same
						// lawsuit row.
						DynamicObjectCollection subRowObjsl = dynamicObject.getDynamicObjectCollection("fxyz_legalproceedings"); //法律诉讼当事人
						DynamicObjectCollection lawsuicasepersons = lawsuit.get(j).getDynamicObjectCollection("fxyz_lawsuicasepersons"); //下拉下的当事人信息
						// A lawsuit without party entries keeps an empty party grid, because this
						// guard skips the loop.
						if(lawsuicasepersons != null && lawsuicasepersons.size() > 0) {
							for(int k = 0;k < lawsuicasepersons.size();k++) {
								DynamicObject subRowObj = subRowObjsl.addNew();
								subRowObj.set("fxyz_gid", lawsuicasepersons.get(k).get("fxyz_gid"));
								subRowObj.set("fxyz_result", lawsuicasepersons.get(k).get("fxyz_result"));
								subRowObj.set("fxyz_casepersonstype", lawsuicasepersons.get(k).get("fxyz_casepersonstype"));
								subRowObj.set("fxyz_emotion", lawsuicasepersons.get(k).get("fxyz_emotion"));
								subRowObj.set("fxyz_casepersonsrole", lawsuicasepersons.get(k).get("fxyz_casepersonsrole"));
								subRowObj.set("fxyz_casepersonsname", lawsuicasepersons.get(k).get("fxyz_casepersonsname"));
							}
						}
					}
				}		

				//刷新实体			
				this.getView().updateView("fxyz_untrustworthy"); //失信信息				
				// This refresh, together with the one just above it, redraws every grid after all
				// rows have been appended. The earlier set of refreshes only showed the cleared
				// state.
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
		// Fires after any form operation has run, whatever its key.
		super.afterDoOperation(args);
		FormOperate operate = (FormOperate) args.getSource();
		String key = operate.getOperateKey();
		// Only the operation key audit triggers the update, compared without regard to case. Other
		// operations such as save leave the grade record untouched.
		if (key.equalsIgnoreCase("audit")) {
			// The field holds the referenced grade record itself, so setting a value on it below
			// changes that record rather than this form.
			DynamicObject rgrade = (DynamicObject) this.getModel().getValue("fxyz_rgrade");//获取法人主信息
			// If no grade record is selected, nothing is written.
			if (rgrade!=null) {
				Object evaluationresults = this.getModel().getValue("fxyz_evaluationresults");
                 // If there is no evaluation result, the grade record is left unchanged.
                 if (evaluationresults!=null) {
                	                                      
                	 String fxyz_rating="";               	 
                	 // The letter maps to a code string: A to 0, B to 1, C to 2, D to 3. Matching
                	 // ignores case, so b also gives 1. Any other text, such as E or an empty
                	 // string, gives 4.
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
                	 // The rating is stored as a string code, not as a number.
                	 rgrade.set("fxyz_rating", fxyz_rating);
                	 // The referenced record is saved directly through the service helper. This
                	 // write does not depend on saving the current form again.
                	 SaveServiceHelper.update(rgrade);
				}
			}				
		} 
	}
}
