/*
 * Mutable holder for one ad placement's state. It keeps a context, a text style, a key and suffix,
 * and a list of rations. It also keeps an iterator over rollovers, the ration currently active, a
 * count, a fill flag and a running weight total. Every member is a plain getter or setter, so
 * nothing here keeps the list, iterator, active ration or weight consistent with one another;
 * callers must do that.
 */
package com.garnorio.xiuxianba.util.obj;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public class AdRation {
  private Context contextReference;
  private AdTextStyle extra;
  private String key;
  /**
   * Raw List, so element types are not checked at compile time.
   */
  private List rationList;
  /**
   * The iterator object is shared with whoever receives it from getRollovers, so advancing it
   * there moves this holder's position too.
   */
  private Iterator rollovers;
  private String suffix;
  private Ration activeRation;
  private int adCount;
  private boolean hasAdFill;
  /**
   * Starts at 0.0 and is only ever set through setTotalWeight; nothing here recomputes it when
   * rationList changes.
   */
  private double totalWeight = 0.0D;
  
  public Ration getActiveRation() {
    return this.activeRation;
  }
  
  public int getAdCount() {
    return this.adCount;
  }
  
  public Context getContextReference() {
    return this.contextReference;
  }
  
  public AdTextStyle getExtra() {
    return this.extra;
  }
  
  public String getKey() {
    return this.key;
  }
  
  /**
   * Returns the stored list itself, so edits made through it change this holder's state directly.
   */
  public List getRation() {
    return this.rationList;
  }
  
  public Iterator getRollovers() {
    return this.rollovers;
  }
  
  public String getSuffix() {
    return this.suffix;
  }
  
  public double getTotalWeight() {
    return this.totalWeight;
  }
  
  public boolean isHasAdFill() {
    return this.hasAdFill;
  }
  
  public void setActiveRation(Ration activeRation) {
    this.activeRation = activeRation;
  }
  
  public void setAdCount(int adCount) {
    this.adCount = adCount;
  }
  
  public void setContextReference(Context contextReference) {
    this.contextReference = contextReference;
  }
  
  public void setExtra(AdTextStyle extra) {
    this.extra = extra;
  }
  
  public void setHasAdFill(boolean hasAdFill) {
    this.hasAdFill = hasAdFill;
  }
  
  public void setKey(String key) {
    this.key = key;
  }
  
  public void setRation(List rationList) {
    this.rationList = rationList;
  }
  
  public void setRollovers(Iterator rollovers) {
    this.rollovers = rollovers;
  }
  
  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }
  
  public void setTotalWeight(double totalWeight) {
    this.totalWeight = totalWeight;
  }
}
