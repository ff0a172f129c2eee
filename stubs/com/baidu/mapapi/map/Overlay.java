// Stand-in for the Baidu Map SDK (not served by any registry here): something added to the map (a marker or a line), kept in memory.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
