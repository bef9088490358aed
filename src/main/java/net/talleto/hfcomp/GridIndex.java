package net.talleto.hfcomp;

/**
 * keeps a reference to a workpiece along with an index
 */


public final class GridIndex {
    /**
     * Pairs a workpiece with an index; both are fixed at construction.
     */
    private Workpiece tile;
    private int index;
    
    public GridIndex(Workpiece tile,int index) {
        this.tile=tile;
        this.index=index;
    }
    
    public final Workpiece getTile() {
        return tile;
    }
    
    public final int getIndex() {
        return index;
    }
    
    
}
