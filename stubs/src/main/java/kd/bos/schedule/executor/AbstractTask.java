// Stand-in for Kingdee Cosmic kd.bos.schedule.executor.AbstractTask: a background task with progress and custom-data feedback.
package kd.bos.schedule.executor;

import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.schedule.api.TaskInfo;

public abstract class AbstractTask {
    public static class StopTaskException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public StopTaskException(String msg) { super(msg); }
    }

    private TaskInfo taskInfo = new TaskInfo();
    private volatile boolean stopRequested;

    public abstract void execute(RequestContext rc, Map<String, Object> params) throws KDException;

    public void feedbackProgress(int progress, String desc, Map<String, Object> customData) {
        taskInfo.setProgress(progress);
        taskInfo.setDesc(desc);
        if (customData != null) feedbackCustomdata(customData);
    }

    public void feedbackCustomdata(Map<String, Object> customData) {
        taskInfo.setData(customData == null ? null : JSON.toJSONString(customData));
    }

    /**
     * Never true in this stub, since nothing sets stopRequested; the platform answers true once a
     * stop is requested.
     */
    public boolean isStop() { return stopRequested; }

    public void stop() {
        taskInfo.setStatus(TaskInfo.ABORTED);
        throw new StopTaskException("任务已终止");
    }

    public void setTaskInfo(TaskInfo taskInfo) { this.taskInfo = taskInfo; }
}
