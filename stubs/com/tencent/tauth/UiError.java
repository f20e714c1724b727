// Stand-in for the QQ open SDK's UiError, not served by any registry.
package com.tencent.tauth;

/** An error reported to an IUiListener. */
public class UiError {
}
