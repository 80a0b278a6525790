package com.renrebex.jamboss.helpers;

/**
 * Contains no members.
 */
public class PlaceholderHelper {

}
