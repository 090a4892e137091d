package com.sydedex.mapapi.map;

import com.a.a.bw;
import com.a.a.c_2;
import com.a.a.cq;
import com.a.a.cv;
import com.a.a.cx;
import com.a.a.db;
import com.a.a.dp;
import com.a.a.dq;
import com.a.a.dr;
import com.a.a.ds;
import com.a.a.e;
import com.a.a.eh;
import com.a.a.ei;
import com.a.a.g;

/**
 * Collects fields one at a time and produces a TrafficInfo; bitField0 uses the same bits as
 * TrafficInfo.bitField.
 */
public final class TrafficInfoBuilder extends cv
  implements TrafficInfoOrBuilder
{
  private int bitField0;
  private int distance;
  private int duration;
  private int length;
  private SpeedLevel speed = SpeedLevel.FAST;

  TrafficInfoBuilder()
  {
    boolean useFieldBuilders = TrafficInfo.a;
  }

  private TrafficInfoBuilder(cx paramcx)
  {
    super(paramcx);
    boolean useFieldBuilders = TrafficInfo.a;
  }

  TrafficInfoBuilder(cx paramcx, byte paramByte)
  {
    this(paramcx);
  }

  private TrafficInfoBuilder mergeFrom(dp paramdp)
  {
    TrafficInfoBuilder localTrafficInfoBuilder = this;
    if ((paramdp instanceof TrafficInfo))
      localTrafficInfoBuilder = mergeFrom((TrafficInfo)paramdp);
    else
      super.a(paramdp);
    return localTrafficInfoBuilder;
  }

  /**
   * Reads tagged values until tag 0. Each tag is the field number times 8, so 24, 32, 40 and 48
   * are fields 3 to 6. A later value for the same field overwrites an earlier one.
   */
  private TrafficInfoBuilder mergeFrom(g paramg, cq paramcq)
  {
    ei localei = eh.a(b_());
    while (true)
    {
      int i = paramg.a();
      switch (i)
      {
      case 0:
        c(localei.b());
        s();
        return this;
      case 24:
        this.bitField0 = (0x1 | this.bitField0);
        this.distance = paramg.e();
        break;
      case 32:
        this.bitField0 = (0x2 | this.bitField0);
        this.duration = paramg.e();
        break;
      case 40:
      {
        int j = paramg.l();
        SpeedLevel localSpeedLevel = SpeedLevel.fromNumber(j);
        if (localSpeedLevel == null)
        {
          // Unknown enum values are kept as unknown field 5.
          localei.a(5, j);
          break;
        }
        // The speed bit is set only for a recognised number, so hasSpeed stays false after an
        // unknown one.
        this.bitField0 = (0x4 | this.bitField0);
        this.speed = localSpeedLevel;
        break;
      }
      case 48:
        this.bitField0 = (0x8 | this.bitField0);
        this.length = paramg.e();
        break;
      default:
        // A false result ends reading the same way as tag 0.
        if (!a(paramg, localei, paramcq, i))
        {
          c(localei.b());
          s();
          return this;
        }
        break;
      }
    }
  }

  private TrafficInfoBuilder copyBuilder()
  {
    // The copy goes through buildPartial, so fields unset here stay unset in the new builder.
    return new TrafficInfoBuilder().mergeFrom(buildPartial());
  }

  /**
   * Throws instead of returning when distance or duration is missing; buildPartial accepts an
   * incomplete result.
   */
  private TrafficInfo buildChecked()
  {
    TrafficInfo localTrafficInfo = buildPartial();
    if (!localTrafficInfo.a())
      throw b(localTrafficInfo);
    return localTrafficInfo;
  }

  @Override
  public final c_2 a(dp paramdp)
  {
    return mergeFrom(paramdp);
  }

  @Override
  public final c_2 a(g paramg, cq paramcq)
  {
    return mergeFrom(paramg, paramcq);
  }

  /**
   * Copies only the fields set on the argument, overwriting values already here; the rest keep
   * their current values. The default instance is skipped by identity.
   */
  public final TrafficInfoBuilder mergeFrom(TrafficInfo paramTrafficInfo)
  {
    if (paramTrafficInfo == TrafficInfo.getDefaultInstance())
      return this;
    if (paramTrafficInfo.hasDistance())
    {
      int i = paramTrafficInfo.getDistance();
      this.bitField0 = (0x1 | this.bitField0);
      this.distance = i;
      s();
    }
    if (paramTrafficInfo.hasDuration())
    {
      int j = paramTrafficInfo.getDuration();
      this.bitField0 = (0x2 | this.bitField0);
      this.duration = j;
      s();
    }
    if (paramTrafficInfo.hasSpeed())
    {
      SpeedLevel localSpeedLevel = paramTrafficInfo.getSpeed();
      // A set speed must not be null. This throws before bit 4 is set, but distance and duration
      // are already merged by then.
      if (localSpeedLevel == null)
        throw new NullPointerException();
      this.bitField0 = (0x4 | this.bitField0);
      this.speed = localSpeedLevel;
      s();
    }
    if (paramTrafficInfo.hasLength())
    {
      int k = paramTrafficInfo.getLength();
      this.bitField0 = (0x8 | this.bitField0);
      this.length = k;
      s();
    }
    d(paramTrafficInfo.b_());
    return this;
  }

  @Override
  public final boolean a()
  {
    // Same rule as TrafficInfo.a(): distance and duration must both be set.
    return ((0x1 & this.bitField0) == 1) && ((0x2 & this.bitField0) == 2);
  }

  @Override
  public final c_2 b()
  {
    return copyBuilder();
  }

  @Override
  public final e b(g paramg, cq paramcq)
  {
    return mergeFrom(paramg, paramcq);
  }

  @Override
  public final dq c(dp paramdp)
  {
    return mergeFrom(paramdp);
  }

  @Override
  public final ds c(g paramg, cq paramcq)
  {
    return mergeFrom(paramg, paramcq);
  }

  @Override
  public final e c()
  {
    return copyBuilder();
  }

  @Override
  public final Object clone()
  {
    return copyBuilder();
  }

  @Override
  protected final db d()
  {
    return TrafficProtos.trafficInfoFieldAccessorTable;
  }

  @Override
  public final bw e()
  {
    return TrafficInfo.getDescriptor();
  }

  /**
   * Copies every value but only the bits set here, so unset fields carry 0 or FAST without
   * counting as present.
   */
  public final TrafficInfo buildPartial()
  {
    TrafficInfo localTrafficInfo = new TrafficInfo(this, (byte)0);
    int i = this.bitField0;
    int j = 0;
    if ((i & 0x1) == 1)
      j = 0x0 | 0x1;
    localTrafficInfo.distance = this.distance;
    if ((i & 0x2) == 2)
      j |= 2;
    localTrafficInfo.duration = this.duration;
    if ((i & 0x4) == 4)
      j |= 4;
    localTrafficInfo.speed = this.speed;
    if ((i & 0x8) == 8)
      j |= 8;
    localTrafficInfo.length = this.length;
    localTrafficInfo.bitField = j;
    n();
    return localTrafficInfo;
  }

  @Override
  public final cv g()
  {
    return copyBuilder();
  }

  @Override
  public final dp h()
  {
    return buildPartial();
  }

  @Override
  public final dp i()
  {
    return buildChecked();
  }

  @Override
  public final dr j()
  {
    return buildChecked();
  }

  @Override
  public final dp q()
  {
    return TrafficInfo.getDefaultInstance();
  }
}
