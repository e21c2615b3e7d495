package com.hj.app.combest.biz.chat.params;

/**
 * 检查咨询是否需要排队的参数，target 为用户所在网络的IP
 */
public class CheckWaitParams {

    /**
     * IP of the user's network, sent to ask whether a consultation must queue.
     */
    private String target;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
