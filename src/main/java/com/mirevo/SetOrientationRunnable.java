package com.mirevo;

import java.util.Map;

import com.mirevo.engine.AndroidActivity;
import com.mirevo.engine.PhobicNativeInterface;

/**
 * Turns the engine's -1/0/1 choice into an orientation of the family of the current one, through
 * the rotation map. A current orientation outside the map, or a choice outside -1..1, changes
 * nothing.
 */
public class SetOrientationRunnable implements Runnable
{
  final PhobicNativeInterface app;
  final int orientation;

  public SetOrientationRunnable(PhobicNativeInterface app, int orientation)
  {
    this.app = app;
    this.orientation = orientation;
  }

  @Override
  public void run()
  {
    AndroidActivity activity = PhobicNativeInterface.getActivity(app);
    Map<Integer, Integer> family = PhobicNativeInterface.getRotationMap().get(activity.getRequestedOrientation());
    if (family != null && family.containsKey(orientation))
      activity.setRequestedOrientation(family.get(orientation));
  }
}
