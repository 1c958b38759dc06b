/*
 * Declares an empty class with no fields or methods.
 */
package com.obridex.municipality.views;

public class CustomLoadView {
}
