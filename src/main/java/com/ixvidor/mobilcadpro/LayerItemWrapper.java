/*
 * Holds a layer list as one Serializable object so it can travel as an Intent extra; the list is
 * stored and returned by reference.
 */
package com.ixvidor.mobilcadpro;

import com.albetix.LayerItem;

import java.io.Serializable;
import java.util.ArrayList;

public class LayerItemWrapper implements Serializable {
    private static final long serialVersionUID = 1L;

    private ArrayList<LayerItem> layerItem;

    public LayerItemWrapper(ArrayList<LayerItem> layerItem) {
        this.layerItem = layerItem;
    }

    public ArrayList<LayerItem> getLayerItem() {
        return layerItem;
    }
}
