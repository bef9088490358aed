/*
 * Growing list of distinct heightfield tiles used to pack a terrain. findNearest scans the entries
 * whose height range is within the shared tolerance of the query's range and returns the closest
 * one by distanceTo. contains and findBest repeat that search over all eight orientations from
 * rotated. findBest and pickRandomMatch turn a tile into a GridIndex of entry plus orientation,
 * adding the tile when no orientation is within tolerance.
 */
package net.talleto.hfcomp;

import java.util.Vector;

public final class TileDictionary {
    private Vector tiles = new Vector();

    public final int size() {
        return this.tiles.size();
    }

    public final void add(Workpiece field) {
        this.tiles.add(field);
    }

    public final Workpiece get(int index) {
        return (Workpiece)this.tiles.elementAt(index);
    }

    /**
     * Counts entries used by fewer than two objects.
     */
    public final int countSparse() {
        int sparseCount = 0;
        int i = 0;
        while (i < this.size()) {
            if (this.get(i).getObjectCount() < 2) {
                ++sparseCount;
            }
            ++i;
        }
        return sparseCount;
    }

    /**
     * Returns null when no entry passes the range filter.
     */
    private Workpiece findNearest(Workpiece tile) {
        double minDist = Double.MAX_VALUE;
        Workpiece nearestTile = null;
        double tileRange = tile.getHeightRange();
        int i = 0;
        while (i < this.size()) {
            Workpiece dictTile = this.get(i);
            // For example, with tolerance 0.1 and a query range of 0.5, only entries whose range
            // lies in [0.4, 0.6] are compared.
            if (!(Math.abs(tileRange - dictTile.getHeightRange()) > HFCompressor.tolerance)) {
                double dist = dictTile.distanceTo(tile);
                if (dist < minDist) {
                    minDist = dist;
                    nearestTile = dictTile;
                    // A near-exact match ends the scan, and later entries are not examined.
                    if (minDist < Dictionary.MIN_DETECTABLE_DISTANCE) break;
                }
            }
            ++i;
        }
        return nearestTile;
    }

    public final boolean contains(Workpiece tile) {
        // An empty dictionary matches nothing.
        if (this.size() < 1) {
            return false;
        }
        // the 8 orientations: 4 quarter turns, plain and mirrored
        int i = 0;
        while (i < 8) {
            Workpiece nearest = this.findNearest(tile.rotated(i));
            if (nearest != null && tile.rotated(i).distanceTo(nearest) <= HFCompressor.tolerance) {
                return true;
            }
            ++i;
        }
        return false;
    }

    public final GridIndex findBest(Workpiece tile) {
        Workpiece selectedTile = null;
        int selectedRot = 0;
        double minDist = Double.MAX_VALUE;
        // A tile with no orientation within tolerance is first added as a copy, so the search
        // below can pair it with itself.
        if (!this.contains(tile)) {
            this.add(Workpiece.copyOf(tile));
        }
        int i = 0;
        while (i < 8) {
            Workpiece rotatedTile = tile.rotated(i);
            Workpiece nearest = this.findNearest(rotatedTile);
            if (nearest != null) {
                double dist = tile.rotated(i).distanceTo(nearest);
                // The strict comparison keeps the earliest orientation on ties. If every search
                // returns null, the GridIndex carries a null tile and orientation 0.
                if (minDist > dist) {
                    minDist = dist;
                    selectedRot = i;
                    selectedTile = nearest;
                }
                if (dist < Dictionary.MIN_DETECTABLE_DISTANCE) break;
            }
            ++i;
        }
        return new GridIndex(selectedTile, selectedRot);
    }

    public final GridIndex pickRandomMatch(Workpiece tile) {
        Vector matches = new Vector();
        int i = 0;
        while (i < 8) {
            Workpiece rotatedTile = tile.rotated(i);
            int j = 0;
            while (j < this.size()) {
                Workpiece dictTile = this.get(j);
                // Unlike findNearest, this loop compares against every entry with no height-range
                // filter.
                if (rotatedTile.distanceTo(dictTile) <= HFCompressor.tolerance) {
                    matches.add(new GridIndex(dictTile, i));
                }
                ++j;
            }
            ++i;
        }
        // One entry can appear once per matching orientation, which raises its odds. Math.random()
        // is below 1, so the index stays in [0, size - 1]. With no matches, findBest adds the tile.
        if (matches.isEmpty()) {
            return this.findBest(tile);
        }
        return (GridIndex)matches.elementAt((int)(Math.random() * matches.size()));
    }
}
