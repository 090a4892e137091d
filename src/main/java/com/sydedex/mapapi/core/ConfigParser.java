/*
 * Reads the map configuration XML in one forward pass with an Android pull parser and fills a
 * PoiInfo. The first start tag supplies the title. A location tag builds a LocationInfo, and grid
 * and vector tags each build a LayerConfig through layer(). Every attribute lookup goes through
 * text() or number(), which return a default when the attribute is absent. A later tag of the same
 * kind replaces an earlier one, because each assignment overwrites the field.
 */
package com.sydedex.mapapi.core;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * 解析 assets/sydedex/map_config.xml。根元素的 title 属性为标题；location 元素给出投影
 * （code、resolution、axisMode、minBound、maxBound）与默认中心（longitude、latitude、zoom）；
 * grid 与 vector 元素给出栅格与矢量底图（name、baseLayer、vector、cacheable、minZoom、maxZoom、
 * urlTemplate）。没写的投影参数取球面墨卡托的值。
 */
public final class ConfigParser {

    public static PoiInfo parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        PoiInfo info = new PoiInfo();
        // root stays true only until the first start tag, whatever its name, so the title always
        // comes from the document element.
        boolean root = true;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only start tags carry data here; text, end tags and other events are passed over.
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (root) {
                info.title = parser.getAttributeValue(null, "title");
                root = false;
            } else if ("location".equals(tag)) {
                LocationInfo location = new LocationInfo();
                location.code = text(parser, "code", "900913");
                location.resolution = number(parser, "resolution", 156543.0339);
                // axisMode and zoom are read as doubles and then truncated, so zoom="3.7" becomes
                // 3.
                location.axisMode = (int) number(parser, "axisMode", 0);
                location.minBound = number(parser, "minBound", -20037508.34);
                location.maxBound = number(parser, "maxBound", 20037508.34);
                location.longitude = number(parser, "longitude", 0);
                location.latitude = number(parser, "latitude", 0);
                location.zoom = (int) number(parser, "zoom", 0);
                location.label = parser.getAttributeValue(null, "label");
                info.location = location;
            } else if ("grid".equals(tag)) {
                info.gridConfig = layer(parser);
            } else if ("vector".equals(tag)) {
                info.vectorConfig = layer(parser);
            }
        }
        return info;
    }

    private static LayerConfig layer(XmlPullParser parser) {
        LayerInfo layerInfo = new LayerInfo();
        layerInfo.name = text(parser, "name", "");
        // A flag is true only for the exact string "true"; "TRUE", "1" or a missing attribute all
        // give false.
        layerInfo.baseLayer = "true".equals(parser.getAttributeValue(null, "baseLayer"));
        layerInfo.vector = "true".equals(parser.getAttributeValue(null, "vector"));
        layerInfo.cacheable = "true".equals(parser.getAttributeValue(null, "cacheable"));
        layerInfo.minZoom = (int) number(parser, "minZoom", 0);
        layerInfo.maxZoom = (int) number(parser, "maxZoom", 0);
        layerInfo.urlTemplate = text(parser, "urlTemplate", "");
        LayerConfig config = new LayerConfig();
        config.layerInfo = layerInfo;
        return config;
    }

    private static String text(XmlPullParser parser, String name, String defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : value;
    }

    /**
     * A value that is present but not numeric makes Double.parseDouble throw
     * NumberFormatException, which propagates out of parse().
     */
    private static double number(XmlPullParser parser, String name, double defaultValue) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? defaultValue : Double.parseDouble(value);
    }
}
