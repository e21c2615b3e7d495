package app.core;

/**
 * !!!!!!!!!!!!!请注意，修改了这里的定义，必须修改RepeatUtils中的对应数组，顺序一定要一一对应
 */
public interface RepeatMode {
    /**
     * 只响一次
     */
    int ONCE = 1;
    /**
     * 每天
     */
    int DAILY = 2;
    /**
     * 仅法定工作日
     */
    int WORKDAY = 3;
    /**
     * 仅法定假日
     */
    int HOLIDAY = 4;
}
