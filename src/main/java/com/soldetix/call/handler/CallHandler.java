/*
 * Per-call hooks; each method returns whether the handler acted on the call.
 */
package com.soldetix.call.handler;

import com.soldetix.schedule.CallFilterResult;

public interface CallHandler {
    boolean onCallStart(CallFilterResult callFilterResult);
    boolean onCallEnd(CallFilterResult result, boolean offhook);
}
