// Stand-in for com.tencent.tauth.UiError (QQ open SDK): why a QQ request failed.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
