/*
 * Carries the integrated-office to-do statistics returned by a request: the success flag and
 * message inherited from Response, plus one TaskCount with seven per-category counters, each a
 * plain int that stays 0 until its setter runs.
 */
package cn.com.do1.zjoa.data;

/**
 * 获取综合办公待办信息
 *
 */
public class CountResponse extends Response {

    /**
     * Created eagerly so getCount returns a usable object even when no counts were filled in;
     * passing null to setCount removes that guarantee.
     */
    private TaskCount count = new TaskCount();
    public TaskCount getCount() {
        return count;
    }

    public void setCount(TaskCount count) {
        this.count = count;
    }

    /**
     * A non-static inner class, so each TaskCount is tied to an enclosing CountResponse and is
     * created through one, as in the field initializer above.
     */
    public class TaskCount {
        private int todoCount;   //我的待办数
        private int createdCount;//我创建的待办数
        private int processCount;//正在处理的待办数
        private int concernCount;//我关注的待办数
        private int toReadCount; //待阅文件
        private int readedCount; //已阅文件
        private int toreceiveCount; //待接收的公文
        public int getTodoCount() {
            return todoCount;
        }
        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }
        public int getToReadCount() {
            return toReadCount;
        }
        public void setToReadCount(int toReadCount) {
            this.toReadCount = toReadCount;
        }
        public int getConcernCount() {
            return concernCount;
        }
        public void setConcernCount(int concernCount) {
            this.concernCount = concernCount;
        }
        public int getCreatedCount() {
            return createdCount;
        }
        public void setCreatedCount(int createdCount) {
            this.createdCount = createdCount;
        }
        public int getProcessCount() {
            return processCount;
        }
        public void setProcessCount(int processCount) {
            this.processCount = processCount;
        }
        public int getReadedCount() {
            return readedCount;
        }
        public void setReadedCount(int readedCount) {
            this.readedCount = readedCount;
        }
        public int getToreceiveCount() {
            return toreceiveCount;
        }
        public void setToreceiveCount(int toreceiveCount) {
            this.toreceiveCount = toreceiveCount;
        }

    }
}
