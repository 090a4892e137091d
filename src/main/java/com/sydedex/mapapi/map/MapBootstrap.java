package com.sydedex.mapapi.map;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.sydedex.mapapi.core.ConfigParser;
import com.sydedex.mapapi.core.ConfigStore;
import com.sydedex.mapapi.core.ImageResources;
import com.sydedex.mapapi.core.ImageType;
import com.sydedex.mapapi.core.NetConfig;
import com.sydedex.mapapi.core.BC_projectionType;
import com.sydedex.mapapi.core.MapSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

final class MapBootstrap
{
  int mapMode = 2;
  boolean offline = false;
  public MapProjector projector;
  public com.sydedex.mapapi.core.PoiInfo mapConfig;
  public MapController viewport;
  public MapConfig config;
  public MapLayerManager layerManager;
  public Projection projection;
  public ResourceReleaser resourceReleaser;

  /**
   * Order matters here: projector needs viewport, and image resources must be loaded before the
   * watermark bitmap is read.
   */
  public MapBootstrap(Context paramContext, MapView paramMapView, String paramString1, String paramString2, boolean paramBoolean, int paramInt)
  {
    InputStream localInputStream = null;
    this.projector = null;
    this.offline = paramBoolean;
    this.mapMode = paramInt;
    // The check lists the sydedex asset folder. A parse failure is printed and leaves mapConfig
    // null, so the defaults below apply.
    if (hasAsset(paramContext.getApplicationContext(), "map_config.xml"))
    {
      try
      {
        localInputStream = paramContext.getAssets().open("sydedex/map_config.xml");
        this.mapConfig = ConfigParser.parse(localInputStream);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      finally
      {
        if (localInputStream != null)
        {
          try
          {
            localInputStream.close();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
        }
      }
    }
    // A null or empty first string is replaced by the config title, but only when a config was
    // loaded.
    if (((paramString1 == null) || ("".equals(paramString1))) && (this.mapConfig != null))
      paramString1 = this.mapConfig.title;
    // The Beijing 54 projection is used only when the config asks for it explicitly.
    if (((this.mapConfig != null) && (this.mapConfig.location != null) && (this.mapConfig.location.code.equals("900913")))
        || (this.mapConfig == null) || (this.mapConfig.location == null) || (!this.mapConfig.location.code.equals("bj54")))
      MapSettings.projection = BC_projectionType.projection_900913;
    else
      MapSettings.projection = BC_projectionType.projection_custBeijing54;
    this.viewport = new MapController(this, paramMapView);
    if (this.mapConfig != null)
    {
      this.projector = new MapProjector(this.viewport, this.mapConfig);
      ConfigStore.setConfig(this.mapConfig);
    }
    else
    {
      this.projector = new MapProjector(this.viewport);
    }
    this.projector.applyOptions();
    // NetConfig is shared static state: image resources load only once per process, and the
    // projection chosen above applies to every map.
    if (NetConfig.imageResources == null)
    {
      NetConfig.imageResources = new ImageResources(paramContext.getApplicationContext());
      NetConfig.imageResources.load();
    }
    this.config = new MapConfig(this, paramContext, paramString1, paramString2);
    this.layerManager = new MapLayerManager(this, paramContext);
    this.projection = new Projection(this);
    this.resourceReleaser = new ResourceReleaser(this);
    // Roughly nine instances in ten (random above 0.1) get the watermark overlay; the default
    // screen overlay is always added after it.
    boolean bool2 = Math.random() > 0.1D;
    if (bool2)
    {
      Bitmap localBitmap = NetConfig.imageResources.getBitmap(ImageType.ewatermark.ordinal());
      WatermarkOverlay localWatermarkOverlay = new WatermarkOverlay(this, localBitmap);
      this.layerManager.setScreenOverlay(localWatermarkOverlay, true);
    }
    DefaultScreenOverlay localDefaultScreenOverlay = new DefaultScreenOverlay(this);
    this.layerManager.setScreenOverlay(localDefaultScreenOverlay, true);
  }

  /**
   * Returns false when the folder cannot be listed, as well as when the name is absent.
   */
  private static boolean hasAsset(Context paramContext, String paramString)
  {
    boolean bool = false;
    AssetManager localAssetManager = paramContext.getAssets();
    List localList;
    try
    {
      localList = Arrays.asList(localAssetManager.list("sydedex"));
    }
    catch (IOException localIOException)
    {
      return bool;
    }
    if (localList.contains(paramString))
      bool = true;
    return bool;
  }

  /**
   * Example: with zoom bounds 3 to 18, 20 becomes 18 and 1 becomes 3.
   */
  final int clampZoom(int paramInt)
  {
    if (paramInt < this.viewport.getMinZoom())
      paramInt = this.viewport.getMinZoom();
    return paramInt > this.viewport.getMaxZoom() ? this.viewport.getMaxZoom() : paramInt;
  }
}
