/*
 * A reply envelope with no payload beyond the inherited code and msg.
 */
package com.melrivo.app.model;

public class TResultCancle extends TResultMode {
}
