// Stand-in for the YSDK library (not the real one; see README): only what this project uses.
package com.tencent.ysdk.module.antiaddiction.model;

/** An anti-addiction instruction: type 1 and 2 dialogs, type 3 a web page at url; modal 1 ends the game session. */
public class AntiAddictRet {
    public int ret;
    public int type;
    public int modal;
    public String title = "";
    public String content = "";
    public String url = "";
}
