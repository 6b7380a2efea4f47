package com.zenbetia.se.cms;

import org.hyperic.sigar.CpuPerc;

class ServiceCoreClosure implements Runnable {

  private ServiceCore core;

  ServiceCoreClosure(ServiceCore core) {
    this.core = core;
  }

  public void run() {
    double[] cpuRecord=new double[30];// 累计30秒的cpu data
    int i = 0;

    while (core.running) {
      double mmm = 0;
      try {
        CpuPerc cpuPerc = ServiceCore.sigar.getCpuPerc();
        mmm = cpuPerc.getCombined();
      } catch (Throwable e) {
        e.printStackTrace();
      }
      if (Double.isNaN(mmm))
        mmm = 0;
      if (mmm > 1)
        mmm = 1;
      cpuRecord[i] = mmm;
      i = i + 1;
      if (i == 30)
        i = 0;
      double d = 0;
      for (int j = 0; j < 30; j++)
        d += cpuRecord[j];
      core.payloadAverage = d / 30;
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
      }
    }

  }
}
