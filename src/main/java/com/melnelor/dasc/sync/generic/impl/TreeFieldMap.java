/*
 * A field pair read from a tree map string such as parent_id=id.
 */
package com.melnelor.dasc.sync.generic.impl;

public class TreeFieldMap {
    public String parent;
    public String child;
}
