/*
 * All six fields are static, non-final and start as null, so code that needs a descriptor must
 * check for null first.
 */
package com.sydedex.mapapi.map;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;

/**
 * 路况消息的描述符。没有 .proto 描述文件，这些值为 null：字节解析可用，反射、toString 等需要描述符的
 * 操作不可用。
 */
final class TrafficProtos {
    static Descriptors.Descriptor roadNetworkDescriptor = null;
    static Descriptors.Descriptor trafficInfoDescriptor = null;
    static Descriptors.Descriptor markerDescriptor = null;
    static GeneratedMessage.FieldAccessorTable roadNetworkFieldAccessorTable = null;
    static GeneratedMessage.FieldAccessorTable trafficInfoFieldAccessorTable = null;
    static GeneratedMessage.FieldAccessorTable markerFieldAccessorTable = null;
}
