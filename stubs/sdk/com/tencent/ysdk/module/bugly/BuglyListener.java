// Stand-in for the YSDK library (not the real one; see README): only what this project uses.
package com.tencent.ysdk.module.bugly;

/** Asked for extras when the crash reporter uploads a crash. */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
