/*
 * Wraps the map returned by a payV2 call, keeping its resultStatus and result entries; a missing
 * key leaves the matching field null.
 */
package com.talravio.example.ziang.pgz.pay;

import java.util.Map;

//支付宝 payV2 的返回结果
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
