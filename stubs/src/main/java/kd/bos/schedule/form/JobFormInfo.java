// Stand-in for Kingdee Cosmic kd.bos.schedule.form.JobFormInfo: a job shown in the job progress form, with its close callback.
package kd.bos.schedule.form;

import kd.bos.form.CloseCallBack;
import kd.bos.schedule.api.JobInfo;

public class JobFormInfo {
    private final JobInfo jobInfo;
    private boolean canBackground;
    private CloseCallBack closeCallBack;

    public JobFormInfo(JobInfo jobInfo) { this.jobInfo = jobInfo; }

    public JobInfo getJobInfo() { return jobInfo; }
    /**
     * Stored but never read in this stub.
     */
    public void setCanBackground(boolean canBackground) { this.canBackground = canBackground; }
    public CloseCallBack getCloseCallBack() { return closeCallBack; }
    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }
}
