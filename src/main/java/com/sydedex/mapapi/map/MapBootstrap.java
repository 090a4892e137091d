/*
 * Builds and wires the core components for one MapView. It first tries to parse an optional XML
 * config from the app assets, then picks the global projection type. Next it creates the viewport
 * controller and the projector, passing the projector the config when one loaded. It makes sure
 * the process-wide image resources are loaded, then creates the config, layer manager, projection
 * and resource releaser, each given this object. Screen overlays are added last because the
 * watermark reads a bitmap from the image resources.
 */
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
  public MapBootstrap(Context context, MapView mapView, String key, String platform, boolean offline, int mapMode)
  {
    InputStream in = null;
    this.projector = null;
    this.offline = offline;
    this.mapMode = mapMode;
    // The check lists the sydedex asset folder. A parse failure is printed and leaves mapConfig
    // null, so the defaults below apply.
    if (hasAsset(context.getApplicationContext(), "map_config.xml"))
    {
      try
      {
        in = context.getAssets().open("sydedex/map_config.xml");
        this.mapConfig = ConfigParser.parse(in);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (in != null)
        {
          try
          {
            in.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        }
      }
    }
    // A null or empty key is replaced by the config title, but only when a config was
    // loaded.
    if (((key == null) || ("".equals(key))) && (this.mapConfig != null))
      key = this.mapConfig.title;
    // The Beijing 54 projection is used only when the config asks for it explicitly.
    if (((this.mapConfig != null) && (this.mapConfig.location != null) && (this.mapConfig.location.code.equals("900913")))
        || (this.mapConfig == null) || (this.mapConfig.location == null) || (!this.mapConfig.location.code.equals("bj54")))
      MapSettings.projection = BC_projectionType.projection_900913;
    else
      MapSettings.projection = BC_projectionType.projection_custBeijing54;
    // The viewport is created first because both projector constructors take it.
    this.viewport = new MapController(this, mapView);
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
    // The image resources live in a static field, so only the first bootstrap in a process creates
    // and loads them; later ones reuse that instance and do not use their own context for it.
    if (NetConfig.imageResources == null)
    {
      NetConfig.imageResources = new ImageResources(context.getApplicationContext());
      NetConfig.imageResources.load();
    }
    this.config = new MapConfig(this, context, key, platform);
    this.layerManager = new MapLayerManager(this, context);
    this.projection = new Projection(this);
    this.resourceReleaser = new ResourceReleaser(this);
    // Math.random() is above 0.1 about nine times in ten, so most instances add the watermark
    // overlay and the rest skip it.
    boolean addWatermark = Math.random() > 0.1D;
    if (addWatermark)
    {
      Bitmap watermark = NetConfig.imageResources.getBitmap(ImageType.ewatermark.ordinal());
      WatermarkOverlay watermarkOverlay = new WatermarkOverlay(this, watermark);
      this.layerManager.setScreenOverlay(watermarkOverlay, true);
    }
    DefaultScreenOverlay defaultOverlay = new DefaultScreenOverlay(this);
    this.layerManager.setScreenOverlay(defaultOverlay, true);
  }

  /**
   * Returns true only when name is listed directly in the sydedex asset folder; an IOException
   * while listing yields false.
   */
  private static boolean hasAsset(Context context, String name)
  {
    boolean found = false;
    AssetManager assets = context.getAssets();
    List names;
    try
    {
      names = Arrays.asList(assets.list("sydedex"));
    }
    catch (IOException e)
    {
      return found;
    }
    if (names.contains(name))
      found = true;
    return found;
  }

  /**
   * Clamps a zoom level to the viewport's range; with a range of 3 to 18, a level of 1 gives 3 and
   * a level of 20 gives 18.
   */
  final int clampZoom(int level)
  {
    if (level < this.viewport.getMinZoom())
      level = this.viewport.getMinZoom();
    return level > this.viewport.getMaxZoom() ? this.viewport.getMaxZoom() : level;
  }
}
