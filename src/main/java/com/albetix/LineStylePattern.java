package com.albetix;

import java.util.ArrayList;

/**
 * A named line pattern given as a list of segment lengths.
 */
public class LineStylePattern {
    private String LineStyleName;
    private ArrayList<Double> SegmentLen = new ArrayList<Double>();

    /**
     * This is declared void, so it is an ordinary method, not a constructor. Calling it replaces
     * SegmentLen with a new empty list.
     */
    public void LineStylePattern() {
        // Reset the segment list to an empty one.
        this.SegmentLen = new ArrayList<Double>();
    }
    public String getLineStyleName() {
        return LineStyleName;
    }
    public void setLineStyleName(String lineStyleName) {
        LineStyleName = lineStyleName;
    }
    public ArrayList<Double> getSegmentLen() {
        return SegmentLen;
    }
    public void setSegmentLen(ArrayList<Double> segmentLen2) {
        SegmentLen = segmentLen2;
    }
}
