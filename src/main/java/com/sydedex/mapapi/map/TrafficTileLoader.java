package com.sydedex.mapapi.map;

import android.graphics.PointF;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a traffic tile, decodes its bit-packed polylines into TrafficSegments and caches the
 * list under "x-y-zoom".
 */
final class TrafficTileLoader extends com.sydedex.mapapi.core.NetworkTask
{
	private TileLayer tileLayer = null;

	public TrafficTileLoader( TileKey paramTask, java.net.Proxy paramProxy, String paramString1, String paramString2 )
	{
		super( paramTask, paramProxy, paramString1, paramString2 );
	}

	@Override
	protected final Object getDefaultResult(){
		return Boolean.valueOf( false );
	}

	@Override
	protected final Object parseResponse( InputStream paramInputStream ) throws com.sydedex.mapapi.core.NetworkException
	{
		return parseTraffic( paramInputStream );
	}

	@Override
	protected final String buildUrl()
	{
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append( com.sydedex.mapapi.core.ServerConfig.getInstance().getServerUrl() );
		localStringBuilder.append( "/traffic" );
		localStringBuilder.append( "?z=" ).append( ( (TileKey)this.task ).zoom );
		localStringBuilder.append( "&x=" ).append( ( (TileKey)this.task ).x );
		localStringBuilder.append( "&y=" ).append( ( (TileKey)this.task ).y );
		// E.g. zoom 12, x 3, y 5 appends "/traffic?z=12&x=3&y=5&size=1&scale=0" to the server URL.
		localStringBuilder.append( "&size=1&scale=0" ).trimToSize();
		return localStringBuilder.toString();
	}

	private Boolean parseTraffic( InputStream paramInputStream ) throws com.sydedex.mapapi.core.NetworkException
	{
		byte[] arrayOfByte1 = com.sydedex.mapapi.core.HttpUtils.readStream( paramInputStream );
		RoadNetwork localRoadNetwork = null;
		try
		{
			localRoadNetwork = RoadNetwork.parseFrom( arrayOfByte1 );
		}
		catch ( com.google.protobuf.InvalidProtocolBufferException localException )
		{
			throw new com.sydedex.mapapi.core.NetworkException( localException.getMessage() );
		}
		// All segments share this one bit buffer; k is the running bit offset and must advance in
		// exactly the order fields are read.
		byte[] arrayOfByte2 = localRoadNetwork.getName().toByteArray();

		List localList = localRoadNetwork.getSegmentsList();
		int i = localList.size();
		ArrayList localArrayList = new ArrayList( i );

		int k = 0;
		int m = 0;
		int i1 = 0;
		int i2 = 0;

		for ( int j = 0; j < i; j++ )
		{
			TrafficSegment segment = new TrafficSegment();

			TrafficInfo localTrafficInfo = (TrafficInfo)localList.get( j );
			// Values are stored as assigned: distance into segmentId, duration into length, length
			// into congestion; readers must use this mapping.
			segment.segmentId = localTrafficInfo.getDistance();
			segment.length = localTrafficInfo.getDuration();
			SpeedLevel localSpeedLevel = localTrafficInfo.getSpeed();
			// Any speed name other than these three leaves speedLevel at 0.
			if ( localSpeedLevel.name().equals( "SLOW" ) )
				segment.speedLevel = 1;
			else if ( localSpeedLevel.name().equals( "MEDIUM" ) )
				segment.speedLevel = 2;
			else if ( localSpeedLevel.name().equals( "FAST" ) )
				segment.speedLevel = 3;
			segment.congestion = localTrafficInfo.getLength();

			// Segment header: point count - 1, delta bit width, first x and first y (offset by 10)
			i2 = BitReader.readBits( arrayOfByte2, k, 8, true );
			k += 8;
			// Eight bits allow 1 to 256 points per segment.
			int i3 = i2 + 1;

			m = BitReader.readBits( arrayOfByte2, k, 4, true );
			k += 4;

			i1 = BitReader.readBits( arrayOfByte2, k, 10, true );
			k += 10;
			// E.g. a raw value of 15 gives a start coordinate of 5.
			i1 -= 10;
			float f1 = i1;

			i1 = BitReader.readBits( arrayOfByte2, k, 10, true );
			k += 10;
			i1 -= 10;
			float f2 = i1;

			// Each segment takes 32 header bits plus 2*m bits per extra point, e.g. 3 points at
			// m=5 use 52 bits.
			List localArrayList1 = new ArrayList( i3 );

			
			localArrayList1.add( new PointF( f1, f2 ) );
			// Remaining points are stored as deltas from the previous point
			for ( int n = 1; n < i3; n++ )
			{
				f1 = BitReader.readBits( arrayOfByte2, k, m, false );
				k += m;
				f2 = BitReader.readBits( arrayOfByte2, k, m, false );
				k += m;
				// E.g. previous point (4,7) plus deltas (2,1) gives (6,8).
				f1 += ( (PointF)localArrayList1.get( n - 1 ) ).x;
				f2 += ( (PointF)localArrayList1.get( n - 1 ) ).y;
				localArrayList1.add( new PointF( f1, f2 ) );
			}

			segment.points = localArrayList1;
			localArrayList.add( segment );
		}

		if ( paramInputStream != null )
			try
			{
				// Closed only after decoding; a parse failure throws before this point.
				paramInputStream.close();
			}
			catch ( IOException localIOException )
			{
				throw new com.sydedex.mapapi.core.NetworkException( "IO 操作异常 - IOException" );
			}

		TileKey localTask = (TileKey)this.task;
		if ( localTask == null )
			i2 = -1;
		else
		{
			int i4 = localTask.x;
			int i5 = localTask.y;
			int i6 = localTask.zoom;
			StringBuilder localStringBuilder = new StringBuilder();
			localStringBuilder.append( i4 ).append( "-" ).append( i5 ).append( "-" ).append( i6 );
			// Only the decoded segments are cached; the byte argument is null.
			localTask.cacheIndex = this.tileLayer.tileCache.put( null, localArrayList, localStringBuilder.toString() );
			if ( localTask.cacheIndex < 0 )
				i2 = -1;
			else
			{
				if( tileLayer != null){
					tileLayer.onTileLoaded(localTask);
				}
				i2 = localTask.cacheIndex;
			}
		}

		// A null task or a negative put result gives false.
		if ( i2 < 0 )
			return Boolean.valueOf( false );
		
		return Boolean.valueOf( true );
	}

	public final void setTileManager( TileLayer paramTileLayer )
	{
		this.tileLayer = paramTileLayer;
	}
}
