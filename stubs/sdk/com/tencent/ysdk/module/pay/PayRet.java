// Stand-in for the YSDK library (not the real one; see README): only what this project uses.
package com.tencent.ysdk.module.pay;

/** A recharge result: ret 0 with payState 0 is paid; otherwise flag tells why not (4001 cancelled, 3100 login expired). */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public int realSaveNum;
    public int payChannel;
    public int provideState;
    public String extendInfo = "";
    public String ysdkExtInfo = "";
}
