// Stand-in for the YSDK library (not the real one; see README): only what this project uses.
package com.tencent.ysdk.module.antiaddiction.listener;

public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
