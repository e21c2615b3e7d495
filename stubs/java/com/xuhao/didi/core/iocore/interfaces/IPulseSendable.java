/* Stand-in for OkSocket's IPulseSendable (com.xuhao.didi, not served): a heartbeat to write. */
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
