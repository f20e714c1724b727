/*
 * Serializable ad entry whose public fields default to empty strings or fixed numbers, ordered by
 * priority alone.
 */
package com.garnorio.xiuxianba.util.obj;

import java.io.Serializable;

public class Ration implements Serializable, Comparable<Ration> {
  private static final long serialVersionUID = 5184708763511357180L;
  public int adType = -1;
  public String key = "";
  public String key2 = "";
  public String key3 = "";
  public String logo = "";
  public int type2 = 1;
  public String nid = "";
  public String parentKey ="";
  public int priority = 0;
  public String startReportUrl;
  public String suffixKey ="";
  public int type = 0;
  public String typeKey ="";
  public String name = "";
  public double weight = 0.0D;

  @Override
  public int compareTo(Ration another)
  {
    int i = -1;
    int j = another.priority;
    if (this.priority >= j) {
      i = 0;
      if (this.priority > j)
        i = 1;
    }
    return i;
  }
}
