// Stand-in for the YSDK library (not the real one; see README): only what this project uses.
package com.tencent.ysdk.module.user;

/** The game was woken by QQ or WeChat: flag 3302 same account, 3303 a different account, 3301 needs login. */
public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
