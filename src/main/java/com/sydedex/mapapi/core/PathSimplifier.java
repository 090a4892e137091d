/*
 * Simplifies a list of IndexedPoint screen points with recursive Douglas-Peucker. simplify() marks
 * both endpoints. mark() then splits each span at its farthest interior point whenever that point
 * lies beyond tolerance. The kept flags are finally collected in their original order. distance()
 * measures to the segment rather than the infinite line, by clamping the projection parameter to
 * [0,1].
 */
package com.sydedex.mapapi.core;

import java.util.ArrayList;

/**
 * Douglas-Peucker 折线抽稀：去掉离相邻保留点连线不超过 tolerance 像素的点，首尾两点总是保留。
 */
public final class PathSimplifier {

    private final ArrayList points;
    private final double tolerance;

    public PathSimplifier(ArrayList points, double tolerance) {
        this.points = points;
        this.tolerance = tolerance;
    }

    /**
     * 返回保留的 IndexedPoint，按原顺序排列。
     */
    public ArrayList simplify() {
        ArrayList result = new ArrayList();
        int size = points.size();
        // Zero, one or two points are returned as a copy without casting, because there is no
        // interior point to drop.
        if (size <= 2) {
            result.addAll(points);
            return result;
        }
        boolean[] keep = new boolean[size];
        keep[0] = true;
        keep[size - 1] = true;
        mark(keep, 0, size - 1);
        for (int i = 0; i < size; i++) {
            if (keep[i]) {
                result.add(points.get(i));
            }
        }
        return result;
    }

    private void mark(boolean[] keep, int first, int last) {
        // A span with no interior point (last - first < 2) has nothing to test.
        if (last - first < 2) {
            return;
        }
        IndexedPoint a = (IndexedPoint) points.get(first);
        IndexedPoint b = (IndexedPoint) points.get(last);
        double maxDistance = -1;
        int index = -1;
        for (int i = first + 1; i < last; i++) {
            double d = distance((IndexedPoint) points.get(i), a, b);
            if (d > maxDistance) {
                maxDistance = d;
                index = i;
            }
        }
        // A point exactly at tolerance is dropped. The split point is shared as an endpoint by
        // both halves, so it is never tested again.
        if (maxDistance > tolerance) {
            keep[index] = true;
            mark(keep, first, index);
            mark(keep, index, last);
        }
    }

    // Distance from p to the segment a-b
    private static double distance(IndexedPoint p, IndexedPoint a, IndexedPoint b) {
        double ax = a.point.x, ay = a.point.y;
        double dx = b.point.x - ax, dy = b.point.y - ay;
        double px = p.point.x - ax, py = p.point.y - ay;
        double lengthSq = dx * dx + dy * dy;
        // For a degenerate segment (a equals b), t is 0, so the distance is simply to a.
        double t = lengthSq == 0 ? 0 : (px * dx + py * dy) / lengthSq;
        if (t < 0) {
            t = 0;
        } else if (t > 1) {
            t = 1;
        }
        // Example: with a=(0,0), b=(10,0) and p=(5,3), t=0.5, the offset is (0,3) and the distance
        // is 3; with p=(15,4), t clamps to 1 and the distance is to b, sqrt(25+16)≈6.4.
        double ex = px - t * dx, ey = py - t * dy;
        return Math.sqrt(ex * ex + ey * ey);
    }
}
