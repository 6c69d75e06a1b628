/*
 * Declares an empty class in the live-streaming model package, holding no data.
 */
package com.quamevex.fire.taizhou.live.model;

public class RoomInfo {
}
