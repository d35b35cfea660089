// Stand-in for Kingdee Cosmic kd.bos.schedule.api.JobType: job execution strategies.
package kd.bos.schedule.api;

public enum JobType {
    REALTIME, BIZ, SYSTEM
}
