/*
 * Declares a serializable bean with no fields or methods.
 */
package com.talravio.example.ziang.pgz.bean;

import java.io.Serializable;

public class DetaisStandardBean implements Serializable {
}
