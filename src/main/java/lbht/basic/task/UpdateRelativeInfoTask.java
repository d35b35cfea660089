/*
 * Runs as a scheduled task that updates counterparty information one id at a time. For each Long
 * id passed under the "time" parameter, it starts the updateRelativeInfoNew flow with the id as a
 * string. It then reports progress, waits half a second and asks for the flow's state. Finally, it
 * hands back custom data with the success and failure counts.
 */
package lbht.basic.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.DispatchServiceHelper;

public class UpdateRelativeInfoTask extends AbstractTask {
    private final static Log log = LogFactory.getLog(UpdateRelativeInfoTask.class);

    public void execute(RequestContext rc, Map<String, Object> params) throws KDException {
        this.feedbackProgress(0, "已经进入相对方信息更新环节，开始执行更新任务", null);

        ArrayList<Long> keys = new ArrayList<>();
        int total = 0;
        int failednum = 0;
        // Without a "time" entry, keys stays empty, total stays 0, the loop is skipped, and the
        // result reports 0 successes and 0 failures.
        if(params.containsKey("time")){
            keys = (ArrayList<Long>)params.get("time");
        }

        if(keys.size() > 0){
            total = keys.size();
        }

        try {
            //循环更新
            int progress = 0;
            for(int i = 0; i < total; i++){
                List<String> paramsList =  new ArrayList<>(1);
                paramsList.add(keys.get(i).toString());
                // The returned task id is kept so the same flow's state can be queried after the
                // pause.
                Object taskId = DispatchServiceHelper.invokeBizService("isc",
                        "iscb", "IscFlowService", "start",
                        new Object[]{"updateRelativeInfoNew",paramsList});

                String desc = String.format("正在更新相对方信息  %s / %s ",i+1,total);

                // Progress uses i before it is incremented, with integer division. For total 4
                // this reports 0, 25, 50 and 75, so the loop never reports 100.
                progress = (100 * i / total);
                this.feedbackProgress(progress, desc, null);

                if (this.isStop()) {
                    this.stop();
                }

                // The pause gives the started flow 500 ms before its state is read. A flow still
                // running at that point is not counted as failed.
                Thread.sleep(500);
                //如果是失败的就吧失败数量加一，方便后面告知用户
                LinkedHashMap<String, Object> stateInfo = (LinkedHashMap<String, Object>) DispatchServiceHelper.invokeBizService("isc", "iscb", "IscFlowService", "getState",
                        new Object[]{taskId});
                // Only the exact state "Failed" is counted. Every other state adds to the success
                // count.
                if("Failed".equals(stateInfo.get("state").toString())){
                    failednum++;
                }
            }

        } catch (InterruptedException e) {
            // Interruption during the pause restores the thread's interrupt flag and stops the
            // task. The counts gathered so far are still reported below.
            log.error(e);
            Thread.currentThread().interrupt();
            this.stop();
        }

        HashMap<String, Object> result = new HashMap<>();
        // This status is set to 成功 regardless of how many updates failed. The failure count is
        // reported separately.
        result.put("相对方信息更新状态", "成功");
        // Successes are derived rather than counted. For example, total 10 with 2 failures reports
        // 8.
        result.put("成功条数", total - failednum);
        result.put("失败条数", failednum);
        this.feedbackCustomdata(result);
    }

}
