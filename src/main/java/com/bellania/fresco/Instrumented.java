/*
 * Contract for taking a resource id and a PerfListener to report to.
 */
package com.bellania.fresco;

public interface Instrumented {
  public void initInstrumentation(String resourceId, PerfListener perfListener);
}
