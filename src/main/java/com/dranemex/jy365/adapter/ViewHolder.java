/*
 * Package-private class holding one TextView reference, textView.
 */
package com.dranemex.jy365.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView textView;
}
