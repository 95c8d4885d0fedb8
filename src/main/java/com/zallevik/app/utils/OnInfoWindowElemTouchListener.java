package com.zallevik.app.utils;

/**
 * Type of the map screens' infoButtonListener field, a touch listener for a view inside a custom
 * info window (see MapWrapperLayout). The map screens never create one.
 */
public abstract class OnInfoWindowElemTouchListener {
}
