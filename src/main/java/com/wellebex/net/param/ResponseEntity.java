/*
 * Holds a reply's text in a final field. CloudUtil builds it with null text on failure, so
 * onResFail receivers must expect null.
 */
package com.wellebex.net.param;

/**
 * 原始应答: 应答文本, 失败时为错误信息
 */
public class ResponseEntity {
    private final String responseString;

    public ResponseEntity(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }
}
