/*
 * An empty abstract class that declares no fields or methods.
 */
package com.zenvolia.ui.adapter;

public abstract class ViewHolder {
}
