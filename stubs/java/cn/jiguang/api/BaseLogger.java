/* Plain stand-in for JCore's BaseLogger (see JCoreInterface.java): a logger names its common tag. */
package cn.jiguang.api;

public abstract class BaseLogger {
    public abstract String getCommonTag();
}
