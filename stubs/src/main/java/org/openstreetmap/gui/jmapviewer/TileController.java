package org.openstreetmap.gui.jmapviewer;

/** Stand-in for the old tile library's tile controller; the layer only names the type. */
public class TileController {
}
