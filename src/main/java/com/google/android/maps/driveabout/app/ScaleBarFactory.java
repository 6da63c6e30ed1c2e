/*
 * Turns an int distance into a labelled scale text for metric, imperial-feet or imperial-yards
 * units. The constructor reads the unit system from a string resource and builds three ordered
 * formatter lists for each system: plain, secondary and tertiary resource variants. getScale picks
 * a plain list by unit code. getRouteScale picks the secondary or tertiary list by whether the
 * route step has display text. Both take the label from the first formatter in the list that
 * accepts the distance.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;
import app.navigation.RouteStep;
import app.navigation.StepInstruction;
import app.speech.DistanceMessage;
import app.speech.InstructionText;
import app.speech.PredefinedMessage;

import java.util.ArrayList;
import java.util.List;

public class ScaleBarFactory
{
  final Context context;
  private final int unitSystem;
  private final ArrayList metricScales = new ArrayList();
  private final ArrayList metricScalesSecondary = new ArrayList();
  private final ArrayList metricScalesTertiary = new ArrayList();
  private final ArrayList imperialScales = new ArrayList();
  private final ArrayList imperialScalesSecondary = new ArrayList();
  private final ArrayList imperialScalesTertiary = new ArrayList();
  private final ArrayList yardScales = new ArrayList();
  private final ArrayList yardScalesSecondary = new ArrayList();
  private final ArrayList yardScalesTertiary = new ArrayList();
  
  public ScaleBarFactory(Context paramContext)
  {
    this.context = paramContext;
    // Any value other than imperial or imperial_yards, compared case-insensitively, falls back to
    // metric with code 1. Imperial is code 2 and yards is code 3, the same codes that getScale and
    // getRouteScale switch on.
    String str = paramContext.getString(R.string.unit_system);
    if ("imperial".equalsIgnoreCase(str))
    {
      this.unitSystem = 2;
      initScales();
      return;
    }
    if ("imperial_yards".equalsIgnoreCase(str))
    {
      this.unitSystem = 3;
      initScales();
      return;
    }
    this.unitSystem = 1;
    initScales();
  }
  
  /**
   * Returns the text of the first formatter, in list order, whose isBelowLimit accepts the
   * distance, so entry order decides which label wins. An empty string is returned only if no
   * formatter accepts.
   */
  private String formatLabel(ArrayList paramArrayList, int paramInt, String paramString)
  {
    for (Object localObject : paramArrayList)
    {
      LimitedTextSource localLimitedTextSource = (LimitedTextSource)localObject;
      if (localLimitedTextSource.isBelowLimit(paramInt)) {
        return localLimitedTextSource.formatText(paramInt, paramString);
      }
    }
    return "";
  }
  
  private void initScales()
  {
    // All three variants get the same limits and differ only in the resource ids picked by index
    // i, so the plain, secondary and tertiary lists stay parallel entry by entry.
    ArrayList[] metricLists = new ArrayList[] { this.metricScales, this.metricScalesSecondary, this.metricScalesTertiary };
    int[] meterLabels = new int[] { R.string.scale_meters, R.string.scale_meters_secondary, R.string.scale_meters_tertiary };
    int[] kilometerPlurals = new int[] { R.plurals.scale_km, R.plurals.scale_km_secondary, R.plurals.scale_km_tertiary };
    int[] kilometerAndHalfLabels = { R.string.scale_km_one_and_half, R.string.scale_km_one_and_half_secondary, R.string.scale_km_one_and_half_tertiary };
    for (int i = 0; i < metricLists.length; i++)
    {
      metricLists[i].add(new ResourceStringFormatter(this, 95, meterLabels[i], "50"));
      metricLists[i].add(new ResourceStringFormatter(this, 145, meterLabels[i], "100"));
      metricLists[i].add(new ResourceStringFormatter(this, 190, meterLabels[i], "150"));
      metricLists[i].add(new ResourceStringFormatter(this, 280, meterLabels[i], "200"));
      metricLists[i].add(new ResourceStringFormatter(this, 370, meterLabels[i], "300"));
      metricLists[i].add(new ResourceStringFormatter(this, 460, meterLabels[i], "400"));
      metricLists[i].add(new ResourceStringFormatter(this, 550, meterLabels[i], "500"));
      metricLists[i].add(new ResourceStringFormatter(this, 750, meterLabels[i], "600"));
      metricLists[i].add(new ResourceStringFormatter(this, 950, meterLabels[i], "800"));
      metricLists[i].add(new QuantityTextFormatter(this, 1300, kilometerPlurals[i], 1000.0F));
      // This row passes null as its number text, unlike the fixed-number rows above it.
      metricLists[i].add(new ResourceStringFormatter(this, 1850, kilometerAndHalfLabels[i], null));
      // Integer.MAX_VALUE as the last limit gives each list a final entry whose limit no int
      // distance can exceed.
      metricLists[i].add(new QuantityTextFormatter(this, Integer.MAX_VALUE, kilometerPlurals[i], 1000.0F));
    }
    ArrayList[] imperialLists = new ArrayList[] { this.imperialScales, this.imperialScalesSecondary, this.imperialScalesTertiary };
    int[] footLabels = { R.string.scale_feet, R.string.scale_feet_secondary, R.string.scale_feet_tertiary };
    int[] milePlurals = { R.plurals.scale_miles, R.plurals.scale_miles_secondary, R.plurals.scale_miles_tertiary };
    int[] quarterMileLabels = { R.string.scale_quarter_mile, R.string.scale_quarter_mile_secondary, R.string.scale_quarter_mile_tertiary };
    int[] halfMileLabels = { R.string.scale_half_mile, R.string.scale_half_mile_secondary, R.string.scale_half_mile_tertiary };
    int[] threeQuarterMileLabels = { R.string.scale_three_quarter_mile, R.string.scale_three_quarter_mile_secondary, R.string.scale_three_quarter_mile_tertiary };
    int[] mileAndHalfLabels = { R.string.scale_mile_and_half, R.string.scale_mile_and_half_secondary, R.string.scale_mile_and_half_tertiary };
    for (int i = 0; i < imperialLists.length; i++)
    {
      // The feet rows take fractional float limits, and the list continues into the quarter-mile,
      // half-mile, three-quarter-mile and whole-mile rows.
      imperialLists[i].add(new ResourceStringFormatter(this, 28.956001F, footLabels[i], "50"));
      imperialLists[i].add(new ResourceStringFormatter(this, 44.196F, footLabels[i], "100"));
      imperialLists[i].add(new ResourceStringFormatter(this, 57.912003F, footLabels[i], "150"));
      imperialLists[i].add(new ResourceStringFormatter(this, 85.344F, footLabels[i], "200"));
      imperialLists[i].add(new ResourceStringFormatter(this, 112.776F, footLabels[i], "300"));
      imperialLists[i].add(new ResourceStringFormatter(this, 140.20801F, footLabels[i], "400"));
      imperialLists[i].add(new ResourceStringFormatter(this, 167.64F, footLabels[i], "500"));
      imperialLists[i].add(new ResourceStringFormatter(this, 225.552F, footLabels[i], "600"));
      imperialLists[i].add(new ResourceStringFormatter(this, 289.56F, footLabels[i], "800"));
      imperialLists[i].add(new ResourceStringFormatter(this, 396.24F, footLabels[i], "1000"));
      imperialLists[i].add(new ResourceStringFormatter(this, 724.2048F, quarterMileLabels[i], null));
      imperialLists[i].add(new ResourceStringFormatter(this, 1126.5408F, halfMileLabels[i], null));
      imperialLists[i].add(new ResourceStringFormatter(this, 1528.8768F, threeQuarterMileLabels[i], null));
      imperialLists[i].add(new QuantityTextFormatter(this, 2092.1472F, milePlurals[i], 1609.344F));
      imperialLists[i].add(new ResourceStringFormatter(this, 2896.819F, mileAndHalfLabels[i], null));
      imperialLists[i].add(new QuantityTextFormatter(this, Integer.MAX_VALUE, milePlurals[i], 1609.344F));
    }
    ArrayList[] yardLists = new ArrayList[] { this.yardScales, this.yardScalesSecondary, this.yardScalesTertiary };
    int[] yardLabels = { R.string.scale_yards, R.string.scale_yards_secondary, R.string.scale_yards_tertiary };
    for (int i = 0; i < yardLists.length; i++)
    {
      // The yard lists keep only five short-distance yard rows. From the quarter-mile row up they
      // reuse the imperial lists' rows and limits unchanged.
      yardLists[i].add(new ResourceStringFormatter(this, 86.868004F, yardLabels[i], "50"));
      yardLists[i].add(new ResourceStringFormatter(this, 132.58801F, yardLabels[i], "100"));
      yardLists[i].add(new ResourceStringFormatter(this, 173.73601F, yardLabels[i], "150"));
      yardLists[i].add(new ResourceStringFormatter(this, 256.032F, yardLabels[i], "200"));
      yardLists[i].add(new ResourceStringFormatter(this, 338.328F, yardLabels[i], "300"));
      yardLists[i].add(new ResourceStringFormatter(this, 724.2048F, quarterMileLabels[i], null));
      yardLists[i].add(new ResourceStringFormatter(this, 1126.5408F, halfMileLabels[i], null));
      yardLists[i].add(new ResourceStringFormatter(this, 1528.8768F, threeQuarterMileLabels[i], null));
      yardLists[i].add(new QuantityTextFormatter(this, 2092.1472F, milePlurals[i], 1609.344F));
      yardLists[i].add(new ResourceStringFormatter(this, 2896.819F, mileAndHalfLabels[i], null));
      yardLists[i].add(new QuantityTextFormatter(this, Integer.MAX_VALUE, milePlurals[i], 1609.344F));
    }
  }
  
  public InstructionText getScale(int paramInt1, int paramInt2)
  {
    ArrayList localArrayList;
    // A unit code of 0 means the configured default. With unitSystem 3, getScale(d, 0) reads
    // yardScales, while getScale(d, 2) always reads imperialScales. Any code other than 2 or 3
    // selects the metric list.
    switch (paramInt2 == 0 ? this.unitSystem : paramInt2)
    {
    case 2: 
      localArrayList = this.imperialScales;
      break;
    case 3: 
      localArrayList = this.yardScales;
      break;
    default: 
      localArrayList = this.metricScales;
      break;
    }
    // The label is paired with a DistanceMessage built from the same raw distance.
    return new InstructionText(formatLabel(localArrayList, paramInt1, null), new DistanceMessage(paramInt1));
  }
  
  public InstructionText getRouteScale(RouteStep paramRouteStep, int paramInt1, int paramInt2)
  {
    List localList = paramRouteStep.getDisplayItems();
    String str;
    // Only the first display item's text is used, and an empty list leaves the text null.
    if (localList.isEmpty()) {
      str = null;
    } else {
      str = ((StepInstruction)localList.get(0)).getDisplayText();
    }
    ArrayList localArrayList;
    // Unlike getScale, a code of 0 is not replaced by the default; 0 and any other unknown code
    // fall to metric. The list is the secondary one without step text and the tertiary one with
    // it, so code 2 with text picks imperialScalesTertiary.
    switch (paramInt2)
    {
    case 2: 
      localArrayList = str == null ? this.imperialScalesSecondary : this.imperialScalesTertiary;
      break;
    case 3: 
      localArrayList = str == null ? this.yardScalesSecondary : this.yardScalesTertiary;
      break;
    default: 
      localArrayList = str == null ? this.metricScalesSecondary : this.metricScalesTertiary;
      break;
    }
    // The step text goes to the formatter as its extra string argument. The message is a fixed
    // PredefinedMessage rather than the distance.
    return new InstructionText(formatLabel(localArrayList, paramInt1, str), new PredefinedMessage(11));
  }
}
