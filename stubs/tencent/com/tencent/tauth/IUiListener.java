/*
 * Stand-in for the QQ open SDK callback (com.tencent.tauth.IUiListener), which is not served
 * here. The app's listeners implement these three methods only.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
