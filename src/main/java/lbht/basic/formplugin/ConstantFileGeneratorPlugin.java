/*
 * Writes a Java constants source file for a chosen entity when the "generate" operation runs. It
 * reads class source, info name, entity number and output folder from the model. It builds the
 * content with AutoGenUtil and writes it to disk. The result, or the failure message, is shown on
 * the view, and failures are also logged.
 */
package lbht.basic.formplugin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

import lbht.basic.util.AutoGenUtil;

public class ConstantFileGeneratorPlugin extends AbstractFormPlugin {
    private static final Log logger = LogFactory.getLog(ConstantFileGeneratorPlugin.class);
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
        FormOperate formOperate= (FormOperate)args.getSource();
        if ("generate".equals(formOperate.getOperateKey())){
            FileWriter fw=null;
            try {
                // A blank field makes toString() throw; the catch below turns that into a failure
                // message.
                String classsrc = this.getModel().getValue("fxyz_classsrc").toString().trim();
                String infoname =this.getModel().getValue("fxyz_infoname").toString().trim();
                DynamicObject dyObj = (DynamicObject) this.getModel().getValue("fxyz_entityid");
                String entityid = dyObj.getString("number");
                String fileSrc=this.getModel().getValue("fxyz_filepath").toString().trim();
                // Backslashes become forward slashes for the output path, while mkdirs uses the
                // path as typed.
                String src=fileSrc.replaceAll("\\\\","/");
                File file =new File(fileSrc);
                file.mkdirs();
                AutoGenUtil util=new AutoGenUtil(fileSrc,classsrc,infoname,entityid);
                // Must run before getOutputEntityConstantJavaFile(), which returns the content
                // this call builds.
                util.InitEntityConstantJavaFile();
                // File name is the util's class name after getOneUpperCase, followed by
                // "Constant.java", inside the output folder.
                fw=new FileWriter(src + "/" + util.getOneUpperCase(util.getClassName()) + "Constant.java");
                fw.write(util.getOutputEntityConstantJavaFile().toString());
                fw.flush();
                this.getView().showMessage("生成成功");
            } catch (Exception e) {
                this.getView().showMessage("生成失败:"+e.getMessage());
                logger.error(e.getMessage(), e);
            } finally {
                // Closes the writer even on failure; fw stays null when an exception occurs before
                // it is created.
                if (fw!=null){
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
