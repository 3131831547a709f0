/*
 * Loads a ChartBoostLayer implementation by class name at run time and forwards each lifecycle
 * call to it with the stored activity; create returns null if the class cannot be found, accessed
 * or instantiated, so callers must check for null.
 */
package com.mirevo;

import com.mirevo.engine.AndroidActivity;

public class ChartBoostLayerHost
{
  private ChartBoostLayerHost(AndroidActivity activity) throws ClassNotFoundException, IllegalAccessException, InstantiationException
  {
    this.activity = activity;
    // If the loaded class does not implement ChartBoostLayer, the cast throws ClassCastException,
    // which create does not catch.
    this.layer = (ChartBoostLayer)Class.forName("com.mirevo.engine.chartboost.PhobicChartBoostLayerImpl").newInstance();
  }
  
  public static ChartBoostLayerHost create(AndroidActivity activity)
  {
    ChartBoostLayerHost host;
    
    try
    {
      host = new ChartBoostLayerHost(activity);
    }
    catch(ClassNotFoundException ex)
    {
      host = null;
    }
    catch(IllegalAccessException ex)
    {
      host = null;
    }
    catch(InstantiationException ex)
    {
      host = null;
    }
    
    return host;
  }
  
  private AndroidActivity activity;
  private ChartBoostLayer layer;
  
  public void onCreate()
  {
    layer.onCreate(activity);
  }
  
  public void onStart()
  {
    layer.onStart(activity);
  }
  
  public void onStop()
  {
    layer.onStop(activity);
  }
  
  public void onDestroy()
  {
    layer.onDestroy(activity);
  }
}
