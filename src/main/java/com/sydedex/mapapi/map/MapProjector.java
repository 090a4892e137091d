/*
 * Converts between geographic coordinates, projected map coordinates and screen pixels, and holds
 * the view state these conversions share: the projected center, its pixel position, per-zoom
 * resolutions and wrap bounds. applyOptions must run before moveCenter or tileToScreen, because it
 * builds resolutions, center, centerPixel and bounds. The projection is read from the global
 * MapSettings.projection, which applyOptions overwrites. Under projection_900913 the code computes
 * spherical Mercator itself and wraps coordinates into bounds. Under custBeijing54 it delegates to
 * GeoPoint. For any other projection, projectGeo and unprojectGeo return null.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.sydedex.mapapi.core.BC_projectionType;
import com.sydedex.mapapi.core.CoordinateUtil;
import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.MapSettings;
import com.sydedex.mapapi.core.PoiInfo;

final class MapProjector
{
	/**
	 * These defaults become the initial center; applyOptions replaces them only with nonzero
	 * option values.
	 */
	private double			  defaultLongitude	  = 116.39716;
	private double			  defaultLatitude	  = 39.91669;
	/**
	 * Resolution at zoom 0, in projected units per pixel; initResolutions halves it once per
	 * level.
	 */
	double					  baseResolution	  = 156543.0339;  // 基本分辨率
	int						  axisMode			  = 0;			  // 坐标系类型, 0为左上角, 1为左下角
	double					  minBound			  = -20037508.34; // x, y坐标系的最小值
	double					  maxBound			  = 20037508.34;  // x, y坐标系的最大值
	//ZoomLevel
	public int				  minZoom			  = 3;
	public int				  maxZoom			  = 18;
	public int				  zoomStep			  = 10;
	public double[]			  resolutions		  = null;		 // 各缩放等级的分辨率
	public MapOptions		  mapOptions		  = null;
	// 中心点
	public GeoPoint			  center			  = null;
	/**
	 * Screen pixel where center is drawn. applyOptions sets it to half the engine's offsets, and
	 * AnimationChain moves it to a zoom pivot.
	 */
	public Point			  centerPixel		  = null;
	public ProjectionBounds	  bounds			  = null;
	// 初始化时保存的MapController对象
	MapController			engine			 = null;
	private double			  degToRad			  = 0.01745329251994329;

	public MapProjector( MapController engine )
	{
		
		this( engine, null );
	}

	/**
	 * A location carrying its own settings overrides resolution, axis mode and bounds, but a later
	 * applyOptions with mapOptions set overwrites them again.
	 */
	public MapProjector( MapController engine, PoiInfo location )
	{
		this.engine = engine;
		if ( location != null && location.location != null)
		{
			
			baseResolution = location.location.resolution;
			axisMode = location.location.axisMode;
			minBound = location.location.minBound;
			maxBound = location.location.maxBound;
		}
		
	}
	
	
	static PointF geoToScreen( GeoPoint point, GeoPoint center,
			Point centerPixel, double resolution )
	{
		PointF ret = new PointF();
		// Screen y grows downward while projected y grows upward, hence the subtraction. For
		// example, a point 500 units north of center at resolution 10 lands 50 px above
		// centerPixel.y.
		ret.x = (float)( (point.getX() - center.getX()) / resolution + centerPixel.x );
		ret.y = (float)( centerPixel.y - (point.getY()
				- center.getY())
				/ resolution );
		return ret;
	}
	
	/**
	 * Inverse of geoToScreen. The projected result is wrapped into bounds under Mercator and then
	 * unprojected to a geographic point. For example, an x of bounds.maxX + 100 becomes
	 * bounds.minX + 100.
	 */
	public static GeoPoint screenToGeo( PointF screen, GeoPoint centerGeo,
			Point centerPixel, double resolution, ProjectionBounds bounds )
	{
		float dx = screen.x - centerPixel.x;
		float dy = screen.y - centerPixel.y;
		double lon = dx * resolution + centerGeo.getX();
		double lat = centerGeo.getY() - dy * resolution;

		// 如果是墨卡托投影坐标系，确保坐标在合法范围内
		if ( MapSettings.projection == BC_projectionType.projection_900913 )
		{
			while ( lon < bounds.minX ) lon += ( bounds.maxX - bounds.minX );
			while ( lon > bounds.maxX ) lon -= ( bounds.maxX - bounds.minX );
			while ( lat < bounds.minY ) lat += ( bounds.maxY - bounds.minY );
			while ( lat > bounds.maxY ) lat -= ( bounds.maxY - bounds.minY );
		}

		return unprojectGeo( new GeoPoint( lat, lon, false ) );
	}

	/**
	 * Returns null for a null point. Mercator example: lat 0 gives log(tan(π/4)) = 0, so y is 0;
	 * lon 90 gives x = 90 × 2.003750834E7 / 180 = 1.001875417E7.
	 */
	public static GeoPoint projectGeo( GeoPoint point )
	{
		GeoPoint ret = null;

		if ( point != null )
		{
			if ( MapSettings.projection == BC_projectionType.projection_custBeijing54 )
			{
				ret = point.toProjected();
			}
			else if ( MapSettings.projection == BC_projectionType.projection_900913 )
			{
				double lon = point.getLongitudeE6()/1000000.0;
				double lat = point.getLatitudeE6()/1000000.0;
				double longitude = lon * 2.003750834E7d / 180.0;
				double latitude = Math.log( Math.tan( Math.PI * ( 90d + lat ) / 360.0 ) )
						/ ( Math.PI / 180.0 );  
				latitude = latitude * 2.003750834E7d / 180.0;
				ret = new GeoPoint(latitude,longitude,false);
			}
		}

		return ret;
	}
	
	/**
	 * Rotates each corner of the 256-px tile at (x, y) by minus rotateAngle degrees around center.
	 * The tile is reported visible at once if its first corner is strictly inside the screen. It
	 * is reported hidden only when all four edges, walked corner to corner, each have both ends
	 * beyond one shared screen side; any edge failing that test makes it visible.
	 */
	static boolean isTileVisible( int x, int y, int screenWidth, int screenHeight,
			int rotateAngle, Point center )
	{
		PointF candidate = new PointF(), another;
		boolean ret = false;
		MapView.rotatePoint(x, y, candidate, center, -Math.PI * rotateAngle / 180);
		if ( candidate.x > 0 && candidate.x < screenWidth && candidate.y > 0 && candidate.y < screenHeight )
		{
			ret = true;
		}
		else
		{
			another = new PointF();
			// 依次计算瓦片各角旋转后的位置, 相邻两角在屏幕同一侧之外时继续检查下一条边
			MapView.rotatePoint(x + 256, y, another, center, -Math.PI * rotateAngle
					/ 180);
			if ( ( candidate.x < 0 && another.x < 0 ) || ( candidate.y < 0 && another.y < 0 )	|| ( candidate.x > screenWidth && another.x > screenWidth )
					|| ( candidate.y > screenHeight && another.y > screenHeight )
					)
			{
				PointF third = new PointF();
				MapView.rotatePoint(x + 256, y + 256, third, center, -Math.PI * rotateAngle
						/ 180);
				if ( ( another.x < 0 && third.x < 0 ) || ( another.y < 0 && third.y < 0 )
						|| ( another.x > screenWidth && third.x > screenWidth )
						|| ( another.y > screenHeight && third.y > screenHeight ))
				{
					PointF fourth = new PointF();
					MapView.rotatePoint(x, y + 256, fourth, center, -Math.PI * rotateAngle
							/ 180);
					if ( ( ( third.x < 0 && fourth.x < 0 ) || ( third.y < 0 && fourth.y < 0 )
							|| ( third.x > screenWidth && fourth.x > screenWidth ) || 
							( third.y > screenHeight && fourth.y > screenHeight ) ) &&
							( (fourth.x < 0 && candidate.x < 0 ) ||
							( fourth.y < 0 && candidate.y < 0 ) ||
							( fourth.x > screenWidth && candidate.x > screenWidth )|| 
							( fourth.y > screenHeight && candidate.y > screenHeight ) ) )
					{
					}
					else
					{
						ret = true;
					}
				}
				else
				{
					ret = true;
				}
			}
			else
			{
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Same as screenToGeo but returns the wrapped projected point without unprojecting, for
	 * callers that work in projected units.
	 */
	private static GeoPoint screenToGeoRaw( PointF screen, GeoPoint centerGeo,
			Point centerPixel, double resolution, ProjectionBounds bounds )
	{
		float dx = screen.x - centerPixel.x;
		float dy = screen.y - centerPixel.y;
		double lon = dx * resolution + centerGeo.getX();
		double lat = centerGeo.getY() - dy * resolution;

		// 如果是墨卡托投影坐标系，确保坐标在合法范围内
		if ( MapSettings.projection == BC_projectionType.projection_900913 )
		{
			while ( lon < bounds.minX ) lon += ( bounds.maxX - bounds.minX );
			while ( lon > bounds.maxX ) lon -= ( bounds.maxX - bounds.minX );
			while ( lat < bounds.minY ) lat += ( bounds.maxY - bounds.minY );
			while ( lat > bounds.maxY ) lat -= ( bounds.maxY - bounds.minY );
		}

		return new GeoPoint( lat, lon, false );
	}
		
 
	/**
	 * Inverse of projectGeo. The Mercator branch builds the GeoPoint from latitude and longitude
	 * scaled by 1,000,000. For example, x = 2.003750834E7 gives longitude 180, stored as
	 * 180000000.
	 */
	public static GeoPoint unprojectGeo( GeoPoint point )
	{
		GeoPoint ret = null;
		if ( MapSettings.projection == BC_projectionType.projection_custBeijing54 )
		{
			ret = new GeoPoint( point.getY(), point.getX(), (long) point.getY(), (long) point.getX() );
		}
		else if ( MapSettings.projection == BC_projectionType.projection_900913 )
		{
			double mapx = (float) (point.getX() * 180.0 / 2.003750834E7d);
			double mapy = (float) (180.0 / Math.PI * (2 * Math.atan(Math.exp((float) (point.getY() * 180.0 / 2.003750834E7d)
					* Math.PI / 180.0)) - Math.PI / 2));
			ret = new GeoPoint( (int)(mapy*1000000), (int)(mapx*1000000));
		}
		return ret;
	}
	
	public final float distance(GeoPoint p1, GeoPoint p2)
	{
		double lon1 = CoordinateUtil.toDegrees(p1.getRawLongitude());
		double lat1 = CoordinateUtil.toDegrees(p1.getRawLatitude());
		double lon2 = CoordinateUtil.toDegrees(p2.getRawLongitude());
		double lat2 = CoordinateUtil.toDegrees(p2.getRawLatitude());
		double ew1, ns1, ew2, ns2;
	    double dx, dy, dew;
	    double distance;
	    
	    // 角度转换为弧度

	    ew1 = lon1 * degToRad;
	    ns1 = lat1 * degToRad;
	    ew2 = lon2 * degToRad;
	    ns2 = lat2 * degToRad;

	    // Each point becomes a unit vector on a sphere, and dx, dy and dew are the components of
	    // the chord between them.
	    dx = Math.cos(ns1) * Math.cos(ew1) - Math.cos(ns2) * Math.cos(ew2);
	    dy = Math.cos(ns1) * Math.sin(ew1) - Math.cos(ns2) * Math.sin(ew2);
	    dew = Math.sin(ns1) - Math.sin(ns2);

	    // 求大圆劣弧长度
	    distance = Math.sqrt(dx * dx + dy * dy + dew * dew);
	    // Arc length equals asin(chord / 2) times the constant, which acts as the sphere's
	    // diameter. Antipodal points have chord 2, so the result is π/2 × 12742001.58, about
	    // 20015115.
	    distance = Math.asin(distance / 2) * 12742001.5798544;
	    return (float) distance;
	}

	/**
	 * Places tile (x, y) relative to the center tile, whose top-left is at leftTopPoint, in steps
	 * of 256 px. axisMode 1 flips y. For example, x = centerX + 1, y = centerY + 2 and leftTop
	 * (10, 20) give (266, 532), or y = -492 in mode 1. Returns null when the tile is off-screen.
	 */
	final PointF tileToScreen(int x, int y, int centerX, int centerY,
			PointF leftTopPoint, int offsetX, int offsetY)
	{
		PointF ret = new PointF();
		ret.x = ( ( x - centerX ) * 256 + leftTopPoint.x );
		if ( axisMode == 0 ) ret.y = ( ( y - centerY ) * 256 + leftTopPoint.y );
		else if ( axisMode == 1 ) ret.y = ( leftTopPoint.y - ( y - centerY ) * 256 );
		if ( engine.rotation == 0 )
		{
			// Unrotated culling: the tile is dropped when its 256-px span ends at or before 0, or
			// starts at or beyond the view extent offsetX or offsetY.
			if ( ret.x + 256 <= 0 || ret.x >= offsetX || ret.y + 256 <= 0 || ret.y >= offsetY )
				ret = null;
		}
		// 地图旋转时按旋转后的位置判定瓦片是否在屏幕范围内
		else
		{
			if ( !isTileVisible( ( int ) ret.x, ( int ) ret.y, offsetX, offsetY,
					engine.rotation, centerPixel ) )
				ret = null;
		}
		return ret;
	}
	
	public final void initResolutions()
	{
		int i;
		// One entry per level from 0 to maxZoom inclusive. For base 156543.0339, level 1 is
		// 78271.51695 and level 2 is 39135.758475.
		resolutions = new double[ maxZoom + 1 ];
		for ( i = 0; i <= maxZoom; i++ )
		{
			double reso = baseResolution;
			int factor = 1;
			int j;

			for ( j = 0; j < i; j++ )
				factor *= 2;

			resolutions[i] = reso / factor;
		}
	}
	
	/**
	 * Moves the center so the map follows a drag from lastPoint to curPoint. For example, dragging
	 * 10 px right at resolution 2 makes cur minus last 20 units, so center x drops by 20.
	 * curZoomLevel must index resolutions.
	 */
	public final void moveCenter( PointF curPoint, PointF lastPoint, int curZoomLevel )
	{
		double resolution;
		resolution = resolutions[curZoomLevel];
		GeoPoint curGeo = null, lastGeo = null;
		curGeo = screenToGeoRaw( curPoint, center, centerPixel,
				resolution, bounds );
		lastGeo = screenToGeoRaw( lastPoint, center, centerPixel,
				resolution, bounds );

		double panX = lastGeo.getX() - curGeo.getX();
		double panY = lastGeo.getY() - curGeo.getY();

		double newLon = center.getX() + panX;
		double newLat = center.getY() + panY;

		// 如果是墨卡托投影坐标系，确保坐标在合法范围内
		if ( MapSettings.projection == BC_projectionType.projection_900913 )
		{
			while ( newLon < bounds.minX )
				newLon += ( bounds.maxX - bounds.minX );
			while ( newLon > bounds.maxX )
				newLon -= ( bounds.maxX - bounds.minX );
			while ( newLat < bounds.minY )
				newLat += ( bounds.maxY - bounds.minY );
			while ( newLat > bounds.maxY )
				newLat -= ( bounds.maxY - bounds.minY );
		}

		//新坐标指定新的经纬度
		center.setY( newLat );
		center.setX( newLon );
	}
	
	/**
	 * Only non-zero longitude and latitude (0 is unset) and a positive resolution replace the
	 * defaults, and zoom values only when ≥ 0. Projection, axisMode and bounds are always copied.
	 * Needs engine offsets, since centerPixel is half the view size.
	 */
	public final void applyOptions()
	{
		if ( mapOptions != null )
		{
			if ( mapOptions.longitude != 0 ) defaultLongitude = mapOptions.longitude;
			if ( mapOptions.latitude != 0 ) defaultLatitude = mapOptions.latitude;
			MapSettings.projection = mapOptions.projection;
			if ( mapOptions.resolution > 0 ) baseResolution = mapOptions.resolution;
			axisMode = mapOptions.axisMode;
			minBound = mapOptions.minBound;
			maxBound = mapOptions.maxBound;
			if ( mapOptions.minZoom >= 0 ) minZoom = mapOptions.minZoom;
			if ( mapOptions.maxZoom >= 0 ) maxZoom = mapOptions.maxZoom;
			if ( mapOptions.zoomStep >= 0 ) zoomStep = mapOptions.zoomStep;
		}

		// Resolutions are rebuilt after the options because baseResolution and maxZoom may have
		// changed.
		initResolutions();

		// 投影，并设置MapEngine初始中心点
		GeoPoint geo;
		if ( MapSettings.projection == BC_projectionType.projection_900913 )
		{
			geo = new GeoPoint(defaultLatitude, defaultLongitude,true);
			CoordinateUtil.isMercator = true;
		}
		else
		{
			geo = new GeoPoint(defaultLatitude, defaultLongitude,false);
			CoordinateUtil.isMercator = false;
		}
		// center holds projected coordinates, not degrees.
		center = projectGeo( geo);
		centerPixel = new Point(engine.getOffsetX() / 2, engine.getOffsetY() / 2);
		
		// For non-Mercator projections the bounds stay zero; the wrap loops read them only under
		// projection_900913.
		bounds = new ProjectionBounds();
		// 对墨卡托投影坐标系特殊处理
		if ( MapSettings.projection == BC_projectionType.projection_900913 )
		{
			bounds.minX = -20037508.34f;
			bounds.maxX = 20037508.34f;
			bounds.maxY = 20037508.34f;
			bounds.minY = -20037508.34f;
		}
	}
	
}
