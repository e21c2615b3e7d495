/* Stand-in for OkSocket's ISendable (com.xuhao.didi, not served): what a connection writes. */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
