/*
 * Samples combined CPU load once a second while core.running is set and publishes the mean of the
 * last 30 samples to core.payloadAverage.
 */
package com.zenbetia.se.cms;

import org.hyperic.sigar.CpuPerc;

class PayloadAverageTask implements Runnable {

  private ServiceCore core;

  PayloadAverageTask(ServiceCore core) {
    this.core = core;
  }

  public void run() {
    double[] cpuRecord=new double[30];// 累计30秒的cpu data
    int i = 0;

    while (core.running) {
      double combined = 0;
      try {
        CpuPerc cpuPerc = ServiceCore.sigar.getCpuPerc();
        combined = cpuPerc.getCombined();
      } catch (Throwable e) {
        e.printStackTrace();
      }
      if (Double.isNaN(combined))
        combined = 0;
      if (combined > 1)
        combined = 1;
      cpuRecord[i] = combined;
      i = i + 1;
      if (i == cpuRecord.length)
        i = 0;
      // All 30 slots are summed, so unfilled slots count as 0 and the average climbs over the
      // first 30 seconds; a failed or NaN read also stores 0.
      double d = 0;
      for (int j = 0; j < cpuRecord.length; j++)
        d += cpuRecord[j];
      core.payloadAverage = d / cpuRecord.length;
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
      }
    }

  }
}
