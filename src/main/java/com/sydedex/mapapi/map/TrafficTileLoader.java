/*
 * Fetches traffic data for one tile, decodes it into TrafficSegment objects and stores the list in
 * the attached TileLayer's tileCache. buildUrl takes the server address from ServerConfig and
 * appends the TileKey's zoom, x and y. parseTraffic parses a protobuf RoadNetwork, copies each
 * TrafficInfo's fields into a segment, then decodes that segment's polyline from a shared packed
 * bit buffer. The result is true only when the cache put returns a non-negative index, after which
 * the layer is notified. setTileLayer must be called first, because the cache write reads
 * tileLayer.tileCache directly.
 */
package com.sydedex.mapapi.map;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class TrafficTileLoader extends com.sydedex.mapapi.core.NetworkTask
{
	private TileLayer tileLayer = null;

	public TrafficTileLoader( TileKey tileKey, java.net.Proxy proxy, String baseUrl, String key )
	{
		super( tileKey, proxy, baseUrl, key );
	}

	@Override
	protected final Object getDefaultResult(){
		return Boolean.valueOf( false );
	}

	@Override
	protected final Object parseResponse( InputStream in ) throws com.sydedex.mapapi.core.NetworkException
	{
		return parseTraffic( in );
	}

	@Override
	protected final String buildUrl()
	{
		StringBuilder url = new StringBuilder();
		url.append( com.sydedex.mapapi.core.ServerConfig.getInstance().getServerUrl() );
		url.append( "/traffic" );
		url.append( "?z=" ).append( ( (TileKey)this.task ).zoom );
		url.append( "&x=" ).append( ( (TileKey)this.task ).x );
		url.append( "&y=" ).append( ( (TileKey)this.task ).y );
		url.append( "&size=1&scale=0" ).trimToSize();
		return url.toString();
	}

	private Boolean parseTraffic( InputStream in ) throws com.sydedex.mapapi.core.NetworkException
	{
		byte[] data = com.sydedex.mapapi.core.HttpUtils.readStream( in );
		RoadNetwork network = null;
		try
		{
			network = RoadNetwork.parseFrom( data );
		}
		catch ( com.google.protobuf.InvalidProtocolBufferException e )
		{
			throw new com.sydedex.mapapi.core.NetworkException( e.getMessage() );
		}
		// All segments share this one bit buffer; bitOffset is the running bit offset and must advance in
		// exactly the order fields are read.
		byte[] bits = network.getName().toByteArray();

		List segments = network.getSegmentsList();
		int count = segments.size();
		ArrayList result = new ArrayList( count );

		int bitOffset = 0;
		int deltaBits = 0;
		int coordinate = 0;
		int value = 0;

		for ( int j = 0; j < count; j++ )
		{
			TrafficSegment segment = new TrafficSegment();

			TrafficInfo info = (TrafficInfo)segments.get( j );
			// The fields map as the code reads them: segmentId comes from distance, length from
			// duration and congestion from length.
			segment.segmentId = info.getDistance();
			segment.length = info.getDuration();
			SpeedLevel speed = info.getSpeed();
			// Speed names other than SLOW, MEDIUM and FAST leave speedLevel at 0.
			if ( speed.name().equals( "SLOW" ) )
				segment.speedLevel = 1;
			else if ( speed.name().equals( "MEDIUM" ) )
				segment.speedLevel = 2;
			else if ( speed.name().equals( "FAST" ) )
				segment.speedLevel = 3;
			segment.congestion = info.getLength();

			// Segment header: point count - 1, delta bit width, first x and first y (offset by 10)
			value = BitReader.readBits( bits, bitOffset, 8, true );
			bitOffset += 8;
			// The stored field is one less than the point count, so a stored 2 means three points.
			int pointCount = value + 1;

			deltaBits = BitReader.readBits( bits, bitOffset, 4, true );
			bitOffset += 4;

			coordinate = BitReader.readBits( bits, bitOffset, 10, true );
			bitOffset += 10;
			// A stored value of 25 decodes to a coordinate of 15.
			coordinate -= 10;
			float x = coordinate;

			coordinate = BitReader.readBits( bits, bitOffset, 10, true );
			bitOffset += 10;
			coordinate -= 10;
			float y = coordinate;

			// Each segment takes 32 header bits plus 2*deltaBits bits per extra point, e.g. 3 points at
			// deltaBits=5 use 52 bits.
			List points = new ArrayList( pointCount );

			
			points.add( new PointF( x, y ) );
			// Remaining points are stored as deltas from the previous point
			for ( int n = 1; n < pointCount; n++ )
			{
				x = BitReader.readBits( bits, bitOffset, deltaBits, false );
				bitOffset += deltaBits;
				y = BitReader.readBits( bits, bitOffset, deltaBits, false );
				bitOffset += deltaBits;
				// Deltas accumulate from the previous point, so a first point of (15, 20) with
				// deltas (3, 4) gives (18, 24).
				x += ( (PointF)points.get( n - 1 ) ).x;
				y += ( (PointF)points.get( n - 1 ) ).y;
				points.add( new PointF( x, y ) );
			}

			segment.points = points;
			result.add( segment );
		}

		// A close failure is reported as a NetworkException even though decoding has already
		// succeeded.
		if ( in != null )
			try
			{
				in.close();
			}
			catch ( IOException e )
			{
				throw new com.sydedex.mapapi.core.NetworkException( "IO 操作异常 - IOException" );
			}

		TileKey tileKey = (TileKey)this.task;
		if ( tileKey == null )
			value = -1;
		else
		{
			StringBuilder cacheKey = new StringBuilder();
			cacheKey.append( tileKey.x ).append( "-" ).append( tileKey.y ).append( "-" ).append( tileKey.zoom );
			// The decoded segment list is cached instead of raw bytes, under the same x-y-zoom key
			// format.
			tileKey.cacheIndex = this.tileLayer.tileCache.put( null, result, cacheKey.toString() );
			if ( tileKey.cacheIndex < 0 )
				value = -1;
			else
			{
				if( tileLayer != null){
					tileLayer.onTileLoaded(tileKey);
				}
				value = tileKey.cacheIndex;
			}
		}

		// Here value holds the outcome: -1 for a null task or a failed put, otherwise the cache
		// index.
		if ( value < 0 )
			return Boolean.valueOf( false );
		
		return Boolean.valueOf( true );
	}

	public final void setTileLayer( TileLayer tileLayer )
	{
		this.tileLayer = tileLayer;
	}
}
