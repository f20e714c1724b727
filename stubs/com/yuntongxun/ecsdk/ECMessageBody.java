// Stand-in for the IM SDK (com.yuntongxun.ecsdk): not served by any registry. Small in-process replacement.
package com.yuntongxun.ecsdk;

/**
 * Common supertype of message bodies.
 */
public abstract class ECMessageBody {
}
