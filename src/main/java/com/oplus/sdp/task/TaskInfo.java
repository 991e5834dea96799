/*
 * Holds a task id and priority that have no setters, so values are filled in through the Builder
 * from builder() or Builder.create().
 */
package com.oplus.sdp.task;

/**
 * 任务信息类
 */
public class TaskInfo {
    private long id;
    private int priority;
    /**
     * 获取任务id
     * @return 任务id
     */
    public long getId() {
        return this.id;
    }
    /**
     * 任务优先级
     * @return 任务优先级
     */
    public int getPriority() {
        return this.priority;
    }
    /**
     * The private constructor makes builder() and create() the only ways to get a Builder.
     */
    public static final class Builder{
        private long id;
        private int priority;
        private Builder(){

        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Copies the builder's current values, so later setter calls do not affect TaskInfo
         * objects already built. Fields never set stay 0.
         */
        public TaskInfo build() {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.id = this.id;
            taskInfo.priority = this.priority;
            return taskInfo;
        }

        public Builder setId(long id) {
            this.id = id;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
    }

    public static Builder builder() {
        return TaskInfo.Builder.create();
    }
}
