/*
 * Caches Transform objects in a two-level concurrent map, keyed first by source and then by target
 * coordinate system. get returns null when either level lacks an entry. putIfAbsent creates the
 * inner map on demand and keeps the first transform stored for each pair.
 */
package hec.map.osm;

import hec.map.crs.CoordinateReferenceSystem;
import hec.map.crs.Transform;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TransformCache {

    public Transform get(CoordinateReferenceSystem from, CoordinateReferenceSystem to) {
        Transform transform = null;
        ConcurrentMap<CoordinateReferenceSystem, Transform> cMap = transforms.get(from);
        if (cMap != null) {
            transform = cMap.get(to);
        }

        return transform;
    }

    public void putIfAbsent(CoordinateReferenceSystem from, CoordinateReferenceSystem to, Transform t) {
        ConcurrentMap<CoordinateReferenceSystem, Transform> cMap = transforms.get(from);
        if (cMap == null) {
            cMap = new ConcurrentHashMap<CoordinateReferenceSystem, Transform>();
            // If another thread installed an inner map first, that map is reused, so no entry is
            // written into a map that was never stored.
            ConcurrentMap<CoordinateReferenceSystem, Transform> stored = transforms.putIfAbsent(from, cMap);
            if (stored != null) {
                cMap = stored;
            }
        }
        cMap.putIfAbsent(to, t);

    }

    ConcurrentMap<CoordinateReferenceSystem, ConcurrentMap<CoordinateReferenceSystem, Transform>> transforms = new ConcurrentHashMap<CoordinateReferenceSystem, ConcurrentMap<CoordinateReferenceSystem, Transform>>();
}
