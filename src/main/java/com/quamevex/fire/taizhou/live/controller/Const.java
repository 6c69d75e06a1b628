/*
 * Declares an empty class in the live-streaming controller package, with no fields or methods.
 */
package com.quamevex.fire.taizhou.live.controller;

public class Const {
}
