/*
 * A reply envelope that carries only the inherited code and msg.
 */
package com.melrivo.app.model;

public class TResultSuggest extends TResultMode {
}
