/*
 * Counts image requests by outcome and sums their wait times. Call reportStart once per request
 * and one report method when it ends; outstanding is then started minus completed.
 */
package com.bellania.fresco;

public class PerfListener {
    private long mSumOfWaitTime = 0;
    private long mStartedRequests = 0;
    private long mSuccessfulRequests = 0;
    private long mCancelledRequests = 0;
    private long mFailedRequests = 0;

    public PerfListener() {
    }

    public void reportSuccess(long waitTime) {
        mSumOfWaitTime += waitTime;
        mSuccessfulRequests += 1;
    }

    public void reportFailure(long waitTime) {
        mSumOfWaitTime += waitTime;
        mFailedRequests += 1;
    }

    public void reportCancellation(long waitTime) {
        mSumOfWaitTime += waitTime;
        mCancelledRequests += 1;
    }

    public void reportStart() {
        mStartedRequests += 1;
    }

    /**
     * Integer average over completed requests: 900 ms over 4 gives 225, and it returns 0 when none
     * has completed.
     */
    public long getAverageWaitTime() {
        long completedRequests = getCompletedRequests();
        return completedRequests > 0 ? mSumOfWaitTime / completedRequests : 0;
    }

    public long getOutstandingRequests() {
        return mStartedRequests - getCompletedRequests();
    }

    public long getCancelledRequests() {
        return mCancelledRequests;
    }

    public long getCompletedRequests() {
        return mSuccessfulRequests + mCancelledRequests + mFailedRequests;
    }
}
